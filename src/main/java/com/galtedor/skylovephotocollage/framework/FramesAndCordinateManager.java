/*
 * Builds the list of collage frames from hard-coded tables. Each drawable in frames gets one
 * FrameInfo, whose photo slots come from the coordinate and rotation tables at the same frame
 * index.
 */
package com.galtedor.skylovephotocollage.framework;

import android.graphics.Rect;

import com.galtedor.skylovephotocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class to manage all frames rect manually and to create all frame and their
 * requirement
 *
 */
public class FramesAndCordinateManager {

	private static final int[] frames = { R.drawable.s1min, R.drawable.s2min,
			R.drawable.s3min, R.drawable.s4min, R.drawable.s5min,
			R.drawable.s6min, R.drawable.s7min };

	// {x, y, width, height}

	public static final int FRAME_RECT1[][] = { { 44, 220, 300, 240 },
			{ 50, 11, 330, 280 }, { 30, 16, 324, 290 }, { 40, 30, 330, 310 },
			{ 32, 237, 254, 210 }, { 40, 210, 290, 230 },
			{ 20, 210, 260, 230 }, };

	public static final int FRAME_RECT2[][] = { { 480, 40, 300, 240 },
			{ 450, 190, 330, 280 }, { 445, 150, 330, 290 },
			{ 407, 148, 300, 312 }, { 385, 50, 340, 300 },
			{ 480, 40, 275, 212 }, { 485, 60, 260, 230 } };

	public static final float FRAME1_ROTATION[] = { 0f, 0f, 0f, 0f, 0f, 0f, 0f };
	public static final float FRAME2_ROTATION[] = { 0f, 0f, 0f, 0f, 0f, 0f, 0f };

	/**
	 * The outer index is the slot and the middle index is the frame, so every slot table needs one
	 * row for each entry of frames, seven here.
	 */
	private static final int framesCordinate[][][] = { FRAME_RECT1, FRAME_RECT2 };
	private static final float[][] framesRotation = { FRAME1_ROTATION,
			FRAME2_ROTATION };

	/**
	 * Each call builds new FrameInfo objects, lists and rects, so nothing is shared between calls.
	 */
	public static List<FrameInfo> loadFrames() {

		List<FrameInfo> frameInfos = new ArrayList<FrameInfo>();

		for (int i = 0; i < frames.length; i++) {

			FrameInfo frameInfo = new FrameInfo();

			frameInfo.setFrameResourceId(frames[i]);

			List<Rect> rects = new ArrayList<Rect>();
			List<Float> rotations = new ArrayList<Float>();

			// add more whenever you need to store more number of rectangles on
			// a frame
			for (int j = 0; j < framesCordinate.length
					&& j < framesRotation.length; j++) {

				// Example: the second slot of the first frame, {480, 40, 300, 240}, becomes
				// Rect(480, 40, 780, 280), because width and height are added to the corner. The
				// slot count is the shorter of the two outer tables.
				Rect rect = new Rect(framesCordinate[j][i][0],
						framesCordinate[j][i][1], (framesCordinate[j][i][0]
								+ framesCordinate[j][i][2]),
						(framesCordinate[j][i][1] + framesCordinate[j][i][3]));

				rects.add(rect);
				rotations.add(framesRotation[j][i]);
			}

			frameInfo.setRotations(rotations);
			frameInfo.setRects(rects);
			frameInfos.add(frameInfo);
		}

		return frameInfos;
	}

}
