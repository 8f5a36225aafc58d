package com.evnerex.footprint.uc.addresspick;

/**
 * 选项选择器中pickerview中条目对应的实体对象需要实现此接口
 */
public interface IPickerViewData {
    /**
     * @return the text shown for this item in the picker view
     */
    String getPickerViewText();
}
