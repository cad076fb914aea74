package com.galtedor.skylovephotocollage.framework;

/**
 * Interface for listen change frames event
 *
 */
public interface OnFrameSelectedListener {

	/**
	 * position is the page index, equal to the index in the loadFrames list.
	 */
	public void onFrameSelected(FrameInfo frameInfo, int position);

}
