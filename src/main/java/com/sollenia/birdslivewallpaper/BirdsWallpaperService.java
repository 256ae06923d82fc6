/*
 * createView builds a new ActorSurfaceView on each call. The background is read once, when the
 * view is made. The actor state is read again for every actor the view asks for, so a changed
 * state reaches the actors created after the change.
 */
package com.sollenia.birdslivewallpaper;

import com.sollenia.WallpaperRenderer;
import com.sollenia.application.Settings;
import com.sollenia.service.ActorWallpaperService;
import com.sollenia.sprite.Sprite;
import com.sollenia.sprite.SpriteFactory;
import com.sollenia.wallpaper.ActorSurfaceView;

/**
 * The live wallpaper: sprites from SpriteFactory over the stored background, in the stored state.
 */
public class BirdsWallpaperService extends ActorWallpaperService {

	@Override
	public WallpaperRenderer createView() {
		ActorSurfaceView view = new ActorSurfaceView(this) {
			@Override
			public Sprite getNewActor() {
				Sprite sprite = SpriteFactory.createSprite();
				sprite.setState(Settings.getActorState());
				return sprite;
			}
		};
		view.setBackgroundType(Settings.getBackgroundState());
		return view;
	}
}
