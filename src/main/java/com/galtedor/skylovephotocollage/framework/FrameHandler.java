/*
 * Keeps the FrameObject photo slots of one collage and acts on them as a group. It draws each slot
 * in list order, resizes each from a FrameInfo, and checks whether each has received an image.
 * Touches go through a selection that a hit test fixes on ACTION_DOWN; that slot then receives
 * every later event of the same gesture.
 */
package com.galtedor.skylovephotocollage.framework;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @FrameHandler - Provide and manage all frames in one place and handle
 *               event,switch between selected frames and update all frames when
 *               sizing and position changed
 */
public class FrameHandler {

	private List<FrameObject> frameObjects = new ArrayList<FrameObject>();
	private FrameObject frameObjectSelected;

	public FrameHandler() {

	}

	public List<FrameObject> getFrameObjects() {
		return frameObjects;
	}

	public void setFrameObjects(List<FrameObject> frameObjects) {
		this.frameObjects = frameObjects;
	}

	public FrameObject getFrameObjectSelected() {
		return frameObjectSelected;
	}

	public void setFrameObjectSelected(FrameObject frameObjectSelected) {
		this.frameObjectSelected = frameObjectSelected;
	}

	/**
	 * Returns the first frame in list order whose rectDest contains the touch point, with the
	 * coordinates truncated to int, or null when none does.
	 */
	public FrameObject getTouchedFrame(MotionEvent event) {
		for (int i = 0; i < frameObjects.size(); i++) {
			if (frameObjects.get(i).getRectDest().contains((int) event.getX(), (int) event.getY())) {

				Log.e("touch", "image touched");
				return frameObjects.get(i);
			}
		}

		return null;
	}

	public void addNewFrame(FrameObject frameObject) {
		frameObjects.add(frameObject);
	}

	/**
	 * Frame i takes rect i and rotation i from frameInfo, so both lists must hold at least as many
	 * entries as there are frames.
	 */
	public void updateFrames(FrameInfo frameInfo, Rect frameBaseRect, Rect frameDestRect) {

		for (int i = 0; i < frameObjects.size(); i++) {
			frameObjects.get(i).updateFrameObject(
					frameInfo.getRects().get(i), frameBaseRect,
					frameDestRect, frameInfo.getRotations().get(i));
		}

	}

	public void onTouchEvent(MotionEvent event) {

		// The selection only changes on a new press; a press outside every frame clears it, and
		// the rest of that gesture is then dropped.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			frameObjectSelected = getTouchedFrame(event);

		}

		if (frameObjectSelected != null)
			frameObjectSelected.onTouchEvent(event);

	}

	public void draw(Canvas canvas) {

		for (int i = 0; i < frameObjects.size(); i++) {
			frameObjects.get(i).draw(canvas);
		}
	}

	/**
	 * True once every frame has had an image set; an empty list or a null list also counts as
	 * ready.
	 */
	public boolean isReadyToSave() {

		if (frameObjects != null) {
			for (FrameObject frObj : frameObjects) {
				if (!frObj.isUpdated())
					return false;
			}
			return true;
		} else
			return true;
	}

}
