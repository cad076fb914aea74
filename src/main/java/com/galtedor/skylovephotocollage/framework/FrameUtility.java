/*
 * Computes where an image should be drawn inside a destination area: at its own size, stretched
 * over the whole area, or fitted with its aspect ratio kept. The result is centered in the area in
 * every case.
 */
package com.galtedor.skylovephotocollage.framework;

import android.graphics.Rect;

/**
 * Utility for finding a rect to draw an image.
 * 
 */
public class FrameUtility {
	
	public static Rect getScaledRect(Rect rectImgOriginal,
			int destinationImageWidth, int destinationImageHeight,
			boolean useOriginal, boolean force) {

		Rect rectBitmap = new Rect();
		if (useOriginal) {
			if (force) {
				rectBitmap = calculateDstRect(rectImgOriginal.width(),
						rectImgOriginal.height(), destinationImageWidth,
						destinationImageHeight);
			} else {
				rectBitmap = new Rect(0, 0, destinationImageWidth,
						destinationImageHeight);
			}
		} else {
			// Example with useOriginal false and force true: a 200x100 image in a 300x240 area is
			// smaller both ways, so it keeps its size and is offset to (50,70); a 1000x500 image
			// is fitted instead.
			if (destinationImageWidth > rectImgOriginal.width()
					&& destinationImageHeight > rectImgOriginal.height()) {
				rectBitmap.set(rectImgOriginal.left, rectImgOriginal.top,
						rectImgOriginal.right, rectImgOriginal.bottom);
			} else {
				if (force)
					rectBitmap = calculateDstRect(rectImgOriginal.width(),
							rectImgOriginal.height(), destinationImageWidth,
							destinationImageHeight);
				else
					rectBitmap = new Rect(0, 0, destinationImageWidth,
							destinationImageHeight);
			}
		}

		int ofX = (destinationImageWidth - rectBitmap.width()) / 2;
		int ofY = (destinationImageHeight - rectBitmap.height()) / 2;
		rectBitmap.offsetTo(ofX, ofY);

		return rectBitmap;
	}

	public static Rect calculateDstRect(int srcWidth, int srcHeight,
			int dstWidth, int dstHeight) {

		// Example: 1000x500 into 300x240 gives ratios 2.0 and 1.25; the wider source fills the
		// width, giving 300x150, which getScaledRect then centers at (0,45).
		float bitmapRatio = (float) srcWidth / (float) srcHeight;
		float viewRatio = (float) dstWidth / (float) dstHeight;

		int rectBitmapWidth = 0;
		int rectBitmapHeight = 0;

		if (bitmapRatio > viewRatio) {
			rectBitmapWidth = dstWidth;
			rectBitmapHeight = (int) (rectBitmapWidth / bitmapRatio);
		} else {
			rectBitmapHeight = dstHeight;
			rectBitmapWidth = (int) (rectBitmapHeight * bitmapRatio);
		}

		return new Rect(0, 0, rectBitmapWidth, rectBitmapHeight);
	}
}
