/*
 * Kinds of ad placement passed to AdLoader.attach; CONTENT is the only one.
 */
package com.tortaria.kalilinux;

public final class AdPlacement {

	public enum Type {
		CONTENT
	}
}
