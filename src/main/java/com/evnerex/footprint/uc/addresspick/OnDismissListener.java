/*
 * Single-method callback that receives an untyped Object when onDismiss is called.
 */
package com.evnerex.footprint.uc.addresspick;

public interface OnDismissListener {
    public void onDismiss(Object o);
}
