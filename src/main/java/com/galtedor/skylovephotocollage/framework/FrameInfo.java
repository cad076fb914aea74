/*
 * Describes one collage frame: the drawable resource of its artwork, plus parallel lists in which
 * entry k of rects and entry k of rotations give the position and angle of photo slot k.
 */
package com.galtedor.skylovephotocollage.framework;

import android.graphics.Rect;

import java.util.List;

/**
 * 
 * Class for managing each frame
 *
 */
public class FrameInfo {

	private int frameResourceId;
	private List<Rect> rects;
	private List<Float> rotations;

	public int getFrameResourceId() {
		return frameResourceId;
	}

	public void setFrameResourceId(int frameResourceId) {
		this.frameResourceId = frameResourceId;
	}

	public List<Rect> getRects() {
		return rects;
	}

	public void setRects(List<Rect> rects) {
		this.rects = rects;
	}

	public List<Float> getRotations() {
		return rotations;
	}

	public void setRotations(List<Float> rotations) {
		this.rotations = rotations;
	}

}
