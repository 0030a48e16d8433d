/*
 * Robolectric tests of the HTML screen as the launcher starts it. Each test drives the WebView's
 * clients directly through shadows. They cover the title and start page, the page extra and
 * restore on recreation, the refresh spinner and reload, back navigation, load-error retry,
 * geolocation, the storage quota, renderer crashes and texture limits.
 */
package com.tortaria.kalilinux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screen's own jobs, on the screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class Html140434Test {

	/**
	 * The asset page loaded on a plain launch; LinksTest checks against it too.
	 */
	static final String START = "file:///android_asset/Html140434/index.html";
	static final String PAGE = "https://example.org/page";

	/**
	 * Kept so that tests can recreate, pause and resume the same screen.
	 */
	private ActivityController<? extends android.app.Activity> controller;
	private Html140434 activity;
	private WebViewClient client;

	@Before
	public void start() throws Exception {
		controller = Launcher.launch(Launcher.launchIntent());
		activity = (Html140434) controller.get();
		client = shadowOf(activity.webView).getWebViewClient();
	}

	private String loaded(Html140434 screen) {
		return shadowOf(screen.webView).getLastLoadedUrl();
	}

	private void pressBack() {
		// Down and up together make one complete back press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void launcherOpensTitleAndStartPage() {
		assertEquals("HTML Archive", activity.getTitle().toString());
		assertEquals(START, loaded(activity));
	}

	@Test
	public void navigationPageExtraOpensThatPageAndRecreationRestoresIt() throws Exception {
		// A separate launch with the extra set; the path /b.html is joined to the screen's asset
		// folder.
		Html140434 other = (Html140434) Launcher.launch(Launcher.launchIntent().putExtra(IntentUtils.NAVIGATION_PAGE, "/b.html")).get();
		assertEquals("file:///android_asset/Html140434/b.html", loaded(other));

		// The pushed entry makes PAGE current, so after recreate the new instance must restore
		// PAGE rather than reload START.
		shadowOf(activity.webView).pushEntryToHistory(PAGE);
		controller.recreate();
		assertEquals(PAGE, ((Html140434) controller.get()).webView.getUrl());
	}

	@Test
	public void refreshShowsProgressAndReloadsTheCurrentPage() {
		client.onPageStarted(activity.webView, PAGE, null);
		// The refresh item's action view stays expanded as progress from page start until page
		// finish.
		assertTrue(activity.refreshItem.isActionViewExpanded());
		client.onPageFinished(activity.webView, PAGE);
		assertFalse(activity.refreshItem.isActionViewExpanded());

		// about:blank becomes the last load, so PAGE showing up afterwards can only come from the
		// refresh click.
		activity.webView.loadUrl("about:blank");
		shadowOf(activity).clickMenuItem(R.id.refresh);
		assertEquals(PAGE, loaded(activity));
	}

	@Test
	public void backStepsThroughHistoryBeforeLeaving() {
		shadowOf(activity.webView).pushEntryToHistory(START);
		shadowOf(activity.webView).pushEntryToHistory(PAGE);
		// With two entries the first back goes back in history and keeps the screen; with one
		// left, back finishes the activity.
		pressBack();
		assertEquals(START, activity.webView.getUrl());
		assertFalse(activity.isFinishing());
		pressBack();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadErrorOfTheCurrentPageOffersRetry() {
		client.onPageStarted(activity.webView, PAGE, null);
		// An error for a URL other than the started page is ignored: nothing new loads and no
		// dialog appears.
		client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "", PAGE + "/image.png");
		assertEquals(START, loaded(activity));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "", PAGE);
		// An error for the started page blanks the view and shows a retry dialog, whose positive
		// button reloads PAGE once the looper runs.
		assertEquals("about:blank", loaded(activity));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet connection", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PAGE, loaded(activity));
	}

	@Test
	public void geolocationPromptIsDenied() {
		WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
		Object[] answer = new Object[2];
		// The callback records the answer; the screen must pass back the same origin with allow
		// set to false.
		chrome.onGeolocationPermissionsShowPrompt("https://example.org", (origin, allow, retain) -> {
			answer[0] = origin;
			answer[1] = allow;
		});
		assertEquals("https://example.org", answer[0]);
		assertEquals(false, answer[1]);
	}

	@Test
	public void storageQuotaIsTwiceTheEstimate() {
		WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
		long[] quota = new long[1];
		// An estimated size of 5,000,000 bytes gives a quota of 10,000,000.
		chrome.onExceededDatabaseQuota(PAGE, "db", 0, 5_000_000, 0, q -> quota[0] = q);
		assertEquals(10_000_000, quota[0]);
	}

	@Test
	public void rendererCrashLeavesTheAppAlive() {
		WebView view = activity.webView;
		// Returning true marks the crash as handled. The view is destroyed and the field cleared,
		// and afterwards refresh, pause, resume and back must not throw, while back still
		// finishes.
		assertTrue(client.onRenderProcessGone(view, null));
		assertTrue(shadowOf(view).wasDestroyCalled());
		assertNull(activity.webView);

		shadowOf(activity).clickMenuItem(R.id.refresh);
		controller.pause().resume();
		pressBack();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rootStoresTheCanvasTextureLimits() {
		MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) activity.webView.getParent();
		// A canvas reporting hardware acceleration and limits of 4096 by 2048; one draw stores
		// them and turns drawing off.
		root.onDraw(new Canvas() {
			@Override
			public boolean isHardwareAccelerated() {
				return true;
			}

			@Override
			public int getMaximumBitmapWidth() {
				return 4096;
			}

			@Override
			public int getMaximumBitmapHeight() {
				return 2048;
			}
		});
		assertEquals(4096, TextureLimits.maxWidth);
		assertEquals(2048, TextureLimits.maxHeight);
		assertTrue(root.willNotDraw());
	}
}
