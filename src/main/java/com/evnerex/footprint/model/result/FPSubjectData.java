/*
 * Holds a single FPUser in the field data, which stays null until setData is called.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.bean.FPUser;

import java.io.Serializable;

public class FPSubjectData implements Serializable
{
    private FPUser  data;

    public FPUser getData() {
        return data;
    }

    public void setData(FPUser data) {
        this.data = data;
    }
}
