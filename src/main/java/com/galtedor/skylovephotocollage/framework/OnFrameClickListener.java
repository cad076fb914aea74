package com.galtedor.skylovephotocollage.framework;

/**
 * 
 *interface to handle click event on a single frame
 */
public interface OnFrameClickListener {
	/**
	 * onFrameClick fires on a down in a frame with no image. A double click fires on two quick
	 * taps.
	 */
	public void onFrameClick(FrameObject frameObject);
	public void onFrameDoubleClick(FrameObject frameObject);
	public void onFrameLongClickListener(FrameObject frameObject);
}
