/*
 * Robolectric tests of how the screen's WebViewClient routes links: to the dialer, messaging,
 * missing-app toasts, WebView loads, in-app andromo links, store links with their fallbacks, and
 * downloads. A final test checks the link helpers one by one. Links go straight into
 * shouldOverrideUrlLoading, and installOnly narrows which apps can take them.
 */
package com.tortaria.kalilinux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Links from the screen's pages to other apps, to the app's own classes and to the store. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	private Html140434 activity;
	private ShadowActivity shadow;
	private WebViewClient client;

	@Before
	public void start() throws Exception {
		activity = (Html140434) Launcher.launch(Launcher.launchIntent()).get();
		shadow = shadowOf(activity);
		client = shadowOf(activity.webView).getWebViewClient();
	}

	@SuppressWarnings("deprecation")
	private boolean open(String url) {
		// True means the screen handled the link itself; false leaves it to the WebView.
		return client.shouldOverrideUrlLoading(activity.webView, url);
	}

	/** From here on only an app that views links of these schemes takes links. */
	private void installOnly(String... schemes) throws Exception {
		// With activity checks on, a start with no matching activity fails, as it would on a
		// device.
		shadowOf(activity.getApplication()).checkActivities(true);
		ComponentName app = new ComponentName("other.app", "other.app.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String scheme : schemes)
			filter.addDataScheme(scheme);
		// A single activity with a view filter; with no schemes the filter matches no link that
		// carries data, so every link finds no app.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void telLinkReachesTheDialerAndAboutBlankReplaysIt() {
		assertTrue(open("tel://5551234"));
		Intent dial = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5551234", dial.getDataString());

		// The about:blank load after a handled link starts the last intent again, so the dialer
		// link starts a second time.
		assertTrue(open("about:blank"));
		assertEquals("tel:5551234", shadow.getNextStartedActivity().getDataString());
	}

	@Test
	public void smsLinksGoToMessaging() {
		open("smsto:5551234");
		assertEquals(Intent.ACTION_SENDTO, shadow.getNextStartedActivity().getAction());
		open("sms:5551234");
		assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
	}

	@Test
	public void linksWithNoAppShowTheirOwnMessage() throws Exception {
		installOnly();
		// Each scheme gets its own toast, except sms and vnd.youtube, which share the generic
		// message.
		String[][] cases = { { "mailto:a@example.org", "No e-mail app is set up." }, { "tel:1", "No app to make phone calls was found." },
				{ "geo:0,0", "No app was found to show this map location." }, { "market://details?id=x", "No app store was found to open this link." },
				{ "vnd.youtube:abc", "No app was found to open this link." }, { "sms:1", "No app was found to open this link." } };
		for (String[] c : cases) {
			assertTrue(open(c[0]));
			assertEquals(c[0], c[1], toast());
		}
	}

	@Test
	public void webLinksLoadInTheWebView() {
		// The web link is left to the WebView, and the about:blank that follows still ends with
		// the web link as the last load.
		assertFalse(open("https://example.org/"));
		assertTrue(open("about:blank"));
		assertEquals("https://example.org/", shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void appLinkOpensHtml140434AtItsPage() throws Exception {
		// html140434 matches Html140434 ignoring case, and /index.html travels in the page extra,
		// so launching the intent loads START.
		assertTrue(open("andromo://html140434/index.html"));
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Html140434.class.getName(), intent.getComponent().getClassName());
		Html140434 opened = (Html140434) Launcher.launch(intent).get();
		assertEquals(Html140434Test.START, shadowOf(opened.webView).getLastLoadedUrl());
	}

	@Test
	public void unknownAppLinkShowsFailedToOpen() {
		// An unmatched class is still reported as handled: a toast names the link, and nothing
		// starts.
		assertTrue(open("andromo://Nowhere"));
		assertEquals("Could not open andromo://Nowhere", toast());
		assertEquals(null, shadow.getNextStartedActivity());
	}

	@Test
	public void storeLinkOpensGooglePlayThenItsWebPage() throws Exception {
		// Before installOnly every start succeeds, so the market link itself is started.
		open("andromo://Market312662");
		assertEquals("market://details?id=com.tortaria.kalilinux", shadow.getNextStartedActivity().getDataString());

		installOnly();
		open("andromo://Market312662");
		assertEquals("Could not open the app store.", toast());

		// With only an http handler the market start fails and the store's web page starts
		// instead.
		installOnly("http");
		open("andromo://Market312662");
		assertEquals("http://play.google.com/store/apps/details?id=com.tortaria.kalilinux", shadow.getNextStartedActivity().getDataString());
	}

	@Test
	public void storeLinkOnAnAmazonDeviceOpensTheAmazonStore() {
		// The manufacturer check switches to an amzn link built from the details sublink.
		ShadowBuild.setManufacturer("Amazon");
		open("andromo://Market312662");
		assertEquals("amzn://apps/android?p=com.tortaria.kalilinux", shadow.getNextStartedActivity().getDataString());
	}

	@Test
	public void downloadOpensTheFileForItsTypeElseTheBrowser() throws Exception {
		String file = "https://example.org/a.pdf";
		// The download first opens with its MIME type; once only an https viewer exists, the typed
		// start fails and the plain link goes to the browser.
		shadowOf(activity.webView).getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 1);
		Intent view = shadow.getNextStartedActivity();
		assertEquals("application/pdf", view.getType());
		assertEquals(file, view.getDataString());

		installOnly("https");
		shadowOf(activity.webView).getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 1);
		Intent browser = shadow.getNextStartedActivity();
		assertEquals(null, browser.getType());
		assertEquals(file, browser.getDataString());
	}

	@Test
	public void linkRules() throws Exception {
		// A 13-character mailto is cut to 9 and an intent URI is unwrapped to its https data. An
		// action-only intent is rejected and %20 decodes to a space. An 80-character link shortens
		// to 50, and a non-details sublink gives no Amazon link.
		assertEquals("mailto:ab", UriRewriter.rewrite(Uri.parse("mailto:abcdef"), 9).toString());
		assertEquals("https://example.org/a", UriRewriter.unwrap(Uri.parse("intent://example.org/a#Intent;scheme=https;end")).toString());
		assertThrows(URISyntaxException.class, () -> UriRewriter.unwrap(Uri.parse("intent:#Intent;action=x;end")));
		assertEquals("https://example.org/a b", UriUtils.getDisplayUrl(Uri.parse("https://example.org/a%20b")));
		assertEquals(50, UriUtils.shortenForDisplay("https://example.org/" + "a".repeat(60)).length());
		assertEquals("", IntentUtils.getAmazonLink("developer?id=x"));
	}
}
