/*
 * Turns links into activity starts. App links are resolved to the app's own classes by simple
 * class name, and there are SMS and external view intents. Store links are built for the Amazon or
 * the alternate store. openAppLink only schedules the start through the interstitial helper, so
 * the target opens when the helper runs the action. openMarketLink falls back from the store link
 * to the web link, then to a toast.
 */
package com.tortaria.kalilinux;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public final class IntentUtils {

	/**
	 * Intent extra with the app link's path; a launch with "/b.html" opens b.html in the screen's
	 * asset folder.
	 */
	static final String NAVIGATION_PAGE = "com.tortaria.kalilinux.NAVIGATION_PAGE";

	private static final String DETAILS = "details?id=";

	/**
	 * Build setting: store links go to the alternate store (alternate_store_link) when true.
	 */
	private static final boolean USE_ALTERNATE_STORE = false;

	/**
	 * Opens the class that the link's host names among the activity's classes, through the app's
	 * interstitial helper: an activity at the link's page, another class through its
	 * runIntent(Context). False when no class matches.
	 */
	public static boolean openAppLink(final AndromoActivity activity, final Uri uri) {
		for (String name : activity.getActivityClassNames()) {
			if (name.substring(name.lastIndexOf('.') + 1).equalsIgnoreCase(uri.getHost())) {
				final Class<?> target;
				try {
					target = Class.forName(name);
				} catch (ClassNotFoundException e) {
					// A listed class that fails to load ends the search as no match; later names
					// are not tried.
					return false;
				}
				AdLoader.getInterstitialHelper(activity).show(new Runnable() {
					@Override
					public void run() {
						// Activities get the link's path as the page extra. Any other class needs
						// a no-argument constructor and a runIntent(Context) method.
						if (Activity.class.isAssignableFrom(target)) {
							activity.startActivity(new Intent(activity, target).putExtra(NAVIGATION_PAGE, uri.getPath()));
							return;
						}
						try {
							target.getMethod("runIntent", Context.class).invoke(target.getDeclaredConstructor().newInstance(), activity);
						} catch (ReflectiveOperationException e) {
							// This is thrown inside the deferred action, after openAppLink has
							// already returned true.
							throw new IllegalStateException(e);
						}
					}
				});
				return true;
			}
		}
		return false;
	}

	public static Intent createSmsIntent(Uri uri, String scheme) {
		// smsto gets SENDTO to compose a message; any other scheme, sms included, is only viewed.
		return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
	}

	public static void openUrlExternally(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean isAmazonDevice() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * The Amazon store's link for a details sublink, else an empty string.
	 */
	public static String getAmazonLink(String subLink) {
		// details?id=com.example gives android?p=com.example; developer?id=x gives an empty
		// string.
		return subLink.startsWith(DETAILS) ? "android?p=" + subLink.substring(DETAILS.length()) : "";
	}

	public static boolean useAlternateStore() {
		return USE_ALTERNATE_STORE;
	}

	/**
	 * The alternate store's link for a details sublink, else an empty string.
	 */
	public static String getAlternateStoreLink(Context context, String subLink) {
		String link = context.getString(R.string.alternate_store_link);
		return link.length() > 0 && subLink.startsWith(DETAILS) ? link + subLink.substring(DETAILS.length()) : "";
	}

	/**
	 * Opens the store app's link, else the web link, else says that neither opens.
	 */
	public static void openMarketLink(Context context, String storeLink, String webLink) {
		try {
			// Only ActivityNotFoundException drives the fallback; any other failure propagates.
			openUrlExternally(context, storeLink);
		} catch (ActivityNotFoundException e) {
			try {
				openUrlExternally(context, webLink);
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
