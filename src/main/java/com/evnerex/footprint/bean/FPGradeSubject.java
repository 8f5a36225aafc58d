/*
 * A grade as shown in the picker. Its picker text is its name, and subjectList holds the picker
 * entries for the subjects under it.
 */
package com.evnerex.footprint.bean;

import com.evnerex.footprint.uc.addresspick.IPickerViewData;

import java.util.ArrayList;

public class FPGradeSubject implements IPickerViewData
{
    private String gradeId;
    private String name;
    private ArrayList<FPSubject> subjectList;

    public String getGradeId() {
        return gradeId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<FPSubject> getSubjectList() {
        return subjectList;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
