/*
 * Robolectric tests on the launched screen. They check that the content ad container is hidden,
 * that the interstitial helper runs an action once and at once, and that the audio receiver clears
 * audioPending for a paused state.
 */
package com.tortaria.kalilinux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad placement, the interstitial helper and the audio-state receiver of the started app. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private Activity activity;

	@Before
	public void start() throws Exception {
		activity = Launcher.launch(Launcher.launchIntent()).get();
	}

	@Test
	public void contentAdContainerStaysHidden() {
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
	}

	@Test
	public void interstitialHelperRunsTheActionOnce() {
		// A one-slot array lets the lambda count its runs; checking it straight after show proves
		// the action ran before show returned.
		int[] runs = new int[1];
		AdLoader.getInterstitialHelper(activity).show(() -> runs[0]++);
		assertEquals(1, runs[0]);
	}

	@Test
	public void registeredReceiverReadsPausedBroadcasts() {
		InterstitialHelperBase.audioPending = true;
		activity.sendBroadcast(new Intent("").putExtra("", "Paused"));
		// Idling the main looper delivers the broadcast to the registered receiver before the flag
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(InterstitialHelperBase.audioPending);

		// Called directly, the receiver rejects an unknown state with IllegalArgumentException
		// instead of ignoring it.
		assertThrows(IllegalArgumentException.class,
				() -> new InterstitialHelperBase.AudioServiceReceiver().onReceive(activity, new Intent("").putExtra("", "Rewinding")));
	}
}
