/*
 * Follows the same path a user would, with Robolectric's shadows answering the picker and
 * receiving the started intents. After Touchv4 is set up, the main looper is idled so work posted
 * to the main thread runs before the window's decor view is drawn. The drawing goes into an
 * off-screen bitmap the size of that view.
 */
package com.evnonex.flowerlovers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app, with Robolectric as its host: runs MainActivity, presses its button, answers the
 * picker with the JPEG named by -Dphoto, runs the Touchv4 that MainActivity starts, and saves what
 * the screen shows as target/screen.png. Run it with mvn -B test -Dtest=Start -Dphoto=photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws IOException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.choose).performClick();
		Intent picker = shadowOf(main).getNextStartedActivity();
		// The -Dphoto property must be set, or new File(null) throws NullPointerException. A
		// relative path is resolved against the working directory.
		Uri photo = Uri.fromFile(new File(System.getProperty("photo")).getAbsoluteFile());
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));

		// Touchv4 is built from the intent MainActivity started, as it would be in the app.
		Touchv4 touch = Robolectric.buildActivity(Touchv4.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View screen = touch.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The target folder must already exist, since FileOutputStream creates no folders.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
