/*
 * Draws a collage: the frame bitmap fitted into the view by FrameUtility.getScaledRect, then the
 * FrameHandler's slots on top. setSize must be called before onLoadView or changeFrameImage,
 * because setFrameImage computes the fitted rect from width and height. onLoadView fills the
 * handler with one grey placeholder slot per rect of the chosen frame, each mapped from
 * frame-bitmap coordinates to screen coordinates. Every touch goes to the handler and is followed
 * by a redraw, and getBitmap renders the view cropped to the frame's area.
 */
package com.galtedor.skylovephotocollage.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 
 * @StageView - draws the frame art fitted in the view with its slots on top, and hands touches
 *            to the slots
 */
public class StageView extends View {

	private int width;
	private int height;
	private Bitmap bitmapFrame;
	/**
	 * frameRectBase is the frame bitmap's own bounds and frameRectDest where it is drawn; slot
	 * rects are in base coordinates and are scaled by the ratio between the two.
	 */
	private Rect frameRectBase;
	private Rect frameRectDest;
	private FrameHandler frameHandler = new FrameHandler();

	public StageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Builds one slot per rect of frame index. An empty slot shows a plain grey picture.
	 */
	public void onLoadView(int index, OnFrameClickListener onFrameClickListener) {
		FrameInfo frameInfo = FramesAndCordinateManager.loadFrames().get(index);
		setFrameImage(frameInfo);
		List<Rect> rects = frameInfo.getRects();
		// Integer math truncates each side; for example a 330x310 rect on 800x480 art drawn at
		// 320x192 gives a 132x124 placeholder.
		for (int i = 0; i < rects.size(); i++) {
			// sized as the slot on screen, so that it fills the slot
			Bitmap bitmapEmpty = Bitmap.createBitmap(
					rects.get(i).width() * frameRectDest.width() / frameRectBase.width(),
					rects.get(i).height() * frameRectDest.height() / frameRectBase.height(),
					Bitmap.Config.ARGB_8888);
			bitmapEmpty.eraseColor(Color.LTGRAY);
			FrameObject frameObject = new FrameObject(bitmapEmpty, 1, 1, 0, rects.get(i),
					frameRectBase, frameRectDest, onFrameClickListener);
			// getRotations is read at the same index as getRects, so it needs an entry for every
			// rect.
			frameObject.setFrameRotation(frameInfo.getRotations().get(i));
			frameHandler.addNewFrame(frameObject);
		}
		invalidate();
	}

	/**
	 * Swaps the frame art and re-lays the slots, keeping their photos.
	 */
	public void changeFrameImage(FrameInfo frameInfo) {
		// The art and its rects are replaced first, so updateFrames lays the slots out with the
		// new rects.
		setFrameImage(frameInfo);
		frameHandler.updateFrames(frameInfo, frameRectBase, frameRectDest);
		invalidate();
	}

	private void setFrameImage(FrameInfo frameInfo) {
		bitmapFrame = BitmapFactory.decodeResource(getResources(), frameInfo.getFrameResourceId());
		frameRectBase = new Rect(0, 0, bitmapFrame.getWidth(), bitmapFrame.getHeight());
		frameRectDest = FrameUtility.getScaledRect(frameRectBase, width, height, true, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Null until the first onLoadView or changeFrameImage, when only the slots are drawn.
		if (bitmapFrame != null) {
			canvas.drawBitmap(bitmapFrame, frameRectBase, frameRectDest, null);
		}
		frameHandler.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		frameHandler.onTouchEvent(event);
		invalidate();
		// Returning true claims the gesture, so the later MOVE and UP events keep coming to this
		// view.
		return true;
	}

	/**
	 * The collage inside the frame's rect, or null while a slot is still empty.
	 */
	public Bitmap getBitmap() {
		if (!frameHandler.isReadyToSave()) {
			return null;
		}
		// The bitmap is only as big as the frame and the canvas is shifted by its top-left corner,
		// so drawing the whole view keeps just the frame area: with the frame at y 115, screen row
		// 236 becomes row 121.
		Bitmap bitmap = Bitmap.createBitmap(frameRectDest.width(), frameRectDest.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-frameRectDest.left, -frameRectDest.top);
		draw(canvas);
		return bitmap;
	}
}
