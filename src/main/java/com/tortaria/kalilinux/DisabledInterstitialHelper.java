/*
 * Interstitial helper that is permanently off: every check returns false and its state is always
 * UNAVAILABLE.
 */
package com.tortaria.kalilinux;

import android.app.Activity;

public final class DisabledInterstitialHelper extends InterstitialHelperBase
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

    /**
     * Left empty, so reaching the ready state triggers no action here.
     */
    @Override
    protected void onReady() {

    }
}
