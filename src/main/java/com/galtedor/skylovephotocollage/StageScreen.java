/*
 * Collage editing screen built around a StageView. After the first layout the view gets its
 * measured size and loads the frame layout at selectedIndex. A frame chosen in FramesChooserDialog
 * updates both selectedIndex and the stage. Tapping a frame stores it in frameObjectSelected and
 * opens ImageChooserActivity. The returned path is decoded off the UI thread, scaled toward the
 * screen size, rotated by its EXIF tag and placed in the stored frame. Saving takes the stage
 * bitmap, asks for a file name and runs SaveImageAsync after showing an interstitial.
 */
package com.galtedor.skylovephotocollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galtedor.skylovephotocollage.ads.AdHelper;
import com.galtedor.skylovephotocollage.framework.FrameInfo;
import com.galtedor.skylovephotocollage.framework.FrameObject;
import com.galtedor.skylovephotocollage.framework.FramesChooserDialog;
import com.galtedor.skylovephotocollage.framework.OnFrameClickListener;
import com.galtedor.skylovephotocollage.framework.OnFrameSelectedListener;
import com.galtedor.skylovephotocollage.framework.StageView;
import com.galtedor.skylovephotocollage.util.BitmapSaveUtil;
import com.galtedor.skylovephotocollage.util.SaveImageAsync;

import java.io.IOException;
import java.util.Calendar;

