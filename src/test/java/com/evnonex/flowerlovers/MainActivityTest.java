/*
 * Drives MainActivity under Robolectric: presses its button, checks the picker intent, feeds a
 * result back, and looks at what starts next and at MainActivity.selectedImagePath. The tests
 * cover a file URI, a content URI answered by a provider registered under the media store
 * authority, a cancelled pick, and a file that holds no image. The first and last tests also start
 * Touchv4 to check how it treats the stored path.
 */
package com.evnonex.flowerlovers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	// answers the picker's content URI with a photo's path in the DATA column
	public static class PhotoProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns follow the caller's projection; getPath asks only for DATA, so
			// this single value lands in that column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "/storage/DCIM/rose.jpg" });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	// presses the button, answers the picker, and returns what MainActivity starts next
	private Intent pick(int resultCode, Uri photo) {
		// Setup runs the activity through create, start and resume, so the button exists and can
		// be clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.choose).performClick();
		// getNextStartedActivity takes the next started intent off the queue, so the later call
		// below sees only what starts after the picker, or null.
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
		// A null photo sends back no data intent, as a cancelled picker does.
		shadowOf(main).receiveResult(picker, resultCode, photo == null ? null : new Intent().setData(photo));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void pickedPhotoOpensInTouchv4TurnedAndSized() throws IOException {
		File photo = Touchv4Test.writePhoto("turned.jpg", 600, 300);
		ExifInterface exif = new ExifInterface(photo.getPath());
		// EXIF orientation 6 asks for a quarter turn clockwise, so Touchv4 is expected to show the
		// 600 x 300 photo upright, 250 wide and 500 tall, keeping the ratio of 1 to 2.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();

		Intent started = pick(Activity.RESULT_OK, Uri.fromFile(photo));

		assertEquals(Touchv4.class.getName(), started.getComponent().getClassName());
		assertEquals(photo.getPath(), MainActivity.selectedImagePath);
		// Touchv4 is built from the very intent MainActivity started.
		Robolectric.buildActivity(Touchv4.class, started).setup();
		assertEquals(250, Touchv4.resizeimage.getWidth());
		assertEquals(500, Touchv4.resizeimage.getHeight());
	}

	@Test
	public void contentUriIsReadThroughTheMediaStoreDataColumn() {
		// Registering under MediaStore.AUTHORITY makes the content URI below resolve to
		// PhotoProvider when getPath queries it.
		Robolectric.setupContentProvider(PhotoProvider.class, MediaStore.AUTHORITY);

		pick(Activity.RESULT_OK, Uri.parse("content://media/external/images/media/7"));

		assertEquals("/storage/DCIM/rose.jpg", MainActivity.selectedImagePath);
	}

	@Test
	public void cancelledPickStartsNothing() {
		// With RESULT_CANCELED nothing at all is started after the picker.
		assertNull(pick(Activity.RESULT_CANCELED, null));
	}

	@Test
	public void fileThatIsNoImageEndsTouchv4WithToast() throws IOException {
		// The file's name ends in .jpg but it holds text, so only its content can show that it is
		// not an image.
		File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
		try (FileWriter out = new FileWriter(text)) {
			out.write("no picture here");
		}
		// The path is set directly, skipping the picker; Touchv4 reads it when it is set up.
		MainActivity.selectedImagePath = text.getPath();

		Touchv4 touch = Robolectric.buildActivity(Touchv4.class).setup().get();

		assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
		// Touchv4 is expected to show the toast and then finish itself.
		assertTrue(touch.isFinishing());
	}
}
