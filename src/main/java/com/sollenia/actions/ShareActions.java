/*
 * Starts the store and share activities for the settings rows. Rating and the pro version open a
 * store details URI built from a resource prefix plus a package name. More apps opens a fixed
 * developer URI. Sharing sends the store web link as plain text.
 */
package com.sollenia.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sollenia.birdslivewallpaper.R;

/**
 * The store and share intents of the settings screen's rows.
 */
public class ShareActions {

	public static void rateApp(Context context) {
		openStore(context, context.getString(R.string.store_details_url) + context.getPackageName());
	}

	public static void shareApp(Context context) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.store_web_url) + context.getPackageName());
		// Wrapping the send in a chooser makes the started intent ACTION_CHOOSER, with no data of
		// its own.
		context.startActivity(Intent.createChooser(share, context.getString(R.string.share_title)));
	}

	public static void openMoreApps(Context context) {
		openStore(context, context.getString(R.string.store_developer_url));
	}

	public static void openProVersion(Context context) {
		openStore(context, context.getString(R.string.store_details_url) + context.getString(R.string.pro_package));
	}

	private static void openStore(Context context, String uri) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}
}