public class StageScreen extends Activity implements OnFrameSelectedListener,
		OnFrameClickListener {

	/**
	 * This code picks out the image chooser's reply in onActivityResult.
	 */
	private static final int REQUEST_PHOTO_SELECTION = 11;
	private StageView stageView;
	/**
	 * This field is set on each frame tap and read only when the background decode finishes. If
	 * another frame is tapped before then, the image goes to the later frame.
	 */
	private FrameObject frameObjectSelected;
	private int screenWidth;
	private int screenHeight;
	/**
	 * The current frame layout index. It is passed to onLoadView and to the chooser dialog, and
	 * updated by onFrameSelected.
	 */
	private int selectedIndex = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView. Calling it after super.onCreate is still allowed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actvity_stage);

		// The screen size becomes the target size when picked photos are decoded.
		updateScreenDimensions();
		stageView = findViewById(R.id.mycustomview);

		// During onCreate the view has not been measured, so the stage is sized and loaded only
		// once layout has given it real dimensions.
		stageView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						stageView.setSize(stageView.getMeasuredWidth(),
								stageView.getMeasuredHeight());
						// The listener removes itself so that later layouts do not reload the
						// frame and throw away photos already placed.
						stageView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						stageView.onLoadView(selectedIndex, StageScreen.this);
					}
				});
	}

	private void updateScreenDimensions() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	public void onSelectFrames(View v) {
		// This screen is passed as the dialog's context and as its listener, along with the
		// current index.
		new FramesChooserDialog(this, this, selectedIndex);
	}

	public void onSave(View v) {
		// If the stage yields no bitmap, no save dialog is shown.
		Bitmap bitmap = stageView.getBitmap();
		if (bitmap != null) {
			fileSaveDialogOnExit(this, bitmap);
		}
	}

	public void fileSaveDialogOnExit(Context mContext, final Bitmap bitmap) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so March gives 2. No field is zero-padded, so minute 7
		// appears as "7".
		final String fileName = calendar.get(Calendar.YEAR) + "-"
				+ calendar.get(Calendar.MONTH) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "-"
				+ calendar.get(Calendar.HOUR_OF_DAY) + "-"
				+ calendar.get(Calendar.MINUTE) + "-"
				+ calendar.get(Calendar.SECOND);

		AlertDialog.Builder fileSaveAlertBuilder = new AlertDialog.Builder(this);
		fileSaveAlertBuilder.setTitle("File Save");
		fileSaveAlertBuilder
				.setMessage("You can rename file. Image will save at below given path ");
		LayoutInflater inflater = getLayoutInflater();
		fileSaveAlertBuilder.setCancelable(false);
		View saveTextView = inflater.inflate(R.layout.save_textview, null);
		final EditText fileNameEdittext = saveTextView
				.findViewById(R.id.save_edittext);
		fileNameEdittext.setText(fileName);
		TextView folderTextview = saveTextView
				.findViewById(R.id.textview_folder);
		folderTextview.setText(BitmapSaveUtil
				.getFolderPath(getApplicationContext()));
		fileSaveAlertBuilder.setView(saveTextView);
		fileSaveAlertBuilder.setPositiveButton("SAVE",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						String stringFileName = fileNameEdittext.getText()
								.toString();
						// An empty name skips the save, but the dialog is still dismissed below.
						if (stringFileName != null && stringFileName.length() > 0) {
							if (bitmap != null) {
								// The interstitial is requested before the background save starts,
								// on the same button press.
								AdHelper.showInterstitial(StageScreen.this);
								new SaveImageAsync(StageScreen.this, bitmap,
										stringFileName).execute();
							}
						}
						dialog.dismiss();
					}
				});
		fileSaveAlertBuilder.setNegativeButton("DISCARD",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog fileSaveAlert = fileSaveAlertBuilder.create();
		fileSaveAlert.show();
	}

	@Override
	public void onFrameSelected(FrameInfo frameInfo, int count) {
		// The index is stored so that the next chooser dialog and any reload start from this
		// layout.
		selectedIndex = count;
		stageView.changeFrameImage(frameInfo);
	}

	@Override
	public void onFrameClick(FrameObject frameObject) {
		frameObjectSelected = frameObject;
		showPhotoSelectDialog();
	}

	@Override
	public void onFrameDoubleClick(FrameObject frameObject) {
		// A double tap behaves the same as a single tap.
		frameObjectSelected = frameObject;
		showPhotoSelectDialog();
	}

	@Override
	public void onFrameLongClickListener(FrameObject frameObject) {

	}

	private void setBitmapOnSelectedFrame(Bitmap bitmap) {
		if (bitmap != null) {
			// Without a tapped frame, the decoded bitmap is not placed anywhere.
			if (frameObjectSelected != null) {
				frameObjectSelected.setBitmapImage(bitmap);
				stageView.invalidate();
			}
		}
	}

	private void showPhotoSelectDialog() {
		Intent intent = new Intent(StageScreen.this, ImageChooserActivity.class);
		startActivityForResult(intent, REQUEST_PHOTO_SELECTION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PHOTO_SELECTION: {
			// A cancelled chooser or a reply with no data leaves the frame unchanged.
			if (resultCode == Activity.RESULT_OK && data != null) {
				String resultPath = data.getStringExtra("path");
				if (resultPath != null) {
					// Decoding a full photo can be slow, so it runs in the background, and the
					// result is applied on the UI thread in onPostExecute.
					new AsyncTask<String, Integer, Bitmap>() {

						@Override
						protected Bitmap doInBackground(String... params) {
							return getBitmapFromPath(StageScreen.this,
									screenWidth, screenHeight, params[0]);
						}

						@Override
						protected void onPostExecute(Bitmap result) {
							if (result != null) {
								setBitmapOnSelectedFrame(result);
							}
						}
					}.execute(resultPath);

				}
			}
		}
			break;
		}
	}

	public static Bitmap getBitmapFromPath(Context mContext,
			int reqBitmapWidth, int reqBitmapHeight, String imagePath) {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		// The first pass decodes only the bounds, filling outWidth and outHeight without
		// allocating pixels.
		BitmapFactory.decodeFile(imagePath, bitmapOptions);
		int orientation = 0;
		// If the EXIF data cannot be read, the orientation stays 0, which matches neither rotated
		// case, so the unswapped sizing branch is used.
		try {
			ExifInterface bitmapExif = new ExifInterface(imagePath);
			orientation = bitmapExif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {

		}
		bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions,
				reqBitmapWidth, reqBitmapHeight, orientation);
		bitmapOptions.inJustDecodeBounds = false;
		// The second pass decodes the pixels, reduced by the chosen sample size.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bitmapOptions);
		// rotateImage reads the EXIF tag again itself rather than taking the value read above.
		return rotateImage(bitmap, imagePath);
	}

	public static Bitmap rotateImage(Bitmap bitmap, String imagePath) {
		ExifInterface ei;
		try {
			ei = new ExifInterface(imagePath);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			Matrix matrix = new Matrix();
			float angle = 0;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				angle = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				angle = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				angle = 270;
			}
			// Only the three rotation tags turn the image. Any other value returns the bitmap as
			// it was decoded.
			if (angle != 0) {
				matrix.postRotate(angle);
				Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// The source is recycled once the rotated copy exists, so the caller must use only
				// the returned bitmap.
				bitmap.recycle();
				bitmap = newBitmap;
			}
		} catch (Exception e) {

		}
		// A null decode result throws inside the try, the catch swallows it, and null is returned
		// here.
		return bitmap;
	}

	public static int calculateInSampleSize(
			BitmapFactory.Options bitmapOptions, int reqWidth, int reqHeight,
			int orientation) {
		final int height = bitmapOptions.outHeight;
		final int width = bitmapOptions.outWidth;
		int inSampleSize = 1;
		// Files tagged 90 or 270 are stored sideways, so their height is compared with the width
		// target. For example, a file of 4000 by 3000 with a 1080 by 1920 target gives
		// round(3000/1080)=3 and round(4000/1920)=2, and the smaller value, 2, is used.
		if (((height > reqWidth) || (width > reqHeight))
				&& ((orientation == ExifInterface.ORIENTATION_ROTATE_90) || (orientation == ExifInterface.ORIENTATION_ROTATE_270))) {

			// Calculate ratios of height and width to requested height
			// and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqWidth);
			final int widthRatio = Math.round((float) width
					/ (float) reqHeight);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to
			// the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio
					: widthRatio;
		} else if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height
			// and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width
					/ (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to
			// the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio
					: widthRatio;
		}
		// The ratio is rounded down to a power of two: 6 becomes 4, 3 becomes 2, and 20 becomes
		// 16. A ratio of 0, which occurs when one side is far below its target, passes through
		// unchanged, and BitmapFactory treats it as 1.
		if (inSampleSize > 16) {
			inSampleSize = 16;
		} else if (inSampleSize > 8) {
			inSampleSize = 8;
		} else if (inSampleSize > 4) {
			inSampleSize = 4;
		} else if (inSampleSize > 2) {
			inSampleSize = 2;
		}
		return inSampleSize;
	}

	@SuppressWarnings("deprecation")
	private Point getDisplaySize(final Context context) {
		final Point point = new Point();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		point.x = displayMetrics.widthPixels;
		point.y = displayMetrics.heightPixels;
		return point;
	}

	/**
	 * Resolves a media content URI to a file path by reading the DATA column of the first row. The
	 * finally block closes the cursor whether or not the read throws.
	 */
	public static String getPath(final Context context, final Uri uri) {

		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri, proj, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			Log.e("P", cursor.getString(column_index) + "");
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
