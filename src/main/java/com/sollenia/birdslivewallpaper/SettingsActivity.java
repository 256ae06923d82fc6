/*
 * Lets the user configure the live wallpaper: choosing the animal state and background, tuning
 * count, size and speed through three seek bars, and setting a custom background from the gallery
 * or the camera. Choices go straight into Settings, and a preferences listener refreshes the two
 * lists whenever the background or actor state key changes. Camera and gallery results come back
 * through onActivityResult, which scales the image, saves it under backgroundFileName, stores the
 * result as the background state and then calls showInterstitialThenApply. Storage permission is
 * requested on demand, and its answer arrives later through onRequestPermissionsResult, which sets
 * the shared permissionGranted flag.
 */
package com.sollenia.birdslivewallpaper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sollenia.ActorFrameSource;
import com.sollenia.actions.ShareActions;
import com.sollenia.application.AppContextHolder;
import com.sollenia.application.BitmapAdapters.ItemBitmapAdapter;
import com.sollenia.application.BitmapAdapters.SelectableBitmapAdapter;
import com.sollenia.application.BitmapCache;
import com.sollenia.application.Settings;
import com.sollenia.application.WallpaperSettingsActivity;
import com.sollenia.customui.ItemLayoutSeekBar;
import com.sollenia.imaging.ImageUtils;
import com.sollenia.sprite.Sprite;
import com.sollenia.sprite.SpriteFactory;
import com.sollenia.bitmap.BitmapHelper;

import java.io.File;
import java.io.IOException;

public class SettingsActivity extends WallpaperSettingsActivity {

	/**
	 * Request codes matched in onActivityResult to tell a camera result from a gallery result.
	 */
	public static int CAMERA_REQUEST = 12 ;
	public static int GALLERY_REQUEST = 11 ;
	
	private ImageButton cameraButton;

	private ImageButton galleryButton;
	
	/**
	 * Plain file Uri of the file the camera writes into; it is kept across recreation through
	 * onSaveInstanceState so the camera result can still be loaded.
	 */
	public Uri cameraImageUri = null;
	 
