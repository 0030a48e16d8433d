/*
 * Interstitial state codes; UNAVAILABLE, zero, is the only one.
 */
package com.tortaria.kalilinux;

final class InterstitialState {

	static final int UNAVAILABLE = 0;
}
