/*
 * Same shape as AClassDetailData: one Aclass in data, null until assigned.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.Aclass;

public class AClassListData2
{
    private Aclass data;

    public Aclass getData() {
        return data;
    }

    public void setData(Aclass data) {
        this.data = data;
    }
}
