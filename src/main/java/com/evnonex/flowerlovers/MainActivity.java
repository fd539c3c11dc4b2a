/*
 * Starts the system picker for an image from external media and turns the returned URI into a file
 * path. It stores that path in the static selectedImagePath and only then starts Touchv4, which
 * reads the field. The static field is the only link between the two screens, so it must be set
 * before Touchv4 starts.
 */
package com.evnonex.flowerlovers;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

// the launcher screen: one button that picks a photo and opens it in the editor, Touchv4
public class MainActivity extends Activity {

	/**
	 * Ties the picker's result to this button; results with any other request code are ignored.
	 */
	private static final int SELECT_PICTURE = 1;

	// the picked photo's file path, read by Touchv4
	public static String selectedImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Button choose = findViewById(R.id.choose);
		choose.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, SELECT_PICTURE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no data, starts nothing and leaves the previous path in
		// the field.
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
			selectedImagePath = getPath(data.getData());
			startActivity(new Intent(this, Touchv4.class));
		}
	}

	// a file URI holds the path itself; a content URI has it in the media store's DATA column
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// With no cursor or no row, path stays null, and that null is what gets stored in
		// selectedImagePath.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			// The cursor is closed only after the path has been read from it.
			cursor.close();
		}
		return path;
	}
}
