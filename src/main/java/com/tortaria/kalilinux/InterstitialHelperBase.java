/*
 * Controls when a caller's action runs around an interstitial ad, based on the subclass's
 * getState(): immediately, on show, on close, or on close or failure. show() stores the action,
 * and the close and fail hooks run it. Each run clears it, and each path ends by telling AdLoader
 * the interstitial is finished. Static fields also keep audio state that a broadcast receiver
 * updates.
 */
package com.tortaria.kalilinux;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

	private static final String EMPTY = "";
	static boolean audioPending;
	static AudioItem currentAudio;
	boolean enabled = true;
	private Runnable pendingAction = null;
	static Context appContext;
	static LocalBroadcastManager localBroadcastManager;
	

	static AudioServiceReceiver audioReceiver;

	/**
	 * Runs the stored action at most once; clearing it makes later close or fail calls no-ops
	 * until show() stores a new one.
	 */
	private void runPendingAction() {
		if (this.pendingAction != null) {
			this.pendingAction.run();
			this.pendingAction = null;
		}
	}

	protected abstract boolean canLoad();
	protected abstract boolean canShowFrom(Activity activity);

	public String getDefaultTag() {
		return "developer_forgot_about_this_one";
	}

	protected abstract int getState();

	protected abstract boolean isBlocked();

	protected abstract boolean isReady();

	protected final void onAdClosed() {
		if ((getState() == PendingActionMode.ON_CLOSE) || (getState() == PendingActionMode.ON_CLOSE_OR_FAIL)) {
			runPendingAction();
		}
		AdLoader.onInterstitialFinished();
	}

	protected final void onAdFailed() {
		if (getState() == PendingActionMode.ON_CLOSE_OR_FAIL) {
			runPendingAction();
		}
		AdLoader.onInterstitialFinished();
	}

	protected abstract void onReady();

	/**
	 * Returns canLoad(); when it is false the action runs at once, e.g. state ON_CLOSE with
	 * canLoad() true keeps the action until onAdClosed.
	 */
	public final boolean show(Runnable showCommand) {
		this.pendingAction = showCommand;

		if (getState() == PendingActionMode.IMMEDIATE) {
			runPendingAction();
			AdLoader.onInterstitialFinished();
		}

		boolean loadable = canLoad();

		if (!loadable || getState() == PendingActionMode.ON_SHOW) {
			runPendingAction();
			AdLoader.onInterstitialFinished();
		}

		return loadable;
	}

	public static class AudioServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Only a matching action with a Paused state takes the audio item from the intent, and
			// only while audioPending is set; the flag is then cleared. valueOf requires the state
			// extra to name a PlaybackState constant.
			if (intent != null) {
				String action = intent.getAction();
				if (EMPTY.equals(action)) {
					String stateString = intent.getStringExtra(EMPTY);
					MediaStates.PlaybackState state = MediaStates.PlaybackState.valueOf(stateString);
					switch (state) {
					case Paused:
						if (audioPending) {
							currentAudio = intent.getParcelableExtra(EMPTY);
							audioPending = false;
						}
					}
				}
			}
		}
	}
}
