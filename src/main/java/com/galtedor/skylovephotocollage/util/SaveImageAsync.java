/*
 * Writes the bitmap as a PNG named mName.png into BitmapSaveUtil's folder on the AsyncTask's
 * background thread; doInBackground returns whether compress succeeded, and onPostExecute turns
 * that Boolean into one of two toast messages on the UI thread.
 */
package com.galtedor.skylovephotocollage.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the bitmap as name.png into BitmapSaveUtil's folder off the UI thread, then toasts the
 * outcome.
 */
public class SaveImageAsync extends AsyncTask<Void, Void, Boolean> {

	private Activity mActivity;
	private Bitmap mBitmap;
	private String mName;

	public SaveImageAsync(Activity activity, Bitmap bitmap, String name) {
		mActivity = activity;
		mBitmap = bitmap;
		mName = name;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File dir = new File(BitmapSaveUtil.getFolderPath(mActivity));
		// The result of mkdirs is not checked; if the folder cannot be made, opening the stream
		// throws and the catch returns false.
		dir.mkdirs();
		// try-with-resources closes the stream even when compress throws; a file with the same
		// name is overwritten.
		try (FileOutputStream fileOutputStream = new FileOutputStream(new File(dir, mName + ".png"))) {
			return mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean isSaved) {
		Toast.makeText(mActivity, isSaved ? "Saved Successfully" : "Saving Failed.",
				Toast.LENGTH_SHORT).show();
	}
}
