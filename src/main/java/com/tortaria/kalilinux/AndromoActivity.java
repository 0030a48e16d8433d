/*
 * Base activity that fixes the creation order for its screens: the content layout first, then ads
 * only when the subclass enables them.
 */
package com.tortaria.kalilinux;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's screens: lays out the content, then attaches the ads when the screen shows
 * them.
 */
public abstract class AndromoActivity extends Activity {

	public abstract String[] getActivityClassNames();

	protected abstract boolean isAdEnabled();

	protected abstract String getActivityName();

	protected abstract String getTitleText();

	protected abstract void setContentLayout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before attachAds so that a subclass's attachAds can reach the views this call lays
		// out.
		setContentLayout();
		if (isAdEnabled())
			attachAds();
	}

	/**
	 * Screens attach their own placements; the base has none.
	 */
	public void attachAds() {
	}

	protected void setActivityTitle(int titleId) {
		setTitle(titleId);
	}

	public static class AdHelper {

		/**
		 * True only for a real network while the app's ad mode shows ads.
		 */
		public boolean isEnabled(Context context, String network) {
			// A network of "none" is off whatever the mode, and mode NONE is off whatever the
			// network; so mode 1 with "none" gives false.
			return !"none".equals(network) && AdSettings.getMode(context) != AdSettings.NONE;
		}
	}
}
