/*
 * Writes a bitmap as a PNG file under the app's folder in external storage on a background thread
 * and reports the result with toasts. The constructor shows the starting toast, doInBackground
 * runs saveImage, and onPostExecute reads the isSaved field that saveImage's result is stored in.
 * Transparent borders are cropped off before writing, and the written bitmap is recycled
 * afterwards.
 */
package com.galtedor.skylovephotocollage.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.galtedor.skylovephotocollage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * 
 * @SaveTask - saving a bitmap to SdCard
 *
 */
public class SaveTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Each task keeps its own, so a second save started while one runs does not replace them.
	 */
	private Context mContext;
	private Bitmap mViewBitmap;

	private boolean isSaved;

	public SaveTask(Context context, Bitmap bitmap) {
		mContext = context;
		mViewBitmap = bitmap;

		Toast.makeText(mContext, "Saving...", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected Void doInBackground(Void... params) {

		isSaved = saveImage();

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		if (isSaved)
			Toast.makeText(mContext, "Saved Successfully", Toast.LENGTH_SHORT)
					.show();
		else
			Toast.makeText(mContext, "Saving Failed.", Toast.LENGTH_SHORT)
					.show();

		super.onPostExecute(result);
	}

	public boolean saveImage() {

		mViewBitmap = cropTransparentArea(mViewBitmap);

		String folder = "Frame Board Framework";
		// A failure to create the folder surfaces as an exception when the stream is opened; it is
		// caught, and the result stays false.
		File dir = new File(Environment.getExternalStorageDirectory() + "/"
				+ mContext.getString(R.string.app_name) + "/" + folder + "/");
		// The current time in milliseconds keeps the names of successive saves apart.
		String fileName = folder + "_"
				+ Calendar.getInstance().getTimeInMillis();

		if (!dir.exists()) {
			dir.mkdirs();
		}
		File mFile = new File(dir, fileName + ".png");

		boolean isSaved = false;

		try (FileOutputStream fileOutputStream = new FileOutputStream(mFile)) {

			// The quality argument has no effect for PNG, which is lossless; the save is only
			// reported as successful when compress returns true.
			boolean compressed = mViewBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

			fileOutputStream.flush();
			fileOutputStream.close();
			isSaved = compressed;
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// When cropping found no non-transparent pixel, the bitmap recycled here is the very one
		// passed to the constructor.
		if (mViewBitmap != null) {
			mViewBitmap.recycle();
			mViewBitmap = null;
		}
		return isSaved;
	}

	private static Bitmap cropTransparentArea(Bitmap bitmap) {

		int i, j, minX, minY, maxX, maxY;

		minX = bitmap.getWidth();
		minY = bitmap.getHeight();
		maxX = maxY = 0;
		for (i = 0; i < bitmap.getWidth(); i++) {

			for (j = 0; j < bitmap.getHeight(); j++) {

				// Only pixels equal to Color.TRANSPARENT, which is zero, count as empty.
				if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {

					if (minY > j)
						minY = j;

					if (maxY < j)
						maxY = j;

					if (minX > i)
						minX = i;

					if (maxX < i)
						maxX = i;

				}
			}
		}

		// max values are inclusive pixel positions
		int lengthX = maxX - minX + 1;
		int lengthY = maxY - minY + 1;

		// Example: content spanning x 10 to 19 and y 5 to 9 gives a 10 by 5 crop at (10,5). A
		// fully empty bitmap leaves minX at the width and maxX at 0, so lengthX is not positive
		// and the bitmap is returned unchanged.
		if (lengthX > 0 && lengthY > 0)
			return Bitmap.createBitmap(bitmap, minX, minY, lengthX, lengthY);
		else
			return bitmap;
	}
}
