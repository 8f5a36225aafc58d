package com.evnerex.footprint.uc.addresspick;

import android.view.Gravity;

import com.evnerex.footprint.R;

public class PickerViewAnimateUtil {
	private static final int INVALID = -1;

	/**
	 * Get default animation resource when the popupview is showing or dismissing
	 */
	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		// Only Gravity.BOTTOM has an animation. Any other gravity returns -1, meaning no animation
		// resource.
		int animationResource = INVALID;
		switch (gravity) {
		case Gravity.BOTTOM:
			animationResource = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
			break;

		}
		return animationResource;
	}
}
