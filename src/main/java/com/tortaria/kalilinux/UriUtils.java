/*
 * Classifies and reshapes links for the WebView and for display: andromo marks in-app links, http
 * and https are web links, and tel links are rewritten for the dialer.
 */
package com.tortaria.kalilinux;

import android.net.Uri;

public final class UriUtils {

	private static final int DISPLAY_LENGTH = 50;

	/**
	 * A link to one of the app's own screens, andromo://Class[/page].
	 */
	public static boolean isAppLink(Uri uri) {
		// The scheme test here is case-sensitive, unlike isWebUri.
		return "andromo".equals(uri.getScheme());
	}

	public static boolean isWebUri(Uri uri) {
		return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
	}

	/**
	 * The tel link as a dialer takes it, tel:number, also when a page wrote tel://number.
	 */
	public static Uri toDialUri(Uri uri) {
		String number = uri.getEncodedSchemeSpecificPart();
		if (number.startsWith("//"))
			number = number.substring(2);
		return Uri.parse("tel:" + number);
	}

	/**
	 * The link decoded, as a person reads it.
	 */
	public static String getDisplayUrl(Uri uri) {
		return Uri.decode(uri.toString());
	}

	/**
	 * A long text cut to DISPLAY_LENGTH characters, ending in an ellipsis.
	 */
	public static String shortenForDisplay(String text) {
		// The ellipsis fills the last slot, 49 characters plus one, so an 80-character text comes
		// back exactly 50 long.
		return text.length() <= DISPLAY_LENGTH ? text : text.substring(0, DISPLAY_LENGTH - 1) + "\u2026";
	}
}
