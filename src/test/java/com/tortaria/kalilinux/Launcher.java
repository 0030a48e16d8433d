/*
 * Starts the app the way the home screen does, both for the tests and as a runnable main.
 * launchIntent asks the PackageManager for the package's launch intent. launch loads the named
 * component class and runs it through Robolectric's setup. The start test prints the title and the
 * WebView's last-loaded page.
 */
package com.tortaria.kalilinux;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: resolves the launcher activity from the manifest through the PackageManager, as
 * Android does, has Robolectric create, start, resume and show it, and prints the screen's title
 * and the page its WebView loaded. The tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		// Runs this class's own test under JUnit so that Robolectric provides the Android
		// environment; each failure's trace goes to stderr.
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// Exit code 0 on success and 1 on any failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The intent that the home screen sends. */
	static Intent launchIntent() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
		// The intent's component must name an Activity subclass, otherwise asSubclass throws
		// ClassCastException.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start, resume and visible, so the returned
		// screen is fully shown.
		return Robolectric.buildActivity(activity, intent).setup();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch(launchIntent()).get();
		System.out.println(activity.getTitle());
		System.out.println(shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
