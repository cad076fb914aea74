/*
 * Turns two-finger touch events into a running angle. When a second pointer goes down it records
 * the current angle and the direction of the line from pointer 0 to pointer 1; each later move
 * sets the angle to that record plus the line's turn since then, and notifies the listener.
 */
package com.galtedor.skylovephotocollage.framework;

import android.view.MotionEvent;

/**
 * 
 * @RotationDetector - two fingers: the angle, in degrees, is the change of the line between them,
 *                   kept across gestures
 */
public class RotationDetector {

	public interface OnRotationGestureListener {
		public void OnRotation(RotationDetector rotationDetector);
	}

	private OnRotationGestureListener listener;
	private float angle;
	private float angleStart;
	private float lineStart;

	public RotationDetector(OnRotationGestureListener listener) {
		this.listener = listener;
	}

	public float getAngle() {
		return angle;
	}

	public void onTouchEvent(MotionEvent event) {
		// One-pointer events, including the first ACTION_DOWN, change nothing.
		if (event.getPointerCount() < 2) {
			return;
		}
		float line = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
				event.getX(1) - event.getX(0)));
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			// Starting from the current angle is what lets the next gesture continue from the last
			// result.
			angleStart = angle;
			lineStart = line;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Example: pointers at (0,0) and (100,0) give a line of 0; moving pointer 1 to (0,200)
			// gives atan2(200, 0) = 90, so the angle grows by 90.
			angle = angleStart + line - lineStart;
			listener.OnRotation(this);
		}
	}
}
