/*
 * A subject shown in the picker by its name and identified by subjectId, as listed in a grade's
 * subjectList.
 */
package com.evnerex.footprint.bean;

import com.evnerex.footprint.uc.addresspick.IPickerViewData;

public class FPSubject implements IPickerViewData
{
    private String subjectId;
    private String name;

    public String getSubjectId() {
        return subjectId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
