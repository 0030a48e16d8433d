/*
 * Static holder for the whole process; both fields stay 0 until a layout's draw stores them.
 */
package com.tortaria.kalilinux;

/**
 * The largest bitmap the GPU takes, as MaxTextureSizeLinearLayout read it from its canvas.
 */
public final class TextureLimits {

	public static int maxWidth;
	public static int maxHeight;
}
