/*
 * Applies per-pixel colour filters to a bitmap. Each public filter copies all pixels into a packed
 * ARGB int array through pixels, rewrites the entries, and writes them into a fresh ARGB_8888
 * bitmap through bitmap. Channel arithmetic is done in float, then rounded and held to 0..255 by
 * clamp. Alpha is carried over unchanged everywhere except in the blur, which averages it like the
 * colour channels.
 */
package com.evnonex.flowerlovers;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The photo effects. Each filter works on a copy of the source's pixels and returns a new bitmap
 * of the same size; the source is never changed, so Touchv4 can filter it again for the next pick.
 */
public class Effects {

	/**
	 * Fixed strengths for the filters that take no argument; the expected pixels in EffectsTest
	 * are worked out from these values.
	 */
	private static final float HUE_TURN = 120;
	private static final int BRIGHTNESS = 60;
	private static final float CONTRAST = 1.5f;
	private static final float SATURATION = 1.5f;
	private static final float TINT_STRENGTH = 0.4f;

	public static Bitmap doGreyscale(Bitmap src) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			// Luminance weights red 0.299, green 0.587 and blue 0.114; for (200, 100, 59) that is
			// 59.8 + 58.7 + 6.726 = 125.226, which rounds to grey 125.
			int grey = clamp(luminance(p[i]));
			p[i] = Color.argb(Color.alpha(p[i]), grey, grey, grey);
		}
		return bitmap(src, p);
	}

	public static Bitmap doInvert(Bitmap src) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			// XOR with 0x00FFFFFF turns each colour channel c into 255 - c, so 200 becomes 55, and
			// it leaves the alpha byte as it was.
			p[i] = p[i] ^ 0x00FFFFFF;
		}
		return bitmap(src, p);
	}

	public static Bitmap dohuefilter(Bitmap src) {
		int[] p = pixels(src);
		float[] hsv = new float[3];
		for (int i = 0; i < p.length; i++) {
			Color.colorToHSV(p[i], hsv);
			// The modulo keeps the hue in 0..360: red at 0 turns to 120, which is green, and a hue
			// of 300 wraps to 60.
			hsv[0] = (hsv[0] + HUE_TURN) % 360;
			p[i] = Color.HSVToColor(Color.alpha(p[i]), hsv);
		}
		return bitmap(src, p);
	}

	public static Bitmap dobrightness(Bitmap src) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			// Each channel gains BRIGHTNESS and stops at 255: 200 gives 255, 100 gives 160 and 59
			// gives 119.
			p[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) + BRIGHTNESS),
					clamp(Color.green(c) + BRIGHTNESS), clamp(Color.blue(c) + BRIGHTNESS));
		}
		return bitmap(src, p);
	}

	// channels move away from the middle grey, 128
	public static Bitmap docontrast(Bitmap src) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			// With CONTRAST 1.5, 200 goes to (72 * 1.5) + 128 = 236 and 59 goes to (-69 * 1.5) +
			// 128 = 24.5, which Math.round makes 25; anything below about 43 ends at 0.
			p[i] = Color.argb(Color.alpha(c), clamp((Color.red(c) - 128) * CONTRAST + 128),
					clamp((Color.green(c) - 128) * CONTRAST + 128),
					clamp((Color.blue(c) - 128) * CONTRAST + 128));
		}
		return bitmap(src, p);
	}

	// each pixel is moved part of the way toward the full colour at hue angle degree
	public static Bitmap dotint(Bitmap src, int degree) {
		// Saturation and value 1 give the pure colour at that hue; degree 60 is (255, 255, 0). Red
		// then keeps 255 in red and gains 0.4 * 255 = 102 in green.
		int tint = Color.HSVToColor(new float[] { degree, 1, 1 });
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			p[i] = Color.argb(Color.alpha(c),
					clamp(Color.red(c) + (Color.red(tint) - Color.red(c)) * TINT_STRENGTH),
					clamp(Color.green(c) + (Color.green(tint) - Color.green(c)) * TINT_STRENGTH),
					clamp(Color.blue(c) + (Color.blue(tint) - Color.blue(c)) * TINT_STRENGTH));
		}
		return bitmap(src, p);
	}

	// a box blur: each pixel becomes the mean of the pixels within radius of it, across then down
	public static Bitmap doblurimage(Bitmap src, int radius) {
		int w = src.getWidth(), h = src.getHeight();
		// Blurs along rows (dx 1) into a new array, then blurs that result along columns (dy 1),
		// so the window is square, 2 * radius + 1 on a side away from the edges. Each pass
		// truncates its mean to an int.
		return bitmap(src, blur(blur(pixels(src), w, h, radius, 1, 0), w, h, radius, 0, 1));
	}

	// channels away from grey by the factor SATURATION, grey taken as the pixel's luminance
	public static Bitmap dosaturation(Bitmap src) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			// Pure grey keeps its value because the weights sum to 1. For (200, 60, 60) the grey
			// is 101.86, so red becomes 101.86 + 98.14 * 1.5, which rounds to 249, and green and
			// blue become 39.
			float grey = luminance(c);
			p[i] = Color.argb(Color.alpha(c), clamp(grey + (Color.red(c) - grey) * SATURATION),
					clamp(grey + (Color.green(c) - grey) * SATURATION),
					clamp(grey + (Color.blue(c) - grey) * SATURATION));
		}
		return bitmap(src, p);
	}

	// each colour channel is lowered to a multiple of offset
	public static Bitmap docolordepth(Bitmap src, int offset) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			// Offset must not be 0, or the int remainder throws ArithmeticException. With offset
			// 60, 200 becomes 180, 100 becomes 60 and 59 becomes 0.
			p[i] = Color.argb(Color.alpha(c), Color.red(c) - Color.red(c) % offset,
					Color.green(c) - Color.green(c) % offset, Color.blue(c) - Color.blue(c) % offset);
		}
		return bitmap(src, p);
	}

	/**
	 * One pass of the box blur along (dx, dy). Each output pixel averages those of the up to 2 *
	 * radius + 1 pixels on its line that lie inside the image, so edge pixels average fewer
	 * values. Radius must not be negative: d = 0 always counts while radius is 0 or more, so n is
	 * never 0.
	 */
	private static int[] blur(int[] src, int w, int h, int radius, int dx, int dy) {
		int[] out = new int[src.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int d = -radius; d <= radius; d++) {
					int sx = x + d * dx, sy = y + d * dy;
					if (sx >= 0 && sx < w && sy >= 0 && sy < h) {
						int c = src[sy * w + sx];
						a += Color.alpha(c);
						r += Color.red(c);
						g += Color.green(c);
						b += Color.blue(c);
						n++;
					}
				}
				// Integer division truncates, so 2 * 255 / 5 gives 102.
				out[y * w + x] = Color.argb(a / n, r / n, g / n, b / n);
			}
		}
		return out;
	}

	private static float luminance(int c) {
		return 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
	}

	private static int clamp(float v) {
		// Rounds before clamping: 24.5 gives 25, 300.2 gives 255 and -3 gives 0.
		return Math.max(0, Math.min(255, Math.round(v)));
	}

	private static int[] pixels(Bitmap src) {
		int[] p = new int[src.getWidth() * src.getHeight()];
		// The stride equals the width, so rows are packed with no gap and pixel (x, y) sits at
		// index y * width + x.
		src.getPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return p;
	}

	private static Bitmap bitmap(Bitmap src, int[] p) {
		// The output is always ARGB_8888, whatever the source's config.
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		out.setPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return out;
	}
}
