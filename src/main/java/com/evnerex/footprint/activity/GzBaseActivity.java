package com.evnerex.footprint.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the splash and the image pager. FragmentActivity gives them getSupportFragmentManager()
 * and the permission result callback that ActivityCompat needs.
 */
public class GzBaseActivity extends FragmentActivity {
}
