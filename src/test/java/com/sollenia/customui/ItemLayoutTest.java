/*
 * Robolectric tests that build the custom rows from an attribute set, as XML inflation would,
 * inside a started SettingsActivity. The first checks that the base row and both subclasses show
 * their title and description and tint the icon's oval, and that the picker's swatch follows
 * setItemColor. The second checks how the seek bar row maps its min, max and value attributes.
 */
package com.sollenia.customui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sollenia.birdslivewallpaper.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rows as XML builds them, with the ItemLayoutBase attributes. */
@RunWith(RobolectricTestRunner.class)
public class ItemLayoutTest {

	private final Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

	@Test
	public void rowsShowTheirTitleDescriptionAndTintedIcon() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.title, "Title")
				.addAttribute(R.attr.description, "Description")
				.addAttribute(R.attr.iconColorTint, "#FF00FF00")
				.build();
		// The subclasses must keep the base row's attribute handling, so all three are checked the
		// same way.
		ItemLayoutBase[] rows = {new ItemLayoutBase(activity, attrs), new ItemLayoutSwitch(activity, attrs),
				new ItemLayoutColorPicker(activity, attrs)};
		for (ItemLayoutBase row : rows) {
			assertEquals("Title", ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals("Description", ((TextView) row.findViewById(R.id.description)).getText().toString());
			GradientDrawable oval = (GradientDrawable) row.findViewById(R.id.icon).getBackground();
			assertEquals(Color.GREEN, oval.getColor().getDefaultColor());
		}

		ItemLayoutColorPicker picker = (ItemLayoutColorPicker) rows[2];
		picker.setItemColor(Color.RED);
		assertEquals(Color.RED, ((GradientDrawable) picker.getColorImageView().getDrawable()).getColor().getDefaultColor());
	}

	@Test
	public void seekBarMapsProgressOntoMinToMax() {
		ItemLayoutSeekBar row = new ItemLayoutSeekBar(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.sbMinValue, "10")
				.addAttribute(R.attr.sbMaxValue, "50")
				.addAttribute(R.attr.sbValue, "25")
				.build());
		// The bar's max is max minus min, 50 - 10 = 40. Progress is value minus min, 25 - 10 = 15,
		// and getCurrentValue adds min back to give 25.
		assertEquals(40, row.getSeekBar().getMax());
		assertEquals(15, row.getSeekBar().getProgress());
		assertEquals(25, row.getCurrentValue());
		assertEquals("25", ((TextView) row.findViewById(R.id.valueOfSeekBar)).getText().toString());
	}
}
