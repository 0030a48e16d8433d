/*
 * Prepares links before they go to other apps: rewrite caps their length, and unwrap takes the
 * data link out of an intent: URI.
 */
package com.tortaria.kalilinux;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public final class UriRewriter {

	/**
	 * The link handed to another app, cut to at most maxLength characters.
	 */
	public static Uri rewrite(Uri uri, int maxLength) {
		String link = uri.toString();
		// "mailto:abcdef" with maxLength 9 becomes "mailto:ab"; a link within the limit comes back
		// as the same Uri.
		return link.length() <= maxLength ? uri : Uri.parse(link.substring(0, maxLength));
	}

	/**
	 * The link that an intent: URI carries, else the link itself.
	 */
	public static Uri unwrap(Uri uri) throws URISyntaxException {
		if (!"intent".equals(uri.getScheme()))
			return uri;
		Uri link = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
		// An intent: URI without data, such as one giving only an action, is rejected rather than
		// returned as null.
		if (link == null)
			throw new URISyntaxException(uri.toString(), "The intent carries no link");
		return link;
	}
}
