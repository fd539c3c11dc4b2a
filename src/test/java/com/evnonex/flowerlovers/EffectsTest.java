/*
 * Checks the Effects filters on tiny bitmaps built pixel by pixel, with expected values worked out
 * from the filters' fixed constants. It also checks that a filter returns a new bitmap and leaves
 * the source's pixels as they were. Robolectric runs in native graphics mode, so setPixels and
 * getPixels work on real pixel data.
 */
package com.evnonex.flowerlovers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

	private static Bitmap image(int width, int... pixels) {
		// The height is pixels.length / width, so the pixel count must be a multiple of the width.
		Bitmap bitmap = Bitmap.createBitmap(width, pixels.length / width, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, pixels.length / width);
		return bitmap;
	}

	private static int[] pixels(Bitmap bitmap) {
		int[] p = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(p, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return p;
	}

	@Test
	public void filtersMapEachPixelAndLeaveTheSourceAlone() {
		int orange = Color.rgb(200, 100, 59), dark = Color.rgb(10, 20, 30);
		Bitmap src = image(2, orange, dark);

		Bitmap grey = Effects.doGreyscale(src);
		assertNotSame(src, grey);
		assertArrayEquals(new int[] { orange, dark }, pixels(src));
		assertArrayEquals(new int[] { Color.rgb(125, 125, 125), Color.rgb(18, 18, 18) }, pixels(grey));
		assertArrayEquals(new int[] { Color.rgb(55, 155, 196), Color.rgb(245, 235, 225) },
				pixels(Effects.doInvert(src)));
		// Colour depth 60 lowers 200 to 180, 100 to 60 and 59 to 0; every channel of the dark
		// pixel is below 60, so it becomes black.
		assertArrayEquals(new int[] { Color.rgb(180, 60, 0), Color.rgb(0, 0, 0) },
				pixels(Effects.docolordepth(src, 60)));
		assertArrayEquals(new int[] { Color.rgb(255, 160, 119), Color.rgb(70, 80, 90) },
				pixels(Effects.dobrightness(src)));
		// The dark pixel's channels all lie far below 128, so contrast pushes them under 0 and
		// clamp makes them 0.
		assertArrayEquals(new int[] { Color.rgb(236, 86, 25), Color.rgb(0, 0, 0) },
				pixels(Effects.docontrast(src)));
	}

	@Test
	public void colourFiltersTurnAndTintTheHue() {
		Bitmap src = image(2, Color.RED, Color.rgb(100, 100, 100));

		// Hue 0 plus 120 is 120, which is pure green.
		assertEquals(Color.GREEN, pixels(Effects.dohuefilter(src))[0]);
		// Hue 60 is yellow (255, 255, 0). Each channel moves 0.4 of the way toward it, so grey 100
		// gives 100 + 155 * 0.4 = 162 in red and green and 100 - 40 = 60 in blue.
		assertArrayEquals(new int[] { Color.rgb(255, 102, 0), Color.rgb(162, 162, 60) },
				pixels(Effects.dotint(src, 60)));
		// grey stays grey; colour moves further from it
		assertArrayEquals(new int[] { Color.rgb(249, 39, 39), Color.rgb(100, 100, 100) },
				pixels(Effects.dosaturation(image(2, Color.rgb(200, 60, 60), Color.rgb(100, 100, 100)))));
	}

	@Test
	public void blurSpreadsAnEdgeOverTheRadiusBothWays() {
		// a white square in the bottom right of a black 9 x 9 image
		int[] p = new int[81];
		for (int i = 0; i < 81; i++) {
			// Index i is row i / 9 and column i % 9, so the white region is the 5 x 5 square of
			// rows and columns 4 to 8.
			p[i] = i % 9 >= 4 && i / 9 >= 4 ? Color.WHITE : Color.BLACK;
		}
		Bitmap blurred = Effects.doblurimage(image(9, p), 2);

		// two of the five pixels in reach are white, along either axis; far from the edge, no change
		assertEquals(Color.rgb(102, 102, 102), blurred.getPixel(3, 8));
		assertEquals(Color.rgb(102, 102, 102), blurred.getPixel(8, 3));
		assertEquals(Color.BLACK, blurred.getPixel(0, 0));
		// Every pixel within reach of (8, 8) lies inside the white square, so it stays white.
		assertEquals(Color.WHITE, blurred.getPixel(8, 8));
	}
}
