/*
 * Opens this screen's store link with the sub-link from resources, choosing between the Amazon
 * store, an alternate store and Google Play. openMarketLink gets both an app URI and a web
 * fallback.
 */
package com.tortaria.kalilinux;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market312662 {
	public void runIntent(Context ctx) {
		Resources r = ctx.getApplicationContext().getResources();
		String subLink = r.getString(R.string.Market312662_sublink);
		if (IntentUtils.isAmazonDevice()) {
			String link = IntentUtils.getAmazonLink(subLink);
			// An empty converted link shows a toast instead of opening a store; the
			// alternate-store branch below does nothing in the same case.
			if (link.length() > 0) {
				IntentUtils.openMarketLink(ctx, "amzn://apps/" + link, "http://www.amazon.com/gp/mas/dl/" + link);
			} else {
				Toast.makeText(ctx, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if (IntentUtils.useAlternateStore()) {
			String alternateLink = IntentUtils.getAlternateStoreLink(ctx, subLink);
			if (alternateLink != null && !alternateLink.equals("")) {
				IntentUtils.openMarketLink(ctx, alternateLink, alternateLink);
			}
		} else {
			// Use standard means
			String link = subLink.startsWith("details?") ? "http://play.google.com/store/apps/" : subLink.startsWith("developer?") ? "http://play.google.com/store/apps/" : subLink
					.startsWith("dev?") ? "https://play.google.com/store/apps/" : "http://play.google.com/store/";

			link = link.concat(subLink);
			IntentUtils.openMarketLink(ctx, "market://"+subLink, link);
		}
	}
}