	/**
	 * Set only by onRequestPermissionsResult and read by pickGalleryImage and createImageFile, so
	 * it holds the answer from the latest permission request.
	 */
	private boolean permissionGranted=false;
	
	
	/**
	 * One listener serves both buttons. The gallery button opens an image picker; the camera
	 * button goes through takeCameraPicture, which starts a camera capture.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_gallery:
				pickGalleryImage();
				break;
			case R.id.button_camera:
				takeCameraPicture();
				break;
			}
		}

	};

	/**
	 * Writes each bar's value to Settings as it moves; fromUser is not checked, so every progress
	 * change on the three bars is stored.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Clears the inherited applyAdShown flag so the next apply step treats the settings as
			// changed.
			applyAdShown = false;
		}

		@Override
		/**
		 * Save values in settings
		 */
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (seekBar == petNumberBar.getSeekBar()) {
				// The bar updates its label first, and the stored value is then read back from the
				// bar through getCurrentValue rather than taken from progress directly.
				petNumberBar.updateValueText(progress);
				Settings.setNumberActor(petNumberBar.getCurrentValue());
				
			} else if (seekBar == petSizeBar.getSeekBar()) {
				petSizeBar.updateValueText(progress);
				Settings.setActorSize(petSizeBar.getCurrentValue());
			} else if (seekBar == petSpeedBar.getSeekBar()) {
				petSpeedBar.updateValueText(progress);
				Settings.setActorSpeed(petSpeedBar.getCurrentValue());
			}

		}
	};
	
	private ItemLayoutSeekBar petNumberBar;
	private ItemLayoutSeekBar petSizeBar;
	private ItemLayoutSeekBar petSpeedBar;
	
	public String backgroundFileName;

	@Override
	public RecyclerView.Adapter createAnimalAdapter() {
		return new ActorAdapter();
	}

	@Override
	public RecyclerView.Adapter createBackgroundAdapter() {
		return new BackgroundAdapter();
	}

	/**
	 * Keeps both lists in step with Settings: a change to the background state or actor state key,
	 * including the one made after a camera or gallery import, redraws the matching list.
	 */
	class PrefsChangeListener implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (key.equals(Settings.BACKGROUND_STATE)) {
				refreshBackgroundList();
			} else if (key.equals(Settings.ACTOR_STATE)) {
				refreshAnimalList();
			}
		}

	}

	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

	@Override
	public void initSettings() {
		prefsListener = new PrefsChangeListener();
		// The listener is kept in a field because SharedPreferences holds registered listeners
		// only weakly, so a listener with no other reference could be collected and stop firing.
		Settings.getPreferences().registerOnSharedPreferenceChangeListener(prefsListener);
	}

	@Override
	protected void initViews() {
		getSharedPreferences("MyPrefsFile", 0);
		Log.d("Comments", "second time");
	}

	/********
	 * custom Settings
	 ***********/
	/** called from layout XML on clicks to those items **/
	public void itemLayout_OnClick(View view) {
		switch (view.getId()) {
			case R.id.itemRate:
				ShareActions.rateApp(this);
				break;
			case R.id.itemShare:
				ShareActions.shareApp(this);
				break;
			case R.id.itemMore:
				ShareActions.openMoreApps(this);
				break;
			case R.id.proVersion:
				ShareActions.openProVersion(this);
				break;
		}
	}

	/**
	 * Background list whose labels come from the backgrounds string array and double as the asset
	 * names the thumbnails load from.
	 */
	private class BackgroundAdapter extends SelectableBitmapAdapter {

		private BackgroundAdapter() {
			labels = createLabels();

		}

		@Override
		public String[] createLabels() {
			Resources res = AppContextHolder.getContext().getResources();
			return res.getStringArray(R.array.backgrounds);
		}

		@Override
		public String getSelectedLabel() {
			return Settings.getBackgroundState();
		}

		@Override
		public void onItemClick(int position) {
			// Out-of-range positions fall back to the first label, for example position -1 selects
			// labels[0].
			if (position < 0 || position >= this.labels.length) {
				position = 0;
			}

			Settings.setBackgroundState(labels[position]);

			applyAdShown = false;
		}

		@Override 
		public Bitmap[] createBitmaps() {
			// Labels are reloaded here so the bitmap array always has the same length and order as
			// labels.
			labels = createLabels();
			Bitmap[] bmps = new Bitmap[labels.length];
			for (int i = 0; i < bmps.length; i++) {
				bmps[i] = BitmapHelper.loadAssetBitmap(labels[i]);
			}
			return bmps;
		}


	}

	/**
	 * Actor list with one item per sprite state plus the header rows, each item drawing a row of a
	 * fresh sprite from SpriteFactory.
	 */
	private class ActorAdapter extends ItemBitmapAdapter {
		class ActorItem implements ActorFrameSource {
			private Sprite sprite;

			public ActorItem(Sprite sprite) {
				this.sprite = sprite;
			}

			@Override
			public Bitmap getBitmap() {
				return sprite.getRowBitmap();
			}

			@Override
			public void setFrame(int frame) {
				sprite.setState(frame);
			}
		}

		@Override
		public ActorFrameSource[] createItems() {

			// For example, with 4 states and 1 header there are 5 items: item 0 gets frame -1,
			// which Sprite.setState replaces with that sprite's own instance index, and items 1 to
			// 4 get states 0 to 3.
			ActorItem[] items = new ActorItem[AppContextHolder.getContext().getResources().getInteger(R.integer.states) + getHeaderCount()];
			for (int i = 0; i < items.length; i++) {
				Sprite sp = SpriteFactory.createSprite();
				items[i] = new ActorItem(sp);

				items[i].setFrame(i - getHeaderCount());
			}
			
			return items;
		}

		@Override
		public void onItemClick(int position) {

			// Converts a list position back to a state index by removing the headers;
			// getSelectedPosition does the inverse, so position 2 with one header stores state 1.
			Settings.setActorState(position - getHeaderCount());

			applyAdShown = false;
		}

		@Override
		public int getSelectedPosition() {
			return Settings.getActorState() + getHeaderCount();
		}
		
		@Override
		public Bitmap createPlaceholder() {
			return BitmapCache.getMultiSpriteBitmap();
		}
		
		@Override
		public boolean showsPlaceholder() {
			return true;
		}
	}

	/**
	 * Must run in onCreate, before onResume calls restoreSeekBarValues, which uses these fields.
	 */
	private void setupSeekBars() {
	        //Initialize seek bars
		petNumberBar=findViewById(R.id.itemNumberPet);
		petSizeBar=findViewById(R.id.itemPetSize);
		petSpeedBar=findViewById(R.id.itemPetSpeed);
		
		petNumberBar.setOnSeekBarChangeListener(seekBarListener);
		petSizeBar.setOnSeekBarChangeListener(seekBarListener);
		petSpeedBar.setOnSeekBarChangeListener(seekBarListener);
	}

	
	private void setupButtons() {
		cameraButton = findViewById(R.id.button_camera);
		galleryButton = findViewById(R.id.button_gallery);
		galleryButton.setOnClickListener(buttonClickListener);
		cameraButton.setOnClickListener(buttonClickListener);
	}

	/**
	 * Runs from onResume so values changed while the activity was in the background show up on the
	 * bars.
	 */
	private void restoreSeekBarValues() {
		int numberActor=Settings.getNumberActor();
		petNumberBar.setSbValue(numberActor);
		
		
		int sizeActor=Settings.getActorSize();
		petSizeBar.setSbValue(sizeActor);
	
		
		int speedActor=Settings.getActorSpeed();
		petSpeedBar.setSbValue(speedActor);
	}

	/**
	 * Fills the bannerAds view with a banner request built with a test device entry.
	 */
	private void loadBannerAd() {
		AdView adView = this.findViewById(R.id.bannerAds);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Set before any click handler runs; takeCameraPicture, pickGalleryImage and the permission
		// callback all use context.
		context = this;

		// Buttons and bars get their listeners here, and backgroundFileName is set before any
		// activity result can use it.
		setupButtons();
        setupSeekBars();
		backgroundFileName = "my_animal_background.jpg";
		// The camera app may be in front while this activity is destroyed and recreated.
		if (savedInstanceState != null) {
			// Restores the capture target so a camera result delivered to a recreated activity can
			// still find the image.
			cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
		}

		loadBannerAd();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraImageUri", cameraImageUri);
	}

	@Override
    protected void onResume() {
		super.onResume();

		/** restore the seek bar values from settings **/
		restoreSeekBarValues();
	}

	private Context context;

	public void takeCameraPicture() {

		// createImageFile returns null while storage permission is not yet granted, and in that
		// case no capture starts.
		final File imgFile;
		try {
			imgFile = createImageFile();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		 if (imgFile == null ) {
			 return;
		 }
		 
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app receives a content Uri from FileProvider, whose authority must match a
		// provider declared for the app, while the plain file Uri is kept locally for loading the
		// result.
		Uri photoURI = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", imgFile);
			
		cameraImageUri = Uri.fromFile(imgFile);
			
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
			startActivityForResult(takePictureIntent, CAMERA_REQUEST);
			
		}

	}
	
	public void pickGalleryImage() {
		// On API 23 and above storage permission is checked at run time; requestPermissions
		// returns before the user answers, so the flag still holds the previous answer and a first
		// denial just returns.
		if (android.os.Build.VERSION.SDK_INT>=23) {
			String [] permissionRequests = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			if (ContextCompat.checkSelfPermission(context, permissionRequests[0]) != PackageManager.PERMISSION_GRANTED) {
					
					// Request code 31 is the one onRequestPermissionsResult handles.
					requestPermissions(new String[] { permissionRequests[0] },  31);
					if (!permissionGranted) {
						return;
					}
					
			}
		}
		
		
        // Any image type through a chooser; the picked Uri arrives in onActivityResult under
        // GALLERY_REQUEST.
        Intent photoIntent = new Intent();
        photoIntent.setType("image/*"); // eg "image/jpeg" or "*/*"
        photoIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoIntent, "Select Picture"),  GALLERY_REQUEST);
    }
	
	/**
	 * Same permission gate as pickGalleryImage; returns null while it is not granted.
	 * createTempFile adds a unique part to the name, so each capture gets a new file. It throws
	 * IOException if the album directory can't be used.
	 */
	public File createImageFile() throws IOException {
		if (android.os.Build.VERSION.SDK_INT>=23) {
			String [] permissionRequests = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			if (ContextCompat.checkSelfPermission(context, permissionRequests[0]) != PackageManager.PERMISSION_GRANTED) {

				requestPermissions(new String[] { permissionRequests[0] },  31);
				if (!permissionGranted) {
					return null;
				}

			}
		}
		// The album directory is created if missing before the temp file is placed in it.
		File albumDir = ImageUtils.getAlbumDir();
		if (!albumDir.exists()) {
			albumDir.mkdirs();

		}

		return File.createTempFile("capture", ".jpg", albumDir);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Reset first, so a request code other than 31 leaves the flag false.
		permissionGranted = false;
		switch (requestCode) {
			case 31:
				// Only the first permission in the result is checked, since each request made here
				// asks for exactly one.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

						Toast.makeText(context,
								"Permission granted, click again to capture photo",
								Toast.LENGTH_SHORT).show();

					permissionGranted = true;
				} else {
					Toast.makeText(context,
							"You must allow permission write external storage to your mobile device to use this function!",
							Toast.LENGTH_SHORT).show();
					permissionGranted = false;
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A gallery result needs RESULT_OK plus a non-null data Uri; the camera branch needs no
		// data because the image was written to the EXTRA_OUTPUT file.
		if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri bitMapUri = data.getData();
            final Bitmap fullBitmapWallpaper=ImageUtils.loadScaledBitmap(bitMapUri, context);
            // Storing the saved image's result as the background state triggers
            // PrefsChangeListener, which refreshes the background list.
            Settings.setBackgroundState(ImageUtils.saveBitmap(context,fullBitmapWallpaper,backgroundFileName));
            // The scaled bitmap is recycled once saved, so it must not be used after this point.
            ImageUtils.recycleBitmap(fullBitmapWallpaper);
            showInterstitialThenApply();
        } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			// Reads the field set in takeCameraPicture or restored in onCreate, since the result
			// carries no image of its own.
			Uri imageUri = cameraImageUri;

			Log.d("Animal",""+imageUri);
			final Bitmap fullBitmapWallpaper=ImageUtils.loadScaledBitmap(imageUri, context);
			Settings.setBackgroundState(ImageUtils.saveBitmap(context,fullBitmapWallpaper,backgroundFileName));
			ImageUtils.recycleBitmap(fullBitmapWallpaper);
			showInterstitialThenApply();
		}
	}

}
