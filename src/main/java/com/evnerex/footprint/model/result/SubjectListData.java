/*
 * Wraps a list of FPSubject in the field data, which is null until setData stores one.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.bean.FPSubject;

import java.util.ArrayList;

public class SubjectListData
{
    private ArrayList<FPSubject>  data;

    public ArrayList<FPSubject> getData() {
        return data;
    }

    public void setData(ArrayList<FPSubject> data) {
        this.data = data;
    }
}
