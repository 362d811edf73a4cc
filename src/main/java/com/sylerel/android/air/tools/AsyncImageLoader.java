/*
 * Loads images named by URLs containing "/sd/" as Drawables away from the UI thread, keeping
 * decoded results in memory and downloaded bytes as files under Settings.cacheDir. loadImage first
 * returns a still-live drawable from the in-memory map. Otherwise it submits a FileLoadTask when a
 * non-empty cache file inside the cache directory exists, or a NetworkLoadTask when none does, and
 * returns null; the task later posts the result through a CallbackHandler. downloadAndDecode fills
 * the cache file and decodes it, while loadLocalDrawable and decodeSampledDrawable decode a file
 * at full or reduced size. The mode argument chooses the cache file name and the sampling used.
 */
package com.sylerel.android.air.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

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

public class AsyncImageLoader
{

    /**
     * Two worker threads run every load and further requests queue. cache maps a request URL to a
     * soft reference, so an entry can read back null after the memory is reclaimed. The workers
     * fill it while the UI thread reads it, so it is synchronized.
     */
    private ExecutorService executor;
    Map cache;

    public AsyncImageLoader()
    {
        executor = Executors.newFixedThreadPool(2);
        cache = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Rounds computeScale's result up. Up to 8 it goes to the next power of two, so 3 gives 4 and
     * 5 gives 8. Above 8 it goes to a multiple of 8, so 18 gives 24. options must already hold
     * outWidth and outHeight from a bounds-only decode.
     */
    public static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
        int initialSize = computeScale(options, minSideLength, maxNumOfPixels);
        if (initialSize <= 8)
        {
            int roundedSize;
            // Doubles from 1 until it reaches initialSize, so an initialSize of 1 or less returns
            // 1.
            for (roundedSize = 1; roundedSize < initialSize; roundedSize <<= 1);
            return roundedSize;
        } else
        {
            return (initialSize + 7) / 8 * 8;
        }
    }

