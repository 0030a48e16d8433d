/*
 * Interstitial helper that can never load or show an ad: its readiness, load, block and show
 * checks all return false, and its ready callback does nothing.
 */
package com.tortaria.kalilinux;

import android.app.Activity;

public final class AppBrainInterstitialHelper extends InterstitialHelperBase
{
    @Override
    protected boolean canShowFrom(Activity activity) {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    public String getDefaultTag() {
        return "appbrain";
    }

    /**
     * The state is always UNAVAILABLE because the class keeps no state for any earlier call to
     * change.
     */
    @Override
    protected int getState() {
        return InterstitialState.UNAVAILABLE;
    }

    @Override
    protected boolean isBlocked() {
        return false;
    }

    @Override
    protected boolean canLoad() {
        return false;
    }

    @Override
    protected void onReady() {

    }
}
