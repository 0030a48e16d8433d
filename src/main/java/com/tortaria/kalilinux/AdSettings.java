/*
 * Reads the ad mode from an integer resource; NONE and APPBRAIN are the values other code compares
 * it with.
 */
package com.tortaria.kalilinux;

import android.content.Context;

public final class AdSettings {

	static final int NONE = 0;
	static final int APPBRAIN = 1;

	/**
	 * The app's ad mode, from the ad_mode setting.
	 */
	public static int getMode(Context context) {
		return context.getResources().getInteger(R.integer.ad_mode);
	}
}
