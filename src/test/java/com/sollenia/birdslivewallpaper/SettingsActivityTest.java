package com.sollenia.birdslivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void startsWithBothListsFilled() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView backgrounds = activity.findViewById(R.id.backgroundList);
		RecyclerView animals = activity.findViewById(R.id.animalList);
		assertEquals(3, backgrounds.getAdapter().getItemCount());
		assertEquals(5, animals.getAdapter().getItemCount());
		assertTrue(backgrounds.getChildCount() > 0);
		assertTrue(animals.getChildCount() > 0);
	}
}
