/*
 * Sets up the screen in order. The layout comes first, because setUpList finds the lists in it.
 * Both adapters are then created and attached, and the interstitial starts loading. Only then do
 * the subclass's initSettings and initViews run, with the lists already in place. The refresh
 * methods rebind a whole list after a setting changes outside it.
 */
package com.sollenia.application;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sollenia.birdslivewallpaper.R;

/**
 * Base of the settings screen: sets its layout, fills the background and animal lists from the
 * subclass's adapters, and applies the wallpaper after the interstitial ad.
 */
public abstract class WallpaperSettingsActivity extends AppCompatActivity {

	/** Set once the interstitial has been shown; a settings change clears it. */
	protected boolean applyAdShown = false;

	private RecyclerView.Adapter backgroundAdapter;
	private RecyclerView.Adapter animalAdapter;
	private InterstitialAd interstitialAd;

	public abstract RecyclerView.Adapter createBackgroundAdapter();

	public abstract RecyclerView.Adapter createAnimalAdapter();

	public abstract void initSettings();

	protected abstract void initViews();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		backgroundAdapter = createBackgroundAdapter();
		animalAdapter = createAnimalAdapter();
		setUpList(R.id.backgroundList, backgroundAdapter);
		setUpList(R.id.animalList, animalAdapter);

		interstitialAd = new InterstitialAd(this);
		// Loading starts at creation so that the ad has time to arrive before apply is tapped.
		interstitialAd.loadAd(new AdRequest.Builder().build());

		initSettings();
		initViews();
	}

	private void setUpList(int id, RecyclerView.Adapter adapter) {
		RecyclerView list = findViewById(id);
		list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		list.setAdapter(adapter);
	}

	public void refreshBackgroundList() {
		backgroundAdapter.notifyDataSetChanged();
	}

	public void refreshAnimalList() {
		animalAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens Android's live wallpaper preview of this app's wallpaper service, after the
	 * interstitial unless it was shown already.
	 */
	public void showInterstitialThenApply() {
		if (!applyAdShown) {
			interstitialAd.show();
		}
		// The flag is set whether or not show displayed anything, so later applies skip the ad.
		applyAdShown = true;

		// Finds this package's own WallpaperService by the service action rather than by class
		// name, so the base serves any subclass app. get(0) needs at least one such service to be
		// declared.
		ServiceInfo service = getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(getPackageName()), 0).get(0).serviceInfo;
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		// The component tells the preview which wallpaper to show.
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(service.packageName, service.name));
		startActivity(intent);
	}
}
