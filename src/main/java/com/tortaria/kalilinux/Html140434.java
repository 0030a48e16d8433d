/*
 * Shows one screen's HTML content in a WebView and routes the links it opens. onCreate configures
 * the WebView and picks the first page: a navigation extra, then saved state, then a default
 * resource. ContentWebViewClient records the current page and the load state that drives the
 * refresh menu item. On a failed main-page load it blanks the view and offers a retry. Link clicks
 * pass through handleUrl, which hands phone, mail, map, store and video schemes to other apps as
 * intents and lets ordinary web links load in place. ContentChromeClient answers storage-quota and
 * geolocation prompts, and geolocation answers can pass through the runtime permission request
 * before onRequestPermissionsResult replies.
 */
package com.tortaria.kalilinux;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html140434 extends AndromoActivity {

	/**
	 * Destroyed and set to null in onRenderProcessGone, so every later use of it checks for null
	 * first.
	 */
	WebView webView;

	MenuItem refreshItem;

	/**
	 * True between onResume and onPause; the retry dialog is only built while it is true.
	 */
	private boolean resumed;

	/**
	 * Both permissions are always requested together under request code 1, which
	 * onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * -1 means "not read yet", so onCreate asks AdSettings for the mode only on the first creation
	 * of this instance.
	 */
	int adMode = -1;
	private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();

	/**
	 * Last page whose load started, excluding about:blank, so refresh and retry return to the real
	 * page rather than the blank placeholder.
	 */
	private String currentUrl;
	private int pageCount = -1;
	private boolean externalSmsEnabled = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished; lets onCreateOptionsMenu show the busy
	 * state when a load began before the menu existed.
	 */
	private boolean loading = false;
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	// Geolocation
	private GeolocationPermissions.Callback geoCallback = null;
	/**
	 * Together with geoCallback, holds a geolocation prompt while the system permission dialog is
	 * open; both are cleared once the answer is sent.
	 */
	private String geoOrigin = null;

	@Override
	public final String[] getActivityClassNames() {
	return getResources().getStringArray(R.array.activity_000_classes);
}

	@Override
	protected final boolean isAdEnabled() {
		return adHelper.isEnabled(this, "none");
	}

	@Override
	protected final String getActivityName() {
		return "HTML Archive";
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.Html140434_activity_title);
	}

	@Override
	protected final void setContentLayout() {
	setContentView(R.layout.webview_main);
}

	@Override
	public final void attachAds() {
		super.attachAds();
		AdLoader.attach(this, findViewById(R.id.contentAdLayout), AdPlacement.Type.CONTENT);
	}

	/**
	 * Expands the refresh item's action view as the "loading" state; onPageFinished collapses it
	 * again, and a null item (menu not created yet) is skipped.
	 */
	protected final void updateRefreshItem() {
		if (this.refreshItem != null) {
			MenuItemCompat.expandActionView(this.refreshItem);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (adMode == -1)
			adMode = AdSettings.getMode(this);

		setActivityTitle(R.string.Html140434_activity_title);

		// The sync manager must exist before onResume, onPause and onPageFinished call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);

		webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new ContentChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new ContentWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Web databases go under the app's own data directory, built from the package name.
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.setAcceptFileSchemeCookies(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// One flag drives pinch zoom, overview mode and wide viewport together; the on-screen zoom
		// buttons stay hidden either way.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Set download listener
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// The download is offered to any app that can view this URL and MIME type; if none
				// exists the URL is opened externally instead.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					IntentUtils.openUrlExternally(webView.getContext(), url);
				}
			}

		});

		String navText = "";
		Intent i = getIntent();
		if (i != null) {
			navText = i.getStringExtra(IntentUtils.NAVIGATION_PAGE);
		}

		if (navText != null && !navText.equals("")) {
			webView.loadUrl("file:///android_asset/Html140434" + navText);
		} else if (savedInstanceState != null) {
			// Restores the history saved by onSaveInstanceState after recreation, instead of
			// reloading the start page.
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.Html140434_webview_content));
		}

		AdLoader.attach(this, findViewById(R.id.contentAdLayout), AdPlacement.Type.CONTENT);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		// The menu can be created after a load has started, so the item is put into its busy state
		// here.
		if (loading)
			updateRefreshItem();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first and leaves the activity only when there is
		// none, or no WebView after a render-process crash.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				// Loads currentUrl rather than reload(), because after an error the WebView shows
				// about:blank and reload() would only reload the blank page.
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else {
					webView.reload();
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Calls a no-argument WebView method by name through reflection; any lookup or invocation
	 * failure is swallowed, so a missing method is simply skipped.
	 */
	private void invokeWebViewMethod(String name) {
		if (webView != null) {
			try {
				Method m = WebView.class.getMethod(name);
				m.invoke(webView);
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		// Cookie syncing runs only while the activity is in the foreground; onResume starts it
		// again.
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1: {
			// Answers the pending prompt only if one is stored; otherwise case 1 falls through to
			// the default branch.
			if (geoCallback != null && geoOrigin != null) {
				// Allowed only when results are non-empty and every one is granted, e.g. [GRANTED,
				// DENIED] gives false, and an empty result array (an interrupted request) also
				// gives false.
				boolean allow = grantResults.length > 0;
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						allow = false;
						break;
					}
				}
				geoCallback.invoke(geoOrigin, allow, false);
				// Cleared so a later result cannot answer the same WebView prompt twice.
				geoCallback = null;
				geoOrigin = null;
				return;
			}
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Stores the WebView's back/forward list in the bundle; onCreate restores it only when
			// no navigation extra is given.
			webView.saveState(outState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Tracks load state for the refresh item, turns main-page load errors into a blank page plus
	 * retry dialog, and decides per link whether the WebView loads it or another app handles it.
	 */
	final class ContentWebViewClient extends WebViewClient {

		/**
		 * Last URL dispatched through handleUrl or the intent helpers, used when an about:blank
		 * navigation needs to resume what came before.
		 */
		String lastUrl = "";

		@Override
		public final void onLoadResource(WebView view, String url) {
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			loading = false;
			if (refreshItem != null) {
				MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance().sync();
			// The blank page is only a placeholder after an error, so history is cleared and Back
			// cannot land on it or the failed page before it.
			if (url.equals("about:blank"))
				view.clearHistory();
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is skipped so currentUrl keeps the page that failed, e.g. a failed load
			// of page A then the blank page leaves currentUrl as A.
			if (!url.equals("about:blank"))
				currentUrl = url;

			loading = true;
			updateRefreshItem();
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
			// Both error callbacks share showRetryDialog; this older one gets the failing URL as a
			// string, the newer one reads it from the request.
			showRetryDialog(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
			showRetryDialog(view, request.getUrl().toString());
		}

		private void showRetryDialog(final WebView view, final String url) {
			// With no page ever started there is nothing to compare or retry.
			if (currentUrl == null)
				return;

			// Only an error on the page itself is handled; a failing sub-resource such as an image
			// has a different URL and is ignored.
			if (currentUrl.equals(url)) {
				view.loadUrl("about:blank");
				// The page is always blanked, but the dialog is only shown while the activity is
				// resumed and not finishing.
				if (resumed && !isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Html140434.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reads currentUrl at click time, so Retry loads the page that most
							// recently started loading.
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		}

		@Override
		public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// The crashed WebView cannot be reused, so it is destroyed and dropped; onKeyDown,
			// refresh and state saving then skip it.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}

			// Returning true tells the system the app handled the render-process loss, so the app
			// process is kept alive.
			return true;
		}

		@Override
		public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri uri = request.getUrl();
			return handleUrl(view, uri);
		}

		@SuppressWarnings("deprecation")
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is blocked from loading and only recorded.
			if (url != null && !url.equals("")) {
				Uri uri = Uri.parse(url);
				return handleUrl(view, uri);
			} else {
				lastUrl = url;
				return true;
			}
		}

		/**
		 * Returns true when the link was handled here and the WebView must not load it, false to
		 * let the WebView load it. App links are checked before any scheme, and each external
		 * branch records lastUrl.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String uriString = uri.toString();
			if (UriUtils.isAppLink(uri)) {
				if (!IntentUtils.openAppLink(Html140434.this, uri)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),
							Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_DIAL, UriRewriter.rewrite(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (!externalSmsEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchIntentForUri(UriRewriter.rewrite(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else if (externalSmsEnabled) {
				String originalUrl = null;
				Uri originalUri = null;
				try {
					if(UriUtils.isWebUri(uri)){
						lastUrl = uriString;
						return false;
					}
					originalUri = UriRewriter.unwrap(uri);
					originalUrl = originalUri.toString();
					try {
						IntentUtils.openUrlExternally(view.getContext(), originalUrl);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = originalUrl;
					return true;
				} catch (Exception e) {

					if(UriUtils.isWebUri(uri)){
						Toast.makeText(getApplicationContext(),
								getString(R.string.failed_to_open_url,
										UriUtils.shortenForDisplay(UriUtils.getDisplayUrl(uri))),
								Toast.LENGTH_SHORT).show();
						
					}else if(originalUri != null) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.failed_to_open_url,
										UriUtils.getDisplayUrl(originalUri)),
								Toast.LENGTH_SHORT).show();
						lastUrl = originalUrl;
						return true;
					}else{
						Toast.makeText(getApplicationContext(),
								getString(R.string.failed_to_open_url,
										UriUtils.getDisplayUrl(uri)),
								Toast.LENGTH_SHORT).show();
					}
				}
				lastUrl = uriString;
				return true;
			} else if ("file:///android_asset/webkit/".equals(uriString)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(uriString)) {
				// Re-dispatch the last URL when it used one of the handled schemes
				Uri forwardUri = Uri.parse(lastUrl);
				boolean handled = false;
				if (forwardUri != null) {
					String forwardScheme = forwardUri.getScheme();
					if ("andromo".equals(forwardScheme) || "tel".equals(forwardScheme) || "mailto".equals(forwardScheme) || "geo".equals(forwardScheme)
							|| "market".equals(forwardScheme) || "vnd.youtube".equals(forwardScheme) || "sms".equals(forwardScheme)
							|| "smsto".equals(forwardScheme)) {
						handled = true;
					}
				}
				// Handled schemes go back through handleUrl to relaunch their app; anything else
				// is reloaded in the WebView, so the blank page is replaced.
				if (handled) {
					handleUrl(view, forwardUri);
				} else {
					view.loadUrl(lastUrl);
				}
				return true;
			}
			// Any other link loads in the WebView and becomes lastUrl.
			lastUrl = uriString;
			return false;
		}

		private boolean launchIntentForUri(Uri uri, String scheme) {
			// Recorded before launching, so a later about:blank navigation can send this link out
			// again.
			lastUrl = uri.toString();
			try {
				Intent smsIntent = IntentUtils.createSmsIntent(uri, scheme);
				startActivity(smsIntent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		/**
		 * Records the URI, then starts an intent with the given action; on any exception it shows
		 * fallbackMessage, or nothing when it is 0, and returns false.
		 */
		private boolean startIntentWithFallback(String action, Uri uri, int fallbackMessage) {
			lastUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (fallbackMessage != 0) {
					Toast.makeText(getApplicationContext(), fallbackMessage, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}

	}

	/**
	 * Answers WebView prompts for database storage and geolocation.
	 */
	final class ContentChromeClient extends WebChromeClient {

		@Override
		public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants double the size the page asked for, e.g. an estimate of 5 MB gives a 10 MB
			// quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public final void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
			// With geolocation off, each prompt is denied at once and the choice is not
			// remembered.
			if (!geolocationEnabled) {
				callback.invoke(origin, false, false);
				return;
			}
			int checkFine = ContextCompat.checkSelfPermission(Html140434.this, Manifest.permission.ACCESS_FINE_LOCATION);
			int checkCoarse = ContextCompat.checkSelfPermission(Html140434.this, Manifest.permission.ACCESS_COARSE_LOCATION);
			// Both permissions must already be granted to allow without asking; if either is
			// missing the request path below runs.
			if (checkFine == PackageManager.PERMISSION_GRANTED && checkCoarse == PackageManager.PERMISSION_GRANTED) {
				callback.invoke(origin, true, false);
			} else {
				// Kept for onRequestPermissionsResult, which answers the prompt once the system
				// dialog returns.
				geoCallback = callback;
				geoOrigin = origin;
				// When no rationale is needed the system dialog appears directly; otherwise an
				// explanation dialog comes first and OK leads to the same request.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(Html140434.this, Manifest.permission.ACCESS_FINE_LOCATION)
						&& !ActivityCompat.shouldShowRequestPermissionRationale(Html140434.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					ActivityCompat.requestPermissions(Html140434.this, locationPermissions, 1);
				} else {
					String message = getString(R.string.location_permission_request);
					DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Html140434.this, locationPermissions, 1);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								// Cancel and dismissing the dialog both deny the prompt, so the
								// page is not left waiting for an answer.
								geoCallback.invoke(geoOrigin, false, false);
								break;
							default:
								break;
							}
						}
					};
					DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							geoCallback.invoke(geoOrigin, false, false);
						}
					};
					new AlertDialog.Builder(Html140434.this).setMessage(message).setPositiveButton(android.R.string.ok, buttonListener)
							.setNegativeButton(android.R.string.cancel, buttonListener).setOnCancelListener(cancelListener).create().show();
				}
			}
		}

	}

}
