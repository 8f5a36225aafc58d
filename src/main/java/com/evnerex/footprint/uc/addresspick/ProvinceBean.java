package com.evnerex.footprint.uc.addresspick;

/**
 * A picker item with a numeric id; the wheel shows its name.
 */
public class ProvinceBean implements IPickerViewData {

    private final long id;
    private final String name;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
