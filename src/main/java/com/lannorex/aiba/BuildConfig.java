package com.lannorex.aiba;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
