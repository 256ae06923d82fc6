package com.sollenia.birdslivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.sollenia.WallpaperRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BirdsWallpaperServiceTest {

	/** A surface whose canvas draws into the given bitmap, as Android hands the engine its own. */
	static SurfaceHolder surfaceOf(Bitmap bitmap) {
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(bitmap) : null);
	}

	static WallpaperRenderer rendererOf(WallpaperService.Engine engine) throws Exception {
		Field view = engine.getClass().getDeclaredField("view");
		view.setAccessible(true);
		return (WallpaperRenderer) view.get(engine);
	}

	@Test
	public void engineDrawsAFrame() throws Exception {
		WallpaperService service = Robolectric.setupService(BirdsWallpaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		Bitmap screen = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		SurfaceHolder holder = surfaceOf(screen);
		rendererOf(engine).setHolder(holder);

		engine.onSurfaceChanged(holder, 0, 200, 300);
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idle();

		// background_sky.png fills the surface where no sprite covers it
		assertEquals(0xFF81D4FA, screen.getPixel(0, 0));
	}
}
