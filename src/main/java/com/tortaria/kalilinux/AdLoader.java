/*
 * Controls how the app's ad slots and interstitials behave. attach always hides the container it
 * is given. getInterstitialHelper builds one helper, shared by the whole process, from the ad
 * mode. onInterstitialFinished clears that helper's shared audioPending flag.
 */
package com.tortaria.kalilinux;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {

	/**
	 * Set by the first getInterstitialHelper call. Later calls never read the mode again, so
	 * whatever mode held then stays in force.
	 */
	private static InterstitialHelperBase interstitialHelper;

	/**
	 * No ad network is built into the app, so a placement is never filled and its container is
	 * hidden.
	 */
	public static void attach(Activity activity, LinearLayout container, AdPlacement.Type type) {
		container.setVisibility(View.GONE);
	}

	/**
	 * The app's interstitial helper, made once from the ad mode.
	 */
	static InterstitialHelperBase getInterstitialHelper(Context context) {
		if (interstitialHelper == null) {
			interstitialHelper = AdSettings.getMode(context) == AdSettings.APPBRAIN ? new AppBrainInterstitialHelper()
					: new DisabledInterstitialHelper();
		}
		return interstitialHelper;
	}

	/**
	 * Ends the interstitial's turn, letting go of a pending audio wait.
	 */
	static void onInterstitialFinished() {
		InterstitialHelperBase.audioPending = false;
	}
}
