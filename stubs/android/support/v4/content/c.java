package android.support.v4.content;

/**
 * Stand-in for the support library's local broadcast manager under its shortened name: only the
 * type of InterstitialHelperBase.localBroadcastManager.
 */
public final class c {
}
