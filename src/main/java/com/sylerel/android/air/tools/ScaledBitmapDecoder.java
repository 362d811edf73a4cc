/*
 * Decodes an image file at reduced resolution so its pixel count lands near a requested area.
 * decodeScaledFile reads the dimensions in a bounds-only pass, derives a sample factor from them,
 * and decodes again with that factor.
 */
package com.sylerel.android.air.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class ScaledBitmapDecoder {

	private HashMap cache = new HashMap();

	/**
	 * Factors up to 8 round up to a power of two (3 gives 4); larger ones round up to a multiple
	 * of 8 (10 gives 16).
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels)
	{
		int initialSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);
		if (initialSize <= 8)
		{
			// round up to the next power of two
			int roundedSize = 1;
			while (roundedSize < initialSize)
				roundedSize <<= 1;
			return roundedSize;
		}
		return 8 * ((initialSize + 7) / 8);
	}

	/**
	 * With the arguments decodeScaledFile passes, minSideLength -1 makes upperBound negative, so
	 * the result is ceil(sqrt(width*height/maxNumOfPixels)), e.g. 1600x1200 with 40000 pixels
	 * gives 7.
	 */
	private static int computeRawSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels)
	{
		double width = options.outWidth;
		double height = options.outHeight;
		int lowerBound;
		if (maxNumOfPixels == -1)
			lowerBound = 1;
		else
			lowerBound = (int)Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
		int upperBound;
		if (maxNumOfPixels == -1)
			upperBound = 128;
		else
			upperBound = (int)Math.min(Math.floor(width / minSideLength), Math.floor(height / minSideLength));
		if (upperBound >= lowerBound)
		{
			if ((maxNumOfPixels == -1) && (minSideLength == -1))
				lowerBound = 1;
			else if (minSideLength != -1)
				lowerBound = upperBound;
		}
		return lowerBound;
	}

	public Bitmap decodeScaled(String filePath, int reqWidth, int reqHeight)
	{
		return decodeScaledFile(filePath, reqWidth, reqHeight);
	}

	public Bitmap decodeScaledFile(String filePath, int reqWidth, int reqHeight)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[32768];
		int sampleSize = computeSampleSize(options, -1, reqWidth * reqHeight);
		options.inSampleSize = sampleSize;
		// Must be cleared after the bounds pass, or the second decode would again return no
		// pixels.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		return bitmap;
	}

}
