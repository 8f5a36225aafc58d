/*
 * Holds a list of Evaluate directly in data, without the DataBean level that EvaluateData2 adds;
 * null until set.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.model.Evaluate;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluateListData implements Serializable
{
    private ArrayList<Evaluate> data;

    public ArrayList<Evaluate> getData() {
        return data;
    }

    public void setData(ArrayList<Evaluate> data) {
        this.data = data;
    }
}
