/*
 * Holds a school stage's id and name. Through IPickerViewData, the picker shows the stage's name
 * as its text.
 */
package com.evnerex.footprint.model;

import com.evnerex.footprint.uc.addresspick.IPickerViewData;

public class Stage implements IPickerViewData
{
    private String stageId;
    private String name;

    public String getStageId() {
        return stageId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
