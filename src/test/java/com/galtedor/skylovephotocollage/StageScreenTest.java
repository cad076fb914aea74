/*
 * Drives the real StageScreen under Robolectric and checks the outcome by reading pixels off the
 * StageView. setUp runs AsyncTask work inline and registers a media content provider of its own
 * whose every query returns pickedPath, so StageScreen.getPath resolves the picked Uri to a file
 * the test chose. choose walks the whole round trip: the stage starts ImageChooserActivity, that
 * starts ACTION_PICK, the test answers it, and the chooser's result is fed back to the stage. tap
 * sends a down and an up at one point; clickBarButton presses a child of the stage view's sibling.
 */
package com.galtedor.skylovephotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.adslibrary.AdsActivity;
import com.galtedor.skylovephotocollage.framework.StageView;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The stage on Robolectric's 320x470 screen: the 800x480 frame art is fitted as 320x192 at y 115,
 * so frame 4's slots are centred at (82, 189) and (222, 236).
 */
@RunWith(RobolectricTestRunner.class)
public class StageScreenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StageScreen stage;
	private StageView stageView;
	/**
	 * What the media provider answers to any query; choose sets it before delivering the pick.
	 */
	private String pickedPath;

	@Before
	public void setUp() {
		// Background work runs on the calling thread at execute; results posted to the main looper
		// still need an idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The device's media store: a picked image's Uri gives its file path.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			// MatrixCursor rejects a row whose length differs from the column count, so this
			// serves only queries that ask for exactly one column.
			public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
				MatrixCursor cursor = new MatrixCursor(columns);
				cursor.addRow(new Object[] { pickedPath });
				return cursor;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
		});
		// setup takes the activity to resumed and visible, so the stage view has its size and
		// first frame before each test.
		stage = Robolectric.buildActivity(StageScreen.class).setup().get();
		stageView = stage.findViewById(R.id.mycustomview);
	}

	private int pixel(int x, int y) {
		// Renders the whole view into a new bitmap on every call, so each reading shows the
		// current state.
		Bitmap bitmap = Bitmap.createBitmap(stageView.getWidth(), stageView.getHeight(),
				Bitmap.Config.ARGB_8888);
		stageView.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private boolean isPhoto(int pixel) {
		// The test photo is pure blue while the grey placeholder is 204 in every channel, so grey
		// never passes; the margins allow for JPEG's colour shifts.
		return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
	}

	private void tap(int x, int y) {
		stageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		stageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void clickBarButton(int index) {
		((ViewGroup) ((ViewGroup) stageView.getParent()).getChildAt(1)).getChildAt(index)
				.performClick();
	}

	/** A blue photo, 1600x800 as stored, to be turned by its EXIF orientation 6. */
	private String photo() throws Exception {
		File file = tmp.newFile();
		// Stored as 1600x800; EXIF orientation 6 means the picture is shown turned 90 degrees
		// clockwise, so an upright load is 800x1600.
		Bitmap bitmap = Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		return file.getPath();
	}

	/** Answers the chooser the stage started with the picked file, or cancels it for null. */
	private void choose(String path) {
		// The stage must have started the chooser for a result; its intent is reused to route the
		// answer back.
		ShadowActivity.IntentForResult request = shadowOf(stage).getNextStartedActivityForResult();
		assertEquals(ImageChooserActivity.class.getName(),
				request.intent.getComponent().getClassName());
		ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class,
				request.intent).setup().get();
		ShadowActivity chooserShadow = shadowOf(chooser);
		// The chooser's own picker request; the provider turns the fixed Uri given below into
		// pickedPath.
		Intent picker = chooserShadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// Set before the result is delivered, so the provider's query sees this path.
		pickedPath = path;
		chooserShadow.receiveResult(picker, path == null ? Activity.RESULT_CANCELED
				: Activity.RESULT_OK, path == null ? null : new Intent().setData(
				Uri.parse("content://media/external/images/media/1")));
		// The chooser finishes either way, with a result set only for a successful pick.
		assertTrue(chooser.isFinishing());
		// Passes on exactly what the chooser set, RESULT_CANCELED and no data for a cancel.
		shadowOf(stage).receiveResult(request.intent, chooserShadow.getResultCode(),
				chooserShadow.getResultIntent());
		// the user takes a while to pick, so the next tap starts a new tap count
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void stageOpensOnFrameFourWithTwoEmptySlots() {
		// Frame 4, index 3, is loaded at start: frame art at this point, grey at both slot
		// centres, and nothing drawn above the fitted frame, since y 50 is less than 115.
		assertEquals(0xFF1E8449, pixel(300, 130));
		assertEquals(Color.LTGRAY, pixel(82, 189));
		assertEquals(Color.LTGRAY, pixel(222, 236));
		assertEquals(0, Color.alpha(pixel(160, 50)));
	}

	@Test
	public void chooserOpensOnTheCurrentFrameAndDoneSwapsIt() {
		// Button 0 opens a dialog whose pager holds all 7 frames and starts at the current one,
		// index 3.
		clickBarButton(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewPager pager = dialog.findViewById(R.id.pager);
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(3, pager.getCurrentItem());
		assertTrue(dialog.findViewById(R.id.indicator) instanceof CirclePageIndicator);

		pager.setCurrentItem(1);
		// Done applies the pager's current page, frame 2 at index 1, and closes the dialog.
		dialog.findViewById(R.id.buttonBackgroundDone).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0xFFD35400, pixel(10, 200));
		// frame 2's second slot shows grey to x 300, frame 4's only to 282
		assertEquals(Color.LTGRAY, pixel(290, 250));
	}

	@Test
	public void tappedSlotTakesThePickedPhotoUpright() throws Exception {
		// A cancelled pick leaves the slot grey.
		tap(82, 189);
		choose(null);
		assertEquals(Color.LTGRAY, pixel(82, 189));

		tap(82, 189);
		choose(photo());
		// 800x1600 upright, fitted as 62x124 into the 132x124 slot
		assertTrue(isPhoto(pixel(82, 140)));
		assertFalse(isPhoto(pixel(122, 189)));

		// After two taps in a row, cancelling the chooser keeps the photo already in the slot.
		tap(82, 189);
		tap(82, 189);
		choose(null);
		assertTrue(isPhoto(pixel(82, 189)));
	}

	@Test
	public void saveWritesTheCollageOnceEverySlotIsFilled() throws Exception {
		// With a slot still empty no dialog appears, because StageView.getBitmap returns null
		// until every slot is filled.
		clickBarButton(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		String photo = photo();
		tap(82, 189);
		choose(photo);
		tap(222, 236);
		choose(photo);
		clickBarButton(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = dialog.findViewById(R.id.save_edittext);
		// The default name is built from the clock: four digits, then five fields of one or two
		// digits.
		assertTrue(name.getText().toString().matches("\\d{4}(-\\d{1,2}){5}"));
		// The folder is BitmapSaveUtil's path, so app_name resolves to Photo Collage here.
		String folder = Environment.getExternalStorageDirectory() + "/Photo Collage";
		assertEquals(folder, ((android.widget.TextView) dialog.findViewById(R.id.textview_folder))
				.getText().toString());

		name.setText("card");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling delivers the save's result, and a successful save also starts AdsActivity through
		// AdHelper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AdsActivity.class.getName(),
				shadowOf(stage).getNextStartedActivity().getComponent().getClassName());
		Bitmap saved = BitmapFactory.decodeFile(folder + "/card.png");
		// The file holds only the frame's area, 320x192, so screen row 236 becomes row 121.
		assertEquals(320, saved.getWidth());
		assertEquals(192, saved.getHeight());
		assertTrue(isPhoto(saved.getPixel(222, 236 - 115)));
		// Cleared so the next check for no started activity is not answered by this one.
		shadowOf(stage).clearNextStartedActivities();

		clickBarButton(1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.save_edittext)).setText("");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(stage).getNextStartedActivity());
		assertEquals(1, new File(folder).list().length);

		clickBarButton(1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only dismisses the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sampleSizeComparesSidewaysPhotosWithTheTurnedTarget() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4000;
		options.outHeight = 2000;
		// With orientation 6 the 4000x2000 photo is compared with the target turned to 2000x1000,
		// so both sides differ by 2; upright, 4000x2000 against 1000x2000 gives 1 although the
		// widths differ fourfold.
		assertEquals(2, StageScreen.calculateInSampleSize(options, 1000, 2000, 6));
		assertEquals(1, StageScreen.calculateInSampleSize(options, 1000, 2000, 1));
		// ratios snap down to a power of two, at most 16
		assertEquals(4, StageScreen.calculateInSampleSize(options, 570, 285, 1));
		// 4000/570 and 2000/285 are both about 7, which gives 4 above; here 4000/100 = 40 is
		// capped at 16.
		assertEquals(16, StageScreen.calculateInSampleSize(options, 100, 50, 1));
	}
}
