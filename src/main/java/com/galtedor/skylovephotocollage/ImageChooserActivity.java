/*
 * Has no layout of its own: on creation it starts the system image picker, and when that answers
 * it turns the picked content Uri into a file path through StageScreen.getPath, sets it as the
 * result and finishes.
 */
package com.galtedor.skylovephotocollage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Lets the user pick one of the device's images and returns its file path as the extra "path".
 */
public class ImageChooserActivity extends Activity {

	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick sets no result, so the caller sees the Activity default,
		// RESULT_CANCELED, with no data; finish runs in every case.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			setResult(RESULT_OK, new Intent().putExtra("path",
					StageScreen.getPath(this, data.getData())));
		}
		finish();
	}
}
