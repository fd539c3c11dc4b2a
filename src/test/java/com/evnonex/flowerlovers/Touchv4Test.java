/*
 * Before every test, writes a fresh 600 x 300 JPEG of one flat colour and opens Touchv4 on it. The
 * tests check behaviour through the fields Touchv4 exposes: the frame and effects galleries, the
 * photo container and its last child, and the share button. Pictures are checked by drawing views
 * into bitmaps and reading pixels, and gestures by dispatching built MotionEvents at points
 * relative to the shown photo. Sharing is checked by the files left in the Flower Lovers folder
 * and by the intents started.
 */
package com.evnonex.flowerlovers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.photo.sharekit.Photoshare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Touchv4Test {

	/**
	 * A flat colour lets any pixel of the photo not covered by a frame be compared with this
	 * value, allowing for JPEG's small colour errors.
	 */
	static final int PHOTO = Color.rgb(40, 160, 60);

	private Touchv4 activity;

	static File writePhoto(String name, int width, int height) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(PHOTO);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 95 is lossy, so pixels read back come out near PHOTO but not always equal,
			// which is why assertColour allows some error.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	static void assertColour(int expected, int actual) {
		// Red, green and blue must each differ by less than 16; alpha is not compared. A failure
		// message shows the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 16
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
	}

	@Before
	public void openPhoto() throws IOException {
		// The path must be set before Touchv4 is built, because Touchv4 reads it during setup.
		MainActivity.selectedImagePath = writePhoto("photo.jpg", 600, 300).getPath();
		activity = Robolectric.buildActivity(Touchv4.class).setup().get();
		// Idling the main looper runs anything Touchv4 posted during setup before the test starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap shot(View view) {
		// The view must have a size, or createBitmap throws IllegalArgumentException for a width
		// or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private View shownPhoto() {
		// The last child of the photo container is the view these tests treat as the shown photo.
		return activity.photo.getChildAt(activity.photo.getChildCount() - 1);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY) // the native host's decodeFile keeps its own stream open
	public void openingThePhotoLeavesItClosed() throws IOException {
		// toRealPath resolves any links, so the path compares equal to the targets that
		// /proc/self/fd points to.
		Path photo = Paths.get(MainActivity.selectedImagePath).toRealPath();
		// Each entry in /proc/self/fd is a symbolic link to a file this process has open, so the
		// photo must not be among the targets. This only works on Linux.
		try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
			assertFalse(open.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(photo);
				} catch (IOException gone) {
					return false;
				}
			}));
		}
	}

	@Test
	public void framePickLaysThatFrameOverThePhoto() {
		// both galleries are shifted left by half the screen
		int half = activity.getResources().getDisplayMetrics().widthPixels / 2;
		assertEquals(-half, ((ViewGroup.MarginLayoutParams) activity.frame.getLayoutParams()).leftMargin);
		assertEquals(-half, ((ViewGroup.MarginLayoutParams) activity.effects.getLayoutParams()).leftMargin);
		activity.frames.performClick();
		assertEquals(View.VISIBLE, activity.frame.getVisibility());
		// The frame gallery is expected to hold 23 frames.
		assertEquals(23, activity.frame.getAdapter().getCount());

		// Position 4 is expected to lay frame big5 over the photo, so frame drawables are numbered
		// from 1.
		activity.frame.performItemClick(null, 4, 4);

		assertEquals(View.GONE, activity.frame.getVisibility());
		Bitmap big5 = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.big5)).getBitmap();
		// sameAs compares both size and pixels.
		assertTrue(((BitmapDrawable) activity.frame1.getBackground()).getBitmap().sameAs(big5));
	}

	@Test
	public void effectPickShowsThatEffectOnScreen() {
		activity.fxbut.performClick();
		assertEquals(View.VISIBLE, activity.effects.getVisibility());
		// The effects gallery is expected to hold 10 items, with the one at position 1 titled
		// Gray.
		assertEquals(10, activity.effects.getAdapter().getCount());
		View item = activity.effects.getAdapter().getView(1, null, activity.effects);
		assertEquals("Gray", ((TextView) item.findViewById(R.id.title)).getText().toString());

		// Idling lets anything posted by the pick run before the photo is drawn.
		activity.effects.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, activity.effects.getVisibility());
		Bitmap screen = shot(shownPhoto());
		int centre = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
		// Equal channels show grey. PHOTO's luminance is about 113, so the check above 80 rules
		// out black, and alpha 255 shows the photo really covers the centre.
		assertEquals(Color.red(centre), Color.green(centre));
		assertEquals(Color.green(centre), Color.blue(centre));
		assertTrue(Color.alpha(centre) == 255 && Color.red(centre) > 80);
	}

	// the top and left edges of the drawn photo, along the view's middle lines
	private int[] photoEdges() {
		Bitmap screen = shot(shownPhoto());
		int top = 0, left = 0;
		while (Color.alpha(screen.getPixel(screen.getWidth() / 2, top)) == 0) top++;
		while (Color.alpha(screen.getPixel(left, screen.getHeight() / 2)) == 0) left++;
		return new int[] { top, left };
	}

	private void touch(int action, float... xy) {
		int[] at = new int[2];
		// Events are dispatched to the whole activity in window coordinates, so the view's
		// position in the window is added to the offsets passed in.
		shownPhoto().getLocationInWindow(at);
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[0] + xy[2 * i];
			coords[i].y = at[1] + xy[2 * i + 1];
		}
		// Times, meta state, buttons, device, edge flags, source and flags are all 0, and both
		// precisions are 1; only the action, pointer ids and coordinates matter here.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void oneFingerDragMovesThePhoto() {
		View view = shownPhoto();
		int[] before = photoEdges();
		// Before any touch the photo shows 250 high, centred vertically, with its left edge at the
		// view's left edge; the vertical check allows 1 pixel for halving an odd height.
		assertEquals((view.getHeight() - 250) / 2, before[0], 1);
		assertEquals(0, before[1]);

		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The down event only saves the baseline; the two moves then shift the photo 20 pixels
		// down each, 40 in all, and only the top edge is checked.
		touch(MotionEvent.ACTION_MOVE, 110, 120);
		touch(MotionEvent.ACTION_MOVE, 120, 140);
		touch(MotionEvent.ACTION_UP, 120, 140);

		assertEquals(before[0] + 40, photoEdges()[0]);
	}

	@Test
	public void twoFingersPinchToScaleAndTurnToRotate() {
		View view = shownPhoto();
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, cx - 100, cy);
		// The pointer index 1 in the high bits marks the second finger going down. The finger
		// count changes from one to two, so this event only saves a new baseline.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 100, cy, cx + 100, cy);
		// The span shrinks from 200 to 100 about an unchanged midpoint, so the photo halves about
		// the centre with no shift: 500 x 250 becomes 250 x 125.
		touch(MotionEvent.ACTION_MOVE, cx - 50, cy, cx + 50, cy);

		// half size: 250 x 125 about the centre
		int[] pinched = photoEdges();
		assertEquals(cy - 62.5f, pinched[0], 1);
		assertEquals(cx - 125, pinched[1], 1);

		// a quarter turn of the fingers turns the photo upright: 125 x 250
		touch(MotionEvent.ACTION_MOVE, cx, cy - 50, cx, cy + 50);
		int[] turned = photoEdges();
		assertEquals(cy - 125, turned[0], 1);
		assertEquals(cx - 62.5f, turned[1], 1);
	}

	private File[] saved() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "Flower Lovers").listFiles();
		// listFiles gives null when the folder does not exist, which counts as no files saved.
		return files == null ? new File[0] : files;
	}

	@Test
	public void shareWithoutFrameAsksForOneAndSavesNothing() {
		// With no frame picked, share is expected to show an alert and neither save a file nor
		// start anything.
		activity.share.performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please select A Frame", shadowOf(dialog).getMessage().toString());
		assertEquals(0, saved().length);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareSavesFramedPictureAndHandsItToPhotoshare() {
		activity.frame.performItemClick(null, 0, 0);
		activity.share.performClick();

		File[] files = saved();
		assertEquals(1, files.length);
		Bitmap jpeg = BitmapFactory.decodeFile(files[0].getPath());
		// The saved JPEG is expected to match the size of ownphoto.
		assertEquals(activity.ownphoto.getWidth(), jpeg.getWidth());
		assertEquals(activity.ownphoto.getHeight(), jpeg.getHeight());
		Bitmap big1 = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.big1)).getBitmap();
		// Near the corner the frame covers the photo, so that pixel should match big1, while the
		// centre should still show PHOTO.
		assertColour(big1.getPixel(0, 0), jpeg.getPixel(2, 2));
		assertColour(PHOTO, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Photoshare.class.getName(), started.getComponent().getClassName());
		// The saved file is handed to Photoshare as a file URI in the intent data.
		assertEquals(Uri.fromFile(files[0]), started.getData());

		Photoshare photoshare = Robolectric.buildActivity(Photoshare.class, started).setup().get();
		// Photoshare forwards that URI to a chooser for an ACTION_SEND of a JPEG and then
		// finishes.
		Intent chooser = shadowOf(photoshare).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(started.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(photoshare.isFinishing());
	}

	@Test
	public void shareWithNoCaptureSharesNoEmptyFile() {
		activity.frame.performItemClick(null, 0, 0);
		// a view with no size has no drawing cache
		activity.ownphoto.layout(0, 0, 0, 0);
		activity.share.performClick();

		assertEquals(0, saved().length);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void secondShareWithNothingChangedSharesTheSameFile() {
		activity.frame.performItemClick(null, 0, 0);
		activity.share.performClick();
		Uri first = shadowOf(activity).getNextStartedActivity().getData();

		activity.share.performClick();

		// A second share with nothing changed must reuse the first file: still one file, and the
		// same URI handed on.
		assertEquals(1, saved().length);
		assertEquals(first, shadowOf(activity).getNextStartedActivity().getData());
	}
}
