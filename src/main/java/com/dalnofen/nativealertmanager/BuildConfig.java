package com.dalnofen.nativealertmanager;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
