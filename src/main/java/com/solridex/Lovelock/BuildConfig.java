package com.solridex.Lovelock;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
