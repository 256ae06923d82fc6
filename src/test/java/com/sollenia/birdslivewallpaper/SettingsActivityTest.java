/*
 * Robolectric tests that start SettingsActivity through its full lifecycle and drive it with
 * clicks and fake activity results. Each test gets a fresh activity from start(), which also runs
 * pending main-looper work. item() lays a list out so that its holders exist, and lastStarted()
 * takes and clears the queue of started activities, so each check sees only new starts. Settings
 * are real preferences, so the assertions read what the screen wrote. The picture flows end in
 * assertApplied, which checks the stored file and the preview intent.
 */
package com.sollenia.birdslivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollenia.application.Settings;
import com.sollenia.customui.ItemLayoutSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen's jobs, from SettingsActivity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

	private ActivityController<SettingsActivity> controller;
	private SettingsActivity activity;
	private ShadowActivity shadow;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		activity = controller.get();
		shadow = shadowOf(activity);
		// Runs the work posted during setup, so lists and views are settled before the test body
		// runs.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ImageView item(int list, int position) {
		RecyclerView recycler = activity.findViewById(list);
		// A RecyclerView creates no holders until it is measured and laid out; the wide layout
		// gives holders to the positions the tests read.
		recycler.measure(0, 0);
		recycler.layout(0, 0, 2000, 400);
		return (ImageView) recycler.findViewHolderForAdapterPosition(position).itemView;
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void backgroundListShowsTheAssetsAndStoresTheClickedOne() {
		// The animal list must get a visible area on screen.
		assertTrue(activity.findViewById(R.id.animalList).getGlobalVisibleRect(new Rect()));
		assertEquals(3, ((RecyclerView) activity.findViewById(R.id.backgroundList)).getAdapter().getItemCount());
		// Position 1 shows a background asset, checked by its top-left pixel against a known
		// colour.
		assertEquals(0xFF66BB6A, shown(item(R.id.backgroundList, 1)).getPixel(0, 0));
		// Nothing is stored yet, so the default, the first background, is marked.
		assertTrue(item(R.id.backgroundList, 0).isSelected());

		item(R.id.backgroundList, 1).performClick();
		idle();
		// The click stores the clicked asset's name, and the rebind moves the mark to it.
		assertEquals("background_meadow.png", Settings.getBackgroundState());
		assertFalse(item(R.id.backgroundList, 0).isSelected());
		assertTrue(item(R.id.backgroundList, 1).isSelected());
	}

	@Test
	public void actorListHasAHeaderThenOneItemAState() {
		// One header plus one item per state: four states give five items. The header is the
		// multi-sprite strip, 4 × 64 wide.
		assertEquals(5, ((RecyclerView) activity.findViewById(R.id.animalList)).getAdapter().getItemCount());
		assertEquals(4 * 64, shown(item(R.id.animalList, 0)).getWidth());
		// Position 3 is the item for state 2, because the header comes first; a pixel inside its
		// shape is checked.
		assertEquals(0xFFFBC02D, shown(item(R.id.animalList, 3)).getPixel(50, 32));
		assertTrue(item(R.id.animalList, 0).isSelected());

		item(R.id.animalList, 3).performClick();
		idle();
		// Clicking position 3 stores state 2, one less because of the header.
		assertEquals(2, Settings.getActorState());
		assertFalse(item(R.id.animalList, 0).isSelected());
		assertTrue(item(R.id.animalList, 3).isSelected());
	}

	@Test
	public void seekBarsStoreTheirValueAndShowTheStoredOnResume() {
		ItemLayoutSeekBar number = activity.findViewById(R.id.itemNumberPet);
		// Progress 9 stores and shows 10, so this bar's values start at 1.
		number.getSeekBar().setProgress(9);
		assertEquals(10, Settings.getNumberActor());
		assertEquals("10", ((TextView) number.findViewById(R.id.valueOfSeekBar)).getText().toString());
		((ItemLayoutSeekBar) activity.findViewById(R.id.itemPetSpeed)).getSeekBar().setProgress(0);
		assertEquals(1, Settings.getActorSpeed());

		Settings.setActorSize(70);
		// Pausing and resuming makes the screen read the stored size back into its bar.
		controller.pause().resume();
		assertEquals(70, ((ItemLayoutSeekBar) activity.findViewById(R.id.itemPetSize)).getCurrentValue());
	}

	private static File picture(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A small real PNG, so that decoding the picked or captured file succeeds.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The saved picture became the background and Android's preview of this wallpaper opened. */
	private void assertApplied() {
		assertTrue(Settings.getBackgroundState().endsWith("/my_animal_background.jpg"));
		// A non-empty file proves the JPEG was written, not only that a path was stored.
		assertTrue(new File(Settings.getBackgroundState()).length() > 0);
		Intent preview = lastStarted();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(activity, BirdsWallpaperService.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	/** The newest activity started since the previous call (a permission request starts one too). */
	private Intent lastStarted() {
		Intent last = shadow.peekNextStartedActivity();
		// Clearing the queue lets the next call see only activities started after this one.
		shadow.clearNextStartedActivities();
		return last;
	}

	private boolean startedPicker() {
		Intent last = lastStarted();
		return last != null && Intent.ACTION_CHOOSER.equals(last.getAction());
	}

	@Test
	public void galleryAsksPermissionThenPicksAnImageThatBecomesTheBackground() throws Exception {
		activity.findViewById(R.id.button_gallery).performClick();
		// Without the permission, the first tap asks for it and starts no picker.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(startedPicker());

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.findViewById(R.id.button_gallery).performClick();
		// Read with peek, before lastStarted clears the queue; the request code routes the result
		// back to the screen.
		assertEquals(SettingsActivity.GALLERY_REQUEST, shadow.peekNextStartedActivityForResult().requestCode);
		Intent picker = lastStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertEquals("image/*", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		// A result with no data and a cancelled result both leave the default background and start
		// nothing.
		activity.onActivityResult(SettingsActivity.GALLERY_REQUEST, Activity.RESULT_OK, new Intent());
		activity.onActivityResult(SettingsActivity.GALLERY_REQUEST, Activity.RESULT_CANCELED, null);
		assertEquals("background_sky.png", Settings.getBackgroundState());
		assertNull(lastStarted());

		File image = picture(new File(activity.getCacheDir(), "picked.png"));
		activity.onActivityResult(SettingsActivity.GALLERY_REQUEST, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		assertApplied();
	}

	@Test
	public void cameraCapturesIntoAProviderFileThatBecomesTheBackground() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);

		activity.findViewById(R.id.button_camera).performClick();
		assertEquals(SettingsActivity.CAMERA_REQUEST, shadow.getNextStartedActivityForResult().requestCode);
		Uri output = lastStarted().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
		assertEquals("com.sollenia.birdslivewallpaper.provider", output.getAuthority());

		// Android may recreate the screen while the camera app is in front.
		activity = controller.recreate().get();
		// The old shadow belongs to the destroyed activity, so it is taken again.
		shadow = shadowOf(activity);
		// Writes to the file the recreated screen still holds, which shows that cameraImageUri is
		// kept across recreation.
		picture(new File(activity.cameraImageUri.getPath()));
		// The camera returns null data, so the screen must use its own stored uri.
		activity.onActivityResult(SettingsActivity.CAMERA_REQUEST, Activity.RESULT_OK, null);
		assertApplied();
	}

	@Test
	public void permissionAnswerShowsItsToastAndSetsTheNextTap() {
		activity.findViewById(R.id.button_gallery).performClick();
		Intent request = lastStarted();
		// Denied first, then granted, so one loop checks both the toast and whether the next tap
		// opens the picker.
		int[][] answers = {{PackageManager.PERMISSION_DENIED}, {PackageManager.PERMISSION_GRANTED}};
		for (int[] answer : answers) {
			// Android's answer to the request that the last tap made
			shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answer));
			boolean granted = answer[0] == PackageManager.PERMISSION_GRANTED;
			assertEquals(granted, ShadowToast.getTextOfLatestToast().startsWith("Permission granted"));
			activity.findViewById(R.id.button_gallery).performClick();
			// After a denial the tap asks again, so request becomes the new permission request for
			// the next answer.
			request = lastStarted();
			assertEquals(granted, Intent.ACTION_CHOOSER.equals(request.getAction()));
		}
	}

	@Test
	public void rowsStartTheirIntents() {
		// Each row gives the view id name, the expected action and the data string; the share
		// chooser carries no data.
		String[][] rows = {
				{"itemRate", Intent.ACTION_VIEW, "market://details?id=com.sollenia.birdslivewallpaper"},
				{"itemShare", Intent.ACTION_CHOOSER, null},
				{"itemMore", Intent.ACTION_VIEW, activity.getString(R.string.store_developer_url)},
				{"proVersion", Intent.ACTION_VIEW, "market://details?id=" + activity.getString(R.string.pro_package)}};
		for (String[] row : rows) {
			// Ids are looked up by name, so one table covers all four rows.
			activity.findViewById(activity.getResources().getIdentifier(row[0], "id", activity.getPackageName())).performClick();
			// getNextStartedActivity removes the intent, so each row reads only its own start.
			Intent intent = shadow.getNextStartedActivity();
			assertEquals(row[1], intent.getAction());
			assertEquals(row[2], intent.getDataString());
		}
	}
}
