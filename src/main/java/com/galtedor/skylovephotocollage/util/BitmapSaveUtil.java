/*
 * Builds the save folder's path from the external storage root and the app_name string; it does
 * not create the folder.
 */
package com.galtedor.skylovephotocollage.util;

import android.content.Context;
import android.os.Environment;

import com.galtedor.skylovephotocollage.R;

/**
 * Where the collage is saved: a folder named after the app on external storage.
 */
public class BitmapSaveUtil {

	public static String getFolderPath(Context context) {
		return Environment.getExternalStorageDirectory() + "/"
				+ context.getString(R.string.app_name);
	}
}
