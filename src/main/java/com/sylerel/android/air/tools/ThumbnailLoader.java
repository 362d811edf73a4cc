/*
 * Loads thumbnails without blocking the caller. loadThumbnail answers from a map of soft
 * references keyed by URL, or else prepares folders under Settings.cacheDir and submits a local or
 * remote task to a two-thread pool. Those tasks use the static helpers here to decode a cached
 * file, or to download into it first, and then post the result to the callback. A caller gets a
 * bitmap at once on a hit, or null and a later callback.
 */
package com.sylerel.android.air.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader
{

	// Thread pool
	private ExecutorService executor = Executors.newFixedThreadPool(2);

	// Hash map cache, synchronized: the pool threads fill it while the UI thread reads it
	Map cache = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Turns the raw factor into inSampleSize: factors up to 8 round up to a power of two (3 gives
	 * 4, 5 gives 8), larger ones to a multiple of 8 (10 gives 16).
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels)
	{
		int initialSize = computeRawSampleSize(options, minSideLength,
				maxNumOfPixels);

		if (initialSize <= 8)
		{
			// round up to the next power of two
			int roundedSize = 1;
			while (roundedSize < initialSize)
			{
				roundedSize <<= 1;
			}
			return roundedSize;
		}
		return (initialSize + 7) / 8 * 8;
	}

	/**
	 * Decodes at full resolution in ARGB_8888 and returns null when the file cannot be opened or
	 * decoded.
	 */
	public static Bitmap loadLocalBitmap(final String filePath, int sampleMode)
	{
		Bitmap bitmap = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inDither = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inTempStorage = new byte[32 * 1024];

		File file = new File(filePath);
		FileInputStream fs = null;
		try
		{
			fs = new FileInputStream(file);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		try
		{
			if (fs != null)
			{
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
						opts);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fs != null)
			{
				try
				{
					fs.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	public static Bitmap loadScaledLocal(String filePath, int reqWidth, int reqHeight)
	{
		return decodeScaledFile(filePath, reqWidth, reqHeight);
	}

	/**
	 * Fetch Thumbnail using the given file name
	 * 
	 * @return Thumbnail bitmap
	 */
	public static Bitmap fetchThumbnail(final String urlString,
			final String fileName, int sampleMode, int reqWidth, int reqHeight)
	{		
		// Lowercased text after the last dot, e.g. "x.BMP" gives "bmp"; with no dot the whole URL
		// is taken.
		String extStr = urlString.substring(urlString.lastIndexOf(".") + 1)
				.toLowerCase();
		Bitmap thumbnail = null;
		String path = null;

		// Keeps the part from the slash ending "/sd/", e.g. ".../sd/a/b.jpg" gives "/a/b.jpg",
		// which is appended to the cache directory before the file name.
		path = urlString.substring(urlString.indexOf("/sd/") + 3);
		File file;
		if (sampleMode == 0 || sampleMode == 2)
		{
			file = new File(Settings.cacheDir + path + fileName
					+ "_Thumbnail.tmp");
		}
		else
		{
			file = new File(Settings.cacheDir + path + fileName + ".tmp");
		}

		// A path whose canonical form leaves the cache directory, such as one with ".." segments,
		// yields null before anything is read or written.
		if (!isInCacheDir(file))
		{
			return thumbnail;
		}

		// A non-empty cached file is decoded directly, except in mode 2, which always downloads
		// again and overwrites it.
		if (file.exists() && file.length() != 0 && sampleMode != 2)
		{
			if (sampleMode == 1)
			{
				return loadScaledLocal(Settings.cacheDir + path + fileName + ".tmp", reqWidth, reqHeight);
			}
			else
			{
				return loadLocalBitmap(Settings.cacheDir + path + fileName
						+ "_Thumbnail.tmp", sampleMode);
			}
		}
		else
		{
			URL url;
			try
			{
				// An empty file created here counts as absent on later calls, because every reuse
				// check requires a non-zero length.
				if (!file.exists())
				{
					file.createNewFile();
				}
				url = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Mode 0 skips the bounds pass; an inSampleSize of 0, like any value up to 1,
				// makes BitmapFactory decode at full size.
				if (sampleMode == 0)
				{
					options.inSampleSize = 0;
				}
				else
				{
					// This first connection is read only to learn the image dimensions; its stream
					// is consumed, so the bytes are fetched again below.
					conn.connect();
					InputStream stream = conn.getInputStream();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(stream, null, options);
					stream.close();
					conn.disconnect();

					if (sampleMode == 1)
					{
						options.inSampleSize = 0;
					}
					else
					{
						// Mode 2 aims at about 200x200 pixels, e.g. 800x600 gives
						// ceil(sqrt(480000/40000)) = 4, so it decodes to 200x150.
						options.inSampleSize = computeSampleSize(options,
								-1, 200 * 200);
					}
				}
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;

				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(15 * 1000);
				conn.setConnectTimeout(15 * 1000);
				conn.connect();
				InputStream stream_img = conn.getInputStream();

				BufferedInputStream bufferedInputStream = new BufferedInputStream(
						stream_img);
				FileOutputStream outStream = new FileOutputStream(file);
				byte[] buffer = new byte[20 * 1024];// thumbNail
				int len = 0;
				while ((len = bufferedInputStream.read(buffer)) > 0)
				{
					outStream.write(buffer, 0, len);
				}
				outStream.close();
				// ".bmp" URLs, and mode 2 with its 200x200 sampling, decode with the options computed
				// above. Other types go through the local loaders, which build their own options.
				if (extStr.equals("bmp") || sampleMode == 2)
				{
					if(sampleMode == 1){
						thumbnail = BitmapFactory.decodeFile(Settings.cacheDir + path + fileName + ".tmp",options);
					}else{
						thumbnail = BitmapFactory.decodeFile(Settings.cacheDir + path + fileName + "_Thumbnail.tmp",options);
					}
				}
				else
				{
					if(sampleMode == 1){
						thumbnail = loadScaledLocal(Settings.cacheDir + path + fileName + ".tmp", reqWidth, reqHeight);
					}else{
						thumbnail = loadLocalBitmap(Settings.cacheDir + path + fileName + "_Thumbnail.tmp",sampleMode);
					}
				}
				bufferedInputStream.close();
				stream_img.close();
				return thumbnail;
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				// A transfer cut short must not stay in the cache as if it were the whole image.
				file.delete();
				e.printStackTrace();
			}
		}
		return thumbnail;
	}

	/**
	 * Compares canonical paths, so ".." segments are resolved first. The trailing separator stops
	 * a sibling such as "/cache2" from matching a base of "/cache". An IOException counts as
	 * outside.
	 */
	private static boolean isInCacheDir(File file)
	{
		try
		{
			String base = new File(Settings.cacheDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private boolean ensureDirectory(String path)
	{
		File file = new File(path);
		if (file.exists())
		{
			return true;
		}
		return file.mkdirs();
	}

	/**
	 * lowerBound is the factor that brings width*height under maxNumOfPixels; upperBound keeps
	 * both sides at least minSideLength; -1 disables either limit. With -1 and 40000, a 1600x1200
	 * image gives lowerBound ceil(sqrt(48)) = 7 against upperBound 128, so 7 is returned.
	 */
	private static int computeRawSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) 
	{
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) 
		{
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) &&
			(minSideLength == -1)) 
		{
			return 1;
		} 
		else if (minSideLength == -1) 
		{
			return lowerBound;
		} 
		else 
		{
			return upperBound;
		}
	}
	
	/**
	 * Reads the dimensions in a bounds-only pass, then decodes with a factor bringing the image
	 * near reqWidth*reqHeight, e.g. 1600x1200 at 200x200 gives 7, rounded to 8, so 200x150.
	 */
	private static Bitmap decodeScaledFile(String filePath, int reqWidth,
			int reqHeight)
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
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		return bitmap;
	}

	/**
	 * Load Thumbnail in a seperate thread
	 * 
	 * @return the cached bitmap, or null while it is being loaded
	 */
	public Bitmap loadThumbnail(final String urlPath, final String fileName, int sampleMode,
			final int reqWidth, final int reqHeight, BitmapCallback callback) 
	{

		// check cache
		if (this.cache.containsKey(urlPath)) 
		{
			// A soft reference the collector has cleared, or one wrapping a failed null result,
			// falls through to a fresh load.
			SoftReference swr = (SoftReference) this.cache.get(urlPath);
			Bitmap bitmap = (Bitmap)swr.get();
			if (bitmap!=null) 
			{
				return bitmap;
			}
		}
		
		// prepare callback handler
		BitmapHandler handler = new BitmapHandler(this, callback, urlPath);
				
		// local directory
		String cacheDir = Settings.cacheDir;
		ensureDirectory(cacheDir);
			
		// E.g. ".../sd/a/b.jpg" gives currentPath "/a/b.jpg" and path "/a", so cacheDir + "/a"
		// exists before a task writes into it.
		String currentPath = urlPath.substring(urlPath.indexOf("/sd/") + 3);
		String path = currentPath.substring(0,currentPath.lastIndexOf("/"));
		if (isInCacheDir(new File(cacheDir + path)))
		{
			ensureDirectory(cacheDir + path);
		}
		
		File file;
		if (sampleMode == 0)
		{
			file = new File(cacheDir + currentPath + fileName + "_Thumbnail.tmp");
		}
		else
		{
			file = new File(cacheDir + currentPath + fileName + ".tmp");
		}
		
		// A non-empty file inside the cache directory is decoded by a local task; anything else
		// goes to a remote download. Repeated calls for one URL each submit their own task.
		if(isInCacheDir(file) && file.exists() && file.length()!=0){
			// new thread for loading
			executor.submit(new LocalThumbnailTask(this, urlPath, sampleMode, fileName, reqWidth, reqHeight, handler));
		}else{
			// new thread for loading remote bitmap
			executor.submit(new RemoteThumbnailTask(this, urlPath, fileName, sampleMode, reqWidth, reqHeight,handler));
		}

		// null means the bitmap is still loading
		return null;
	}

}
