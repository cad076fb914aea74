/*
 * Turns two-finger touch events into a running scale factor that starts at 1. A second pointer
 * going down records the current scale and the pointers' distance; each later move multiplies the
 * recorded scale by current over recorded distance and notifies the listener.
 */
package com.galtedor.skylovephotocollage.framework;

import android.view.MotionEvent;

/**
 * 
 * @ScaleGestureDetector - two fingers: the scale is the change of their distance, kept across
 *                       gestures
 */
public class ScaleGestureDetector {

	public interface OnScaleGestureListener {
		public void OnScale(ScaleGestureDetector scaleDetector);
	}

	private OnScaleGestureListener listener;
	private float scale = 1;
	private float scaleStart;
	private float distanceStart;

	public ScaleGestureDetector(OnScaleGestureListener listener) {
		this.listener = listener;
	}

	public float getScale() {
		return scale;
	}

	public void onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return;
		}
		float distance = (float) Math.hypot(event.getX(0) - event.getX(1),
				event.getY(0) - event.getY(1));
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			scaleStart = scale;
			distanceStart = distance;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && distanceStart > 0) {
			// Example: scale 2 recorded with fingers 100 apart, now 150 apart, gives 2 * 150 / 100
			// = 3.
			scale = scaleStart * distance / distanceStart;
			listener.OnScale(this);
		}
	}
}
