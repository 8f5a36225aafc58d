/*
 * Wraps a list of Aclass in data; the getter returns the stored list itself, not a copy.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.Aclass;

import java.util.ArrayList;

public class AClassListData
{
    private ArrayList<Aclass> data;

    public ArrayList<Aclass> getData() {
        return data;
    }

    public void setData(ArrayList<Aclass> data) {
        this.data = data;
    }


}