    /**
     * Decodes the whole file in ARGB_8888 through its file descriptor; mode is not read. A missing
     * file or a failed decode still returns a BitmapDrawable, wrapping a null bitmap, rather than
     * null.
     */
    public static Drawable loadLocalDrawable(String filePath, int mode)
    {
        Bitmap bitmap = null;
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 32 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[32768];
        File file = new File(filePath);
        FileInputStream stream;
        try
        {
            stream = new FileInputStream(file);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            stream = null;
        }
        if (stream != null)
        {
            try
            {
                bitmap = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, options);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // Runs whether or not decoding threw, so the descriptor is released on both
                    // paths.
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return new BitmapDrawable(bitmap);
    }

    public static Drawable loadSampledDrawable(String filePath, int maxWidth, int maxHeight)
    {
        return decodeSampledDrawable(filePath, maxWidth, maxHeight);
    }

    public static Drawable downloadAndDecode(String url, String suffix, int mode, int maxWidth, int maxHeight)
    {
        // The text after the last dot, lowercased; only "bmp" is tested below.
        String extension = url.substring(1 + url.lastIndexOf(".")).toLowerCase();
        // Keeps the slash after "/sd", so ".../sd/a/b.jpg" gives "/a/b.jpg", which is appended to
        // cacheDir.
        String path = url.substring(3 + url.indexOf("/sd/"));
        File file;
        if (mode == 0 || mode == 2)
            file = new File(Settings.cacheDir + path + suffix + "_Thumbnail.tmp");
        else
            file = new File(Settings.cacheDir + path + suffix + ".tmp");
        // A path that resolves outside cacheDir, for instance through ".." segments, returns null
        // before any file is created or read.
        if (!isWithinCacheDir(file))
            return null;
        Drawable drawable = null;
        // Mode 2 always downloads again, otherwise a non-empty cached file is decoded directly
        if (file.exists() && file.length() != 0L && mode != 2)
        {
            // Mode 1 decodes the ".tmp" file sampled toward maxWidth*maxHeight pixels; mode 0
            // decodes the thumbnail file at full size.
            if (mode == 1)
                drawable = loadSampledDrawable(Settings.cacheDir + path + suffix + ".tmp", maxWidth, maxHeight);
            else
                drawable = loadLocalDrawable(Settings.cacheDir + path + suffix + "_Thumbnail.tmp", mode);
            return drawable;
        }
        try
        {
            // The file is created before the download; a failed transfer deletes it again.
            if (!file.exists())
                file.createNewFile();
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)imageUrl.openConnection();
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (mode == 0)
            {
                // BitmapFactory treats an inSampleSize below 1 as 1, so this decodes at full size
                // without a bounds pass.
                options.inSampleSize = 0;
            } else
            {
                // This first connection is read only for the image header, to fill outWidth and
                // outHeight. It is then closed, and the image is requested again on a second
                // connection below.
                connection.connect();
                InputStream stream = connection.getInputStream();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, options);
                stream.close();
                connection.disconnect();
                // Modes other than 0 and 1 sample toward about 40000 pixels. For example,
                // 4000x3000 gives ceil(sqrt(300)) = 18, which rounds to 24.
                if (mode == 1)
                    options.inSampleSize = 0;
                else
                    options.inSampleSize = calculateInSampleSize(options, -1, 40000);
            }
            // These options reach only the bmp and mode 2 branch below. Other formats are decoded
            // from the cached file with their own options.
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // The second connection carries the actual transfer, with 15-second connect and read
            // timeouts.
            HttpURLConnection imageConnection = (HttpURLConnection)imageUrl.openConnection();
            imageConnection.setRequestMethod("GET");
            imageConnection.setReadTimeout(15000);
            imageConnection.setConnectTimeout(15000);
            imageConnection.connect();
            InputStream imageStream = imageConnection.getInputStream();
            BufferedInputStream bufferedStream = new BufferedInputStream(imageStream);
            FileOutputStream outStream = new FileOutputStream(file);
            // Copies in 20 KB chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            byte buffer[] = new byte[20480];
            int len;
            while ((len = bufferedStream.read(buffer)) > 0)
                outStream.write(buffer, 0, len);
            outStream.close();
            // A bmp file, and mode 2 with its sampling toward 40000 pixels, decode with these options.
            if (extension.equals("bmp") || mode == 2)
            {
                // Only a bmp URL can reach this branch in mode 1.
                if (mode == 1)
                    drawable = new BitmapDrawable(BitmapFactory.decodeFile(Settings.cacheDir + path + suffix + ".tmp", options));
                else
                    drawable = new BitmapDrawable(BitmapFactory.decodeFile(Settings.cacheDir + path + suffix + "_Thumbnail.tmp", options));
            } else
            if (mode == 1)
            {
                drawable = loadSampledDrawable(Settings.cacheDir + path + suffix + ".tmp", maxWidth, maxHeight);
            } else
            {
                drawable = loadLocalDrawable(Settings.cacheDir + path + suffix + "_Thumbnail.tmp", mode);
            }
            bufferedStream.close();
            imageStream.close();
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
        // Still null when a MalformedURLException or IOException was caught before a decode.
        return drawable;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. Appending File.separator stops a sibling such as "AirCard2" from matching "AirCard".
     * An IOException counts as outside.
     */
    private static boolean isWithinCacheDir(File file)
    {
        try
        {
            String base = (new File(Settings.cacheDir)).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Returns true if something already exists at path, even a plain file; otherwise returns the
     * result of mkdirs.
     */
    private boolean ensureDirectory(String path)
    {
        File file = new File(path);
        if (file.exists())
            return true;
        return file.mkdirs();
    }

    /**
     * maxNumOfPixels caps the pixel count: ceil(sqrt(w*h/maxNumOfPixels)), or 1 when it is -1.
     * minSideLength is a minimum side: floor of the smaller side over it, or 128 when it is -1.
     * When the side scale is at least lowerBound it replaces lowerBound, which becomes 1 if both
     * are -1.
     */
    private static int computeScale(android.graphics.BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
        double width = options.outWidth;
        double height = options.outHeight;
        int lowerBound;
        int upperBound;
        if (maxNumOfPixels == -1)
            lowerBound = 1;
        else
            lowerBound = (int)Math.ceil(Math.sqrt((width * height) / (double)maxNumOfPixels));
        if (minSideLength == -1)
            upperBound = 128;
        else
            upperBound = (int)Math.min(Math.floor(width / (double)minSideLength), Math.floor(height / (double)minSideLength));
        if (upperBound >= lowerBound)
        {
            if (maxNumOfPixels == -1 && minSideLength == -1)
                lowerBound = 1;
            else
            if (minSideLength != -1)
                lowerBound = upperBound;
        }
        return lowerBound;
    }

    /**
     * Bounds are read first so that computeScale sees outWidth and outHeight. Because of the added
     * 1, a computed size of 1 still halves each side: 1000x1000 with maxWidth*maxHeight = 1000000
     * decodes at sample 2.
     */
    private static Drawable decodeSampledDrawable(String filePath, int maxWidth, int maxHeight)
    {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[32768];
        options.inSampleSize = 1 + calculateInSampleSize(options, -1, maxWidth * maxHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Returns a drawable at once only when its soft reference is still live; otherwise it returns
     * null, and callback receives the result later. The handler is created here with no Looper
     * argument, so it binds to the calling thread's Looper, and this must be called on a thread
     * that has one, such as the UI thread.
     */
    public Drawable loadImage(String url, String suffix, int mode, int maxWidth, int maxHeight, ImageCallback callback)
    {
        if (cache.containsKey(url))
        {
            // A cleared reference, or one stored with a null drawable after a failed load, falls
            // through and loads again.
            Drawable cached = (Drawable)((SoftReference)cache.get(url)).get();
            if (cached != null)
                return cached;
        }
        CallbackHandler handler = new CallbackHandler(this, callback, url);
        ensureDirectory(Settings.cacheDir);
        String path = url.substring(3 + url.indexOf("/sd/"));
        // The cache-side folder of the file: "/a/b.jpg" gives cacheDir + "/a".
        String dir = Settings.cacheDir + path.substring(0, path.lastIndexOf("/"));
        // Subfolders are created only inside the cache directory.
        if (isWithinCacheDir(new File(dir)))
            ensureDirectory(dir);
        File file;
        if (mode == 0)
            file = new File(Settings.cacheDir + path + suffix + "_Thumbnail.tmp");
        else
            file = new File(Settings.cacheDir + path + suffix + ".tmp");
        if (!isWithinCacheDir(file) || !file.exists() || file.length() == 0L)
            executor.submit(new NetworkLoadTask(this, url, suffix, mode, maxWidth, maxHeight, handler));
        else
            executor.submit(new FileLoadTask(this, url, mode, suffix, maxWidth, maxHeight, handler));
        return null;
    }
}
