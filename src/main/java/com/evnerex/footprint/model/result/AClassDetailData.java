/*
 * Wraps a single Aclass in a field named data, null until set.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.Aclass;

public class AClassDetailData
{
    private Aclass data;

    public Aclass getData() {
        return data;
    }

    public void setData(Aclass data) {
        this.data = data;
    }
}
