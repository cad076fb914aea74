/*
 * One photo slot of a collage: a user image is scaled, rotated and dragged inside an offscreen
 * bitmap the size of the slot, and that bitmap is drawn onto the view canvas at rectDest, turned
 * by frameRotation. rectDest is in view coordinates, while rectImageDest is relative to the
 * offscreen bitmap, so the image is clipped to the slot. The scale and rotation detectors call
 * back into OnScale and OnRotation, and handleDrag moves the image and detects single and double
 * taps for the OnFrameClickListener. Until an image is set, the slot only reports clicks.
 */
package com.galtedor.skylovephotocollage.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 
 * @FrameObject = it handle a single frame and work both both image and shape,
 *              support touch event like scaling and rotating
 */
public class FrameObject implements ScaleGestureDetector.OnScaleGestureListener,
		RotationDetector.OnRotationGestureListener {

	private Bitmap bitmapImage;
	private Rect rectImageSource;
	private Rect rectImageDest;

	private float scaleImageX;
	private float scaleImageY;
	private float rotateImage;

	private Bitmap bitmap;

	private Canvas canvasDrawer;

	private Rect rectDest;
	private Rect rectSource;
	private ScaleGestureDetector scaleGestureDetector;
	private RotationDetector rotationDetector;

	private OnFrameClickListener frameClickListener;

	private long timeTap;
	private long timeDoubleTapInterval = 500;
	private int tapCount = 0;
	private int lastX;
	private int lastY;
	private boolean isDragging = false;
	/**
	 * Becomes true when setBitmapImage supplies an image; while it is false, gestures and dragging
	 * are ignored and every press reports onFrameClick instead.
	 */
	private boolean isUpdated = false;

	private float frameRotation = 0;

	public boolean isUpdated() {
		return isUpdated;
	}

	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

	private float rotateShape;

	public FrameObject(Bitmap bmpImage, float scaleImgX, float scaleImgY,
			float rotateImg, Rect rectShapeManually, Rect frameRectBase,
			Rect frameRectDest, OnFrameClickListener onFrameClickListener) {

		frameClickListener = onFrameClickListener;

		bitmapImage = bmpImage;

		this.scaleImageX = scaleImgX;
		this.scaleImageY = scaleImgY;
		this.rotateImage = rotateImg;

		this.rectImageSource = new Rect(0, 0, bitmapImage.getWidth(),
				bitmapImage.getHeight());

		// Scaling respect to frame width and height
		// (current frame width/frame base width)
		float frameWidthRatio = (float) frameRectDest.width()
				/ frameRectBase.width();
		// (current frame height/frame base height)
		float frameHeightRatio = (float) frameRectDest.height()
				/ frameRectBase.height();

		// map the manually given shape rect onto the current frame size
		rectDest = new Rect(
				(int) (rectShapeManually.left * frameWidthRatio),
				(int) (rectShapeManually.top * frameHeightRatio),
						(int) (rectShapeManually.right
						* frameWidthRatio), (int) (rectShapeManually.bottom
						* frameHeightRatio));

		// Example: with a base of 800x600 and a destination rect at (10,20) sized 400x300, both
		// ratios are 0.5, so shape rect (44,220,344,460) becomes (22,110,172,230), and this offset
		// moves it to (32,130,182,250), a 150x120 slot.
		rectDest.offset(frameRectDest.left, frameRectDest.top);

		// The base rect needs a nonzero size, and the scaled slot must be at least one pixel each
		// way, because Bitmap.createBitmap rejects a zero width or height.
		bitmap = Bitmap.createBitmap(rectDest.width(), rectDest.height(),
				Bitmap.Config.ARGB_8888);
		canvasDrawer = new Canvas(bitmap);

		rectSource = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		// The image is fitted inside the slot with its aspect ratio kept and is centered, or keeps
		// its own size when it is smaller than the slot in both directions.
		rectImageDest = FrameUtility.getScaledRect(rectImageSource,
				rectDest.width(), rectDest.height(), false, true);

		scaleGestureDetector = new ScaleGestureDetector(this);
		rotationDetector = new RotationDetector(this);

	}

	/**
	 * Repeats the constructor's mapping for a new frame size and rotation; the image's scale and
	 * rotation are kept, but rectImageDest is recomputed, so any drag offset is lost.
	 */
	public void updateFrameObject(Rect rectShapeManually, Rect frameRectBase,
			Rect frameRectDest, float frameRotation) {

		this.frameRotation = frameRotation;

		// Scaling respect to frame width and height
		// (current frame width/frame base width)
		float frameWidthRatio = (float) frameRectDest.width()
				/ frameRectBase.width();
		// (current frame height/frame base height)
		float frameHeightRatio = (float) frameRectDest.height()
				/ frameRectBase.height();

		// map the manually given shape rect onto the current frame size
		rectDest = new Rect(
				(int) (rectShapeManually.left * frameWidthRatio),
				(int) (rectShapeManually.top * frameHeightRatio),
						(int) (rectShapeManually.right
						* frameWidthRatio), (int) (rectShapeManually.bottom
						* frameHeightRatio));

		rectDest.offset(frameRectDest.left, frameRectDest.top);

		// The previous offscreen bitmap is recycled before a new one is allocated, so a reference
		// obtained earlier from getBitmapShape can no longer be drawn.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
		bitmap = Bitmap.createBitmap(rectDest.width(), rectDest.height(),
				Bitmap.Config.ARGB_8888);
		canvasDrawer = new Canvas(bitmap);

		rectSource = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		rectImageDest = FrameUtility.getScaledRect(rectImageSource,
				rectDest.width(), rectDest.height(), false, true);

	}

	public Bitmap getBitmapImage() {
		return bitmapImage;
	}

	/**
	 * Marks the slot as filled and refits the new image to the current slot, which also recenters
	 * it.
	 */
	public void setBitmapImage(Bitmap bitmapImage) {

		isUpdated = true;
		this.bitmapImage = bitmapImage;
		rectImageSource = new Rect(0, 0, this.bitmapImage.getWidth(),
				this.bitmapImage.getHeight());
		rectImageDest = FrameUtility.getScaledRect(rectImageSource,
				rectDest.width(), rectDest.height(), false, true);

	}

	public Bitmap getBitmapShape() {
		return bitmap;
	}

	public void setBitmapShape(Bitmap bitmapShape) {
		this.bitmap = bitmapShape;
	}

	public Rect getRectImageSource() {
		return rectImageSource;
	}

	public void setRectImageSource(Rect rectImageSource) {
		this.rectImageSource = rectImageSource;
	}

	public Rect getRectImageDest() {
		return rectImageDest;
	}

	public void setRectImageDest(Rect rectImageDest) {
		this.rectImageDest = rectImageDest;
	}

	public float getScaleImageX() {
		return scaleImageX;
	}

	public void setScaleImageX(float scaleImageX) {
		this.scaleImageX = scaleImageX;
	}

	public float getScaleImageY() {
		return scaleImageY;
	}

	public void setScaleImageY(float scaleImageY) {
		this.scaleImageY = scaleImageY;
	}

	public float getRotateImage() {
		return rotateImage;
	}

	public void setRotateImage(float rotateImage) {
		this.rotateImage = rotateImage;
	}

	public float getRotateShape() {
		return rotateShape;
	}

	public void setRotateShape(float rotateShape) {
		this.rotateShape = rotateShape;
	}

	public void dragImage(int dx, int dy) {
		rectImageDest.offset(dx, dy);
	}

	public void scaleImage(float sx, float sy) {
		scaleImageX = sx;
		scaleImageY = sy;
	}

	public void rotateImage(float rotate) {
		rotateImage = rotate;
	}

	public void rotateShape(float rotate) {
		rotateShape = rotate;
	}

	public void draw(Canvas canvas) {

		// The offscreen bitmap is reused, so it is cleared on every draw; otherwise it would keep
		// the image at its previous position.
		canvasDrawer.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		// Scale and rotation act about the image's center inside the offscreen bitmap; save and
		// restore keep these transforms from piling up across draws.
		canvasDrawer.save();
		canvasDrawer.scale(scaleImageX, scaleImageY,
				rectImageDest.centerX(), rectImageDest.centerY());
		canvasDrawer.rotate(rotateImage, rectImageDest.centerX(),
				rectImageDest.centerY());
		canvasDrawer.drawBitmap(bitmapImage, rectImageSource,
				rectImageDest, null);
		canvasDrawer.restore();

		canvas.save();
		// The whole slot bitmap is rotated about its own center, separately from the image
		// rotation applied above.
		canvas.rotate(frameRotation, rectDest.centerX(), rectDest.centerY());
		canvas.drawBitmap(bitmap, rectSource, rectDest, null);
		canvas.restore();
		Log.e("rotation", frameRotation + "");
	}

	public void onTouchEvent(MotionEvent event) {
		// Scale and rotation gestures act only once an image is set; handleDrag always runs so
		// that taps still reach the listener.
		if (isUpdated) {
			scaleGestureDetector.onTouchEvent(event);
			rotationDetector.onTouchEvent(event);
		}
		handleDrag(event);
	}

	private void handleDrag(MotionEvent event) {

		// Events with two or more pointers are left to the gesture detectors.
		if (event.getPointerCount() < 2) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_POINTER_UP:

				lastX = (int) event.getX();
				lastY = (int) event.getY();

				break;

			case MotionEvent.ACTION_DOWN:

				lastX = (int) event.getX();
				lastY = (int) event.getY();
				// timeTap is only started here when no tap sequence is running; otherwise it keeps
				// the time of the previous release.
				if (timeTap == 0)
					timeTap = System.currentTimeMillis();

				isDragging = true;

				if (!isUpdated)
					frameClickListener.onFrameClick(this);

				break;

			case MotionEvent.ACTION_UP:

				lastX = (int) event.getX();
				lastY = (int) event.getY();

				// Example: a press at 950 ms from idle sets timeTap to 950, and the release at
				// 1000 ms gives tapCount 1 and timeTap 1000. A second release at 1300 ms is within
				// 500 ms, so tapCount 2 fires onFrameDoubleClick. Had it come at 1700 ms, tapCount
				// would restart at 1 with timeTap 1700.
				if (isDragging) {
					tapCount++;
					if (System.currentTimeMillis() - timeTap <= timeDoubleTapInterval) {
						if (tapCount >= 2) {
							frameClickListener.onFrameDoubleClick(this);
							tapCount = 0;
							timeTap = 0;

						}
						timeTap = System.currentTimeMillis();
					} else {

						tapCount = 1;
						timeTap = System.currentTimeMillis();
					}
				}

				break;

			case MotionEvent.ACTION_MOVE:

				// The image moves by the pointer's change since the last event, so lastX and lastY
				// are advanced after each step.
				if (isDragging && isUpdated) {
					int offsetX = (int) (event.getX() - lastX);
					int offsetY = (int) (event.getY() - lastY);

					rectImageDest.offset(offsetX, offsetY);

					lastX = (int) event.getX();
					lastY = (int) event.getY();
				}
				// Any movement cancels the pending tap count, so a drag between presses is not
				// taken as a double tap.
				tapCount = 0;

				break;

			default:
				break;

			}
		}

	}

	@Override
	public void OnScale(ScaleGestureDetector scaleDetector) {
		// Clearing isDragging stops the same gesture from dragging the image or counting as a tap;
		// the detector's scale replaces the current one, equally on both axes.
		this.isDragging = false;
		scaleImageX = scaleImageY = scaleDetector.getScale();

		tapCount = 0;
	}

	@Override
	public void OnRotation(RotationDetector rotationDetector) {
		this.isDragging = false;
		// The detector's angle replaces the current image rotation rather than adding to it.
		this.rotateImage = rotationDetector.getAngle();

		tapCount = 0;
	}

	public Rect getRectDest() {
		return rectDest;
	}

	public void setRectDest(Rect rectDest) {
		this.rectDest = rectDest;
	}

	public Rect getRectSource() {
		return rectSource;
	}

	public void setRectSource(Rect rectSource) {
		this.rectSource = rectSource;
	}

	public float getFrameRotation() {
		return frameRotation;
	}

	public void setFrameRotation(float frameRotation) {
		this.frameRotation = frameRotation;
	}

}
