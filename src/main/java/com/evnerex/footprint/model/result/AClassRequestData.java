/*
 * Wraps one AClassRequest in a field named data, which stays null until setData is called.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.AClassRequest;

public class AClassRequestData
{
    private AClassRequest data;

    public AClassRequest getData() {
        return data;
    }

    public void setData(AClassRequest data) {
        this.data = data;
    }
}
