/*
 * Small working replacement for the sharekit library's Photoshare screen, which no registry
 * serves. It hands the image in its intent data to other apps through a chooser for
 * ACTION_SEND, then finishes.
 */
package com.photo.sharekit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Photoshare extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/jpeg");
		send.putExtra(Intent.EXTRA_STREAM, getIntent().getData());
		startActivity(Intent.createChooser(send, "Share"));
		finish();
	}
}
