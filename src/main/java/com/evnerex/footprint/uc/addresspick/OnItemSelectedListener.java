package com.evnerex.footprint.uc.addresspick;

/**
 * Interface definition for a callback to be invoked when an item in this
 * view has been selected.
 */
public interface OnItemSelectedListener {
    /**
     * @param index the item index
     */
    void onItemSelected(int index);
}
