/*
 * Single-method callback that hands a View to the implementer through customLayout.
 */
package com.evnerex.footprint.uc.addresspick;

import android.view.View;

public interface CustomListener{
    void customLayout(View view);
}
