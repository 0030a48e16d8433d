/*
 * Four int codes, 0 to 3, for when a pending action runs.
 */
package com.tortaria.kalilinux;

final class PendingActionMode {

	static final int IMMEDIATE = 0;
	static final int ON_SHOW = 1;
	static final int ON_CLOSE = 2;
	static final int ON_CLOSE_OR_FAIL = 3;
}
