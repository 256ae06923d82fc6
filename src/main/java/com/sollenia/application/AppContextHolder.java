/*
 * Keeps the application context in a static field from onCreate on; getContext returns null before
 * that has run.
 */
package com.sollenia.application;

import android.app.Application;
import android.content.Context;

/**
 * The application class: keeps the application context for the code that has none at hand.
 */
public class AppContextHolder extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
