/*
 * Wraps a list of Grade in data; setData stores the given list itself, replacing any earlier one.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.Grade;

import java.util.ArrayList;

public class GradeListData
{
    private ArrayList<Grade> data;

    public ArrayList<Grade> getData() {
        return data;
    }

    public void setData(ArrayList<Grade> data) {
        this.data = data;
    }
}
