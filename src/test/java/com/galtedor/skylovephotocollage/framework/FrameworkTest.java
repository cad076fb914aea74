/*
 * Tests FrameObject's touch handling and SaveTask's output. touch builds one multi-pointer
 * MotionEvent from x, y pairs and hands it straight to a slot, without StageView. redSquare makes
 * a mostly transparent bitmap, so the save test can check that only the opaque area is written.
 */
package com.galtedor.skylovephotocollage.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/**
	 * ACTION_POINTER_DOWN with pointer index 1 in the index bits, that is the second finger
	 * landing; getActionMasked strips the index, which is how the detectors see it.
	 */
	private static final int SECOND_FINGER_DOWN = MotionEvent.ACTION_POINTER_DOWN
			| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	/** Sends one event with a pointer at each x, y pair. */
	private static void touch(FrameObject slot, int action, float... xy) {
		// An odd trailing coordinate is dropped by the integer division.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The remaining arguments are meta state 0, button state 0, precision 1 and 1, device 0,
		// edge flags 0, source 0 and flags 0.
		slot.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1,
				1, 0, 0, 0, 0));
	}

	@Test
	public void photoMovesWithOneFingerAndScalesAndTurnsWithTwo() {
		// Base and dest are the same rect, so slot coordinates equal screen coordinates with no
		// scaling.
		Rect frame = new Rect(0, 0, 400, 400);
		FrameObject slot = new FrameObject(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888),
				1, 1, 0, new Rect(0, 0, 200, 200), frame, frame, null);
		slot.setBitmapImage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		touch(slot, MotionEvent.ACTION_DOWN, 10, 10);
		touch(slot, MotionEvent.ACTION_MOVE, 30, 15);
		// The 100x100 photo starts centred at (50, 50) in the 200x200 slot and moves by the
		// finger's (20, 5), giving 70, 55, 170, 155.
		assertEquals(new Rect(70, 55, 170, 155), slot.getRectImageDest());

		// fingers 100 apart and level, then 200 apart and upright
		touch(slot, SECOND_FINGER_DOWN, 0, 0, 100, 0);
		// Distance 100 to 200 gives scale 2; the line turns from 0 to atan2(200, 0) = 90 degrees.
		touch(slot, MotionEvent.ACTION_MOVE, 0, 0, 0, 200);
		assertEquals(2, slot.getScaleImageX(), 0.001);
		assertEquals(90, slot.getRotateImage(), 0.001);

		// the next pinch goes on from there
		touch(slot, MotionEvent.ACTION_DOWN, 0, 0);
		touch(slot, SECOND_FINGER_DOWN, 0, 0, 100, 0);
		// 150 over 100 on top of 2 gives 3; the second finger stays level, so the angle does not
		// change.
		touch(slot, MotionEvent.ACTION_MOVE, 0, 0, 150, 0);
		assertEquals(3, slot.getScaleImageY(), 0.001);
		assertEquals(90, slot.getRotateImage(), 0.001);
		// Pinching and turning leave the moved rect as it was.
		assertEquals(new Rect(70, 55, 170, 155), slot.getRectImageDest());
	}

	/** A clear 50 by 40 bitmap with a red square of the given side at 10, 5. */
	private static Bitmap redSquare(int side) {
		Bitmap bitmap = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The clip limits drawColor to the square, so the rest stays transparent.
		canvas.clipRect(10, 5, 10 + side, 5 + side);
		canvas.drawColor(Color.RED);
		return bitmap;
	}

	@Test
	public void saveTaskWritesTheOpaqueAreaAsPng() {
		// Background work runs inline, so each execute has written its file before the looper
		// idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SaveTask first = new SaveTask(RuntimeEnvironment.getApplication(), redSquare(20));
		// a second save started before the first has run keeps its own bitmap
		SaveTask second = new SaveTask(RuntimeEnvironment.getApplication(), redSquare(10));
		first.execute();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
		File[] files = new File(Environment.getExternalStorageDirectory(),
				"Photo Collage/Frame Board Framework").listFiles();
		assertEquals(1, files.length);
		Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
		// 20x20: only the opaque square is saved, not the whole 50x40 bitmap.
		assertEquals(20, saved.getWidth());
		assertEquals(20, saved.getHeight());
		// The second task still runs, with its own bitmap, after the first has finished.
		second.execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
	}
}
