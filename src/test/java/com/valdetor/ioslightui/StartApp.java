package com.valdetor.ioslightui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (`mvn -B test -Dtest=StartApp`): the host's part only. Bluetooth on, the media store
 * and the lamp stand-in ready, StartActivity built, the splash let run out so that MainActivity
 * opens and finds the lamp, and a screenshot of it in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host host = new Host();
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 30 && next == null; i++) {
			draw(splash.getWindow().getDecorView());
			Host.idle(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		host.discover(main);
		Host.idle(1000);
		Bitmap shot = draw(main.getWindow().getDecorView());
		File out = new File(System.getProperty("buildDir", "target"), "start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("MainActivity is up with " + main.devices.size()
				+ " device(s) listed; screenshot: " + out.getAbsolutePath());
	}

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
				Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
