package android.support.v4.view;

import android.view.MenuItem;

/**
 * Stand-in for the support library's menu item helper under its shortened name: gives the refresh
 * item its loading look through its action view, handing on to support-compat's MenuItemCompat.
 */
public final class g {

	/** Takes the loading look away. */
	public static boolean a(MenuItem item) {
		return MenuItemCompat.collapseActionView(item);
	}

	/** Shows the loading look. */
	public static boolean b(MenuItem item) {
		return MenuItemCompat.expandActionView(item);
	}
}
