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

// Referenced classes of package com.sylerel.android.air.tools:
//            Settings, CallbackHandler, ImageCallback, NetworkLoadTask, 
//            FileLoadTask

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
     * Rounds the scale from computeScale to a sample size. Up to 8 it rounds up to a power of two
     * (3 gives 4, 5 gives 8, 1 or less gives 1). Above 8 it rounds up to a multiple of 8 (18 gives
     * 24).
     */
    public static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int i, int j)
    {
        int k = computeScale(options, i, j);
        if (k <= 8)
        {
            int i1;
            for (i1 = 1; i1 < k; i1 <<= 1);
            return i1;
        } else
        {
            return (k + 7) / 8 * 8;
        }
    }

    /**
     * Decodes the whole file at full size in ARGB_8888. Never returns null: a missing or
     * undecodable file yields a BitmapDrawable holding no bitmap.
     */
    public static Drawable loadLocalDrawable(String s, int i)
    {
        Bitmap bitmap = null;
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[32768];
        File file = new File(s);
        FileInputStream fileinputstream;
        try
        {
            fileinputstream = new FileInputStream(file);
        }
        catch (FileNotFoundException filenotfoundexception)
        {
            filenotfoundexception.printStackTrace();
            fileinputstream = null;
        }
        if (fileinputstream != null)
        {
            try
            {
                bitmap = BitmapFactory.decodeFileDescriptor(fileinputstream.getFD(), null, options);
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            finally
            {
                try
                {
                    fileinputstream.close();
                }
                catch (IOException ioexception1)
                {
                    ioexception1.printStackTrace();
                }
            }
        }
        return new BitmapDrawable(bitmap);
    }

    public static Drawable loadSampledDrawable(String s, int i, int j)
    {
        return decodeSampledDrawable(s, i, j);
    }

    public static Drawable downloadAndDecode(String s, String s1, int i, int j, int k)
    {
        String s2 = s.substring(1 + s.lastIndexOf(".")).toLowerCase();
        String s3 = s.substring(3 + s.indexOf("/sd/"));
        File file;
        if (i == 0 || i == 2)
            file = new File((new StringBuilder(String.valueOf(Settings.cacheDir))).append(s3).append(s1).append("_Thumbnail").append(".tmp").toString());
        else
            file = new File((new StringBuilder(String.valueOf(Settings.cacheDir))).append(s3).append(s1).append(".tmp").toString());
        // Comparing canonical paths stops a URL containing ".." from writing outside the cache.
        // Such requests return null.
        if (!isWithinCacheDir(file))
            return null;
        Drawable drawable = null;
        // Mode 2 always downloads again, otherwise a non-empty cached file is decoded directly
        if (file.exists() && file.length() != 0L && i != 2)
        {
            if (i == 1)
                drawable = loadSampledDrawable((new StringBuilder(String.valueOf(Settings.cacheDir))).append(s3).append(s1).append(".tmp").toString(), j, k);
            else
                drawable = loadLocalDrawable((new StringBuilder(String.valueOf(Settings.cacheDir))).append(s3).append(s1).append("_Thumbnail").append(".tmp").toString(), i);
            return drawable;
        }
        try
        {
            // The file is created before the download; a failed transfer deletes it again.
            if (!file.exists())
                file.createNewFile();
            URL url = new URL(s);
            HttpURLConnection httpurlconnection = (HttpURLConnection)url.openConnection();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Mode 0 skips the bounds pass, and an inSampleSize of 0 decodes at full size. Other
            // modes open an extra connection only to read the dimensions.
            if (i == 0)
            {
                options.inSampleSize = 0;
            } else
            {
                httpurlconnection.connect();
                InputStream inputstream = httpurlconnection.getInputStream();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputstream, null, options);
                inputstream.close();
                httpurlconnection.disconnect();
                // Modes other than 0 and 1 sample toward about 40000 (0x9c40) pixels. For example,
                // 4000x3000 gives ceil(sqrt(300)) = 18, which rounds to 24.
                if (i == 1)
                    options.inSampleSize = 0;
                else
                    options.inSampleSize = calculateInSampleSize(options, -1, 0x9c40);
            }
            // These options reach only the bmp and mode 2 branch below. Other formats are decoded
            // from the cached file with their own options.
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // A second request is needed because the bounds pass consumed the first stream.
            HttpURLConnection httpurlconnection1 = (HttpURLConnection)url.openConnection();
            httpurlconnection1.setRequestMethod("GET");
            httpurlconnection1.setReadTimeout(15000);
            httpurlconnection1.setConnectTimeout(15000);
            httpurlconnection1.connect();
            InputStream inputstream1 = httpurlconnection1.getInputStream();
            BufferedInputStream bufferedinputstream = new BufferedInputStream(inputstream1);
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            byte abyte0[] = new byte[20480];
            int l;
            // Copies in 20 KB chunks until the end of the stream.
            while ((l = bufferedinputstream.read(abyte0)) > 0)
                fileoutputstream.write(abyte0, 0, l);
            fileoutputstream.close();
            // A bmp file, and mode 2 with its sampling toward 40000 pixels, decode with these options.
            if (s2.equals("bmp") || i == 2)
            {
                if (i == 1)
                    drawable = new BitmapDrawable(BitmapFactory.decodeFile((new StringBuilder(String.valueOf(Settings.cacheDir))).append(s3).append(s1).append(".tmp").toString(), options));
                else
                    drawable = new BitmapDrawable(BitmapFactory.decodeFile((new StringBuilder(String.valueOf(Settings.cacheDir))).append(s3).append(s1).append("_Thumbnail").append(".tmp").toString(), options));
            } else
            if (i == 1)
            {
                drawable = loadSampledDrawable((new StringBuilder(String.valueOf(Settings.cacheDir))).append(s3).append(s1).append(".tmp").toString(), j, k);
            } else
            {
                drawable = loadLocalDrawable((new StringBuilder(String.valueOf(Settings.cacheDir))).append(s3).append(s1).append("_Thumbnail").append(".tmp").toString(), i);
            }
            bufferedinputstream.close();
            inputstream1.close();
        }
        catch (MalformedURLException malformedurlexception)
        {
            malformedurlexception.printStackTrace();
        }
        catch (IOException ioexception)
        {
            // A transfer cut short must not stay in the cache as if it were the whole image.
            file.delete();
            ioexception.printStackTrace();
        }
        return drawable;
    }

    /**
     * Canonical paths resolve ".." and links. The added separator keeps a sibling such as
     * "AirCard2" from matching "AirCard". Any IOException counts as outside.
     */
    private static boolean isWithinCacheDir(File file)
    {
        try
        {
            String base = (new File(Settings.cacheDir)).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith((new StringBuilder(String.valueOf(base))).append(File.separator).toString());
        }
        catch (IOException ioexception)
        {
            return false;
        }
    }

    /**
     * Returns true when anything already exists at the path, even a plain file.
     */
    private boolean ensureDirectory(String s)
    {
        File file = new File(s);
        if (file.exists())
            return true;
        return file.mkdirs();
    }

    /**
     * j caps the pixel count: ceil(sqrt(w*h/j)), or 1 when j is -1. i is a minimum side: floor of
     * the smaller side over i, or 128 when i is -1. When the side scale is at least k it replaces
     * k, and k becomes 1 if both are -1.
     */
    private static int computeScale(android.graphics.BitmapFactory.Options options, int i, int j)
    {
        double d = options.outWidth;
        double d1 = options.outHeight;
        int k;
        int l;
        if (j == -1)
            k = 1;
        else
            k = (int)Math.ceil(Math.sqrt((d * d1) / (double)j));
        if (i == -1)
            l = 128;
        else
            l = (int)Math.min(Math.floor(d / (double)i), Math.floor(d1 / (double)i));
        if (l >= k)
        {
            if (j == -1 && i == -1)
                k = 1;
            else
            if (i != -1)
                k = l;
        }
        return k;
    }

    /**
     * Bounds are read first so that computeScale sees outWidth and outHeight. Because of the added
     * 1, a computed size of 1 still halves each side: 1000x1000 with i*j = 1000000 decodes at
     * sample 2.
     */
    private static Drawable decodeSampledDrawable(String s, int i, int j)
    {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(s, options);
        options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[32768];
        options.inSampleSize = 1 + calculateInSampleSize(options, -1, i * j);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(s, options);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Returns a live cached drawable at once. Otherwise it returns null and the result arrives
     * later through the callback. The handler is built here, so this must run on a thread with a
     * Looper, and the callback runs on that thread.
     */
    public Drawable loadImage(String s, String s1, int i, int j, int k, ImageCallback imagecallback)
    {
        if (cache.containsKey(s))
        {
            // An entry that was cleared or holds null falls through to a reload.
            Drawable drawable1 = (Drawable)((SoftReference)cache.get(s)).get();
            if (drawable1 != null)
                return drawable1;
        }
        CallbackHandler handler = new CallbackHandler(this, imagecallback, s);
        ensureDirectory(Settings.cacheDir);
        String s2 = s.substring(3 + s.indexOf("/sd/"));
        // Parent directory of the cached file. It is created only when it lies inside the cache
        // root.
        String s3 = (new StringBuilder(String.valueOf(Settings.cacheDir))).append(s2.substring(0, s2.lastIndexOf("/"))).toString();
        if (isWithinCacheDir(new File(s3)))
            ensureDirectory(s3);
        File file;
        // Only mode 0 looks for the _Thumbnail file here, while downloadAndDecode also uses that
        // name for mode 2.
        if (i == 0)
            file = new File((new StringBuilder(String.valueOf(Settings.cacheDir))).append(s2).append(s1).append("_Thumbnail").append(".tmp").toString());
        else
            file = new File((new StringBuilder(String.valueOf(Settings.cacheDir))).append(s2).append(s1).append(".tmp").toString());
        // Paths outside the cache, and files that are missing or empty, go to the network task.
        if (!isWithinCacheDir(file) || !file.exists() || file.length() == 0L)
            executor.submit(new NetworkLoadTask(this, s, s1, i, j, k, handler));
        else
            executor.submit(new FileLoadTask(this, s, i, s1, j, k, handler));
        return null;
    }
}
