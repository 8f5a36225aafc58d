/*
 * Wraps a list of FPGradeSubject from the bean package in data; the getter returns the stored
 * list, or null before setData.
 */
package com.evnerex.footprint.model.result;

import com.evnerex.footprint.bean.FPGradeSubject;

import java.io.Serializable;
import java.util.ArrayList;

public class FPGradeSubjectData implements Serializable
{
    private ArrayList<FPGradeSubject> data;

    public ArrayList<FPGradeSubject> getData() {
        return data;
    }

    public void setData(ArrayList<FPGradeSubject> data) {
        this.data = data;
    }
}
