/*
 * Keeps the wallpaper's settings in one private SharedPreferences file reached through the
 * application context. The getters fall back to defaults when a key is absent. The static flags
 * and the angle are plain fields held only in memory, and the frame delay is fixed. Setters use
 * apply, so the stored value changes at once and is written to disk in the background.
 */
package com.sollenia.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollenia.birdslivewallpaper.R;

/**
 * The wallpaper's stored settings. The defaults lie inside the ranges of the settings screen's
 * seek bars.
 */
public class Settings {

	public static final String BACKGROUND_STATE = "background_state";
	public static final String ACTOR_STATE = "actor_state";
	private static final String NUMBER_ACTOR = "number_actor";
	private static final String ACTOR_SIZE = "actor_size";
	private static final String ACTOR_SPEED = "actor_speed";

	/** A tap speeds an actor up instead of moving it to its next state. */
	public static boolean modeSpeedUp = false;
	/** Actors stay within the canvas instead of leaving it by up to their own size. */
	public static boolean insideBox = true;
	public static int actorAngleOrigin = 0;

	public static SharedPreferences getPreferences() {
		return AppContextHolder.getContext().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	}

	/** Used by ActorSurfaceView as its delay between frames, in ms. */
	public static int getFrameDelay() {
		// Fixed rather than stored: about 33 frames a second.
		return 30;
	}

	public static int getNumberActor() {
		return getPreferences().getInt(NUMBER_ACTOR, 5);
	}

	public static void setNumberActor(int value) {
		getPreferences().edit().putInt(NUMBER_ACTOR, value).apply();
	}

	public static int getActorSize() {
		return getPreferences().getInt(ACTOR_SIZE, 50);
	}

	public static void setActorSize(int value) {
		getPreferences().edit().putInt(ACTOR_SIZE, value).apply();
	}

	public static int getActorSpeed() {
		return getPreferences().getInt(ACTOR_SPEED, 3);
	}

	public static void setActorSpeed(int value) {
		getPreferences().edit().putInt(ACTOR_SPEED, value).apply();
	}

	/** An asset name from R.array.backgrounds, or the path of a saved picture. */
	public static String getBackgroundState() {
		String first = AppContextHolder.getContext().getResources().getStringArray(R.array.backgrounds)[0];
		// A fresh install therefore shows the first entry of R.array.backgrounds.
		return getPreferences().getString(BACKGROUND_STATE, first);
	}

	public static void setBackgroundState(String state) {
		// A new picture saved under the same path must still reach the listeners, which are told
		// of changed values only.
		if (state.equals(getBackgroundState())) {
			// The removal is applied before the put, so the put changes the value again even when
			// the path is the same.
			getPreferences().edit().remove(BACKGROUND_STATE).apply();
		}
		getPreferences().edit().putString(BACKGROUND_STATE, state).apply();
	}

	/** A state row of the sprite sheet; out of range, each actor shows its own row. */
	public static int getActorState() {
		// The default of -1 leaves each actor in its own row.
		return getPreferences().getInt(ACTOR_STATE, -1);
	}

	public static void setActorState(int state) {
		getPreferences().edit().putInt(ACTOR_STATE, state).apply();
	}
}
