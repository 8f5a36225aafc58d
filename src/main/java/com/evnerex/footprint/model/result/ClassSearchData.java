/*
 * Serializable holder for one Aclass in data; when data is non-null, serializing it also needs
 * Aclass to be serializable.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.Aclass;

import java.io.Serializable;

public class ClassSearchData implements Serializable
{
    private Aclass data;

    public Aclass getData() {
        return data;
    }

    public void setData(Aclass data) {
        this.data = data;
    }
}
