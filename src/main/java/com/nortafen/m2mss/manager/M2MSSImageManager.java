/*
 * Loads remote images into ImageViews through a memory cache, a disk cache and one background
 * worker. displayImage serves a held bitmap or a bundled drawable at once; otherwise it shows the
 * placeholder and pushes a request onto a stack. The worker, started on the first request, pops
 * the newest request, loads it through loadBitmap's disk cache with max-age and Last-Modified
 * checks, stores it in the memory cache and posts it to the main looper. A new request for an
 * ImageView drops that view's pending one.
 */
package com.nortafen.m2mss.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.nortafen.m2m.internal.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

public class M2MSSImageManager {
    private static final String TAG = "inmarket." + M2MSSImageManager.class.getSimpleName();

    /**
     * Maps URL to a SoftReference of Bitmap. The worker writes it and display callers read it, so
     * every access locks on the map itself.
     */
    private HashMap memoryCache = new HashMap();
    private Context context;
    private File cacheDirectory;
    private ImageQueue imageQueue = new ImageQueue();
    /**
     * Single worker that serves the queue; enqueue starts it on first use.
     */
    private Thread queueThread = new Thread(new ImageQueueManager());
    /**
     * Parses the HTTP Last-Modified header; it is used only from loadBitmap on the worker thread,
     * so the non-thread-safe SimpleDateFormat is not shared between threads.
     */
    private DateFormat dateFormat;
    /**
     * Age in milliseconds under which a cached file is returned with no network request.
     */
    private long maxAge;

    public M2MSSImageManager(Context context, long maxCacheAgeMilliseconds) {
        this.context = context;
        this.maxAge = maxCacheAgeMilliseconds;
        this.dateFormat = new SimpleDateFormat("EEE',' dd MMM yyyy HH:mm:ss zzz", Locale.US);
        queueThread.setPriority(Thread.NORM_PRIORITY - 1);

        cacheDirectory = context.getCacheDir();
        if(!cacheDirectory.exists())
            cacheDirectory.mkdirs();
    }

    /**
     * Returns null on any exception, including an unparsable Last-Modified header. The caller then
     * leaves the placeholder in place. Without the header the cached file is kept.
     */
    private Bitmap loadBitmap(String stringUrl) {
        try {
            // The cache file name is the MD5 hex of the URL, so one URL always maps to one file.
            String filename = md5(stringUrl);
            File cacheFile = new File(cacheDirectory, filename);
            // decodeFile returns null for a missing or undecodable file, which skips revalidation
            // and downloads afresh.
            Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
            URLConnection contentConnection = null;

            if (bitmap != null) {
                long currentTime = System.currentTimeMillis();
                long fileLastModified = cacheFile.lastModified();

                // A max age of 0 always revalidates against the server
                if (maxAge != 0 && currentTime - fileLastModified < maxAge) {
                    return bitmap;
                }

                URL contentUrl = new URL(stringUrl);
                contentConnection = contentUrl.openConnection();

                String lastModHeader = contentConnection.getHeaderField("Last-Modified");
                // With no header lastModified is 0, so the cached file counts as current.
                long lastModified = lastModHeader == null ? 0 : dateFormat.parse(lastModHeader).getTime();

                // Example: a file written at time 1000 against a header of 2000 is deleted and
                // downloaded again; with a header of 500 the file's timestamp is reset to now,
                // restarting its max-age window.
                if (lastModified > fileLastModified) {
                    cacheFile.delete();
                } else {
                    cacheFile.setLastModified(new Date().getTime());
                    return bitmap;
                }
            }

            if (contentConnection == null) {
                URL contentUrl = new URL(stringUrl);
                contentConnection = contentUrl.openConnection();
            }

            InputStream inputStream = contentConnection.getInputStream();
            Bitmap tmp_bitmap;
            try {
                // If the body is not a decodable image this is null; the exception in saveBitmap
                // is caught there, and null is returned so the placeholder stays.
                tmp_bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }

            saveBitmap(tmp_bitmap, cacheFile);

            return tmp_bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void saveBitmap(Bitmap bitmap, File cacheFile) {

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cacheFile);
            // PNG is lossless, so the quality argument of 80 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds 32 lowercase hex digits from the digest; if MD5 is unavailable it falls back to the
     * decimal absolute hashCode.
     */
    private static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < messageDigest.length; i++) {
                // Adding 256 forces three hex digits and substring(1) drops the leading 1, keeping
                // a leading zero: 0x0A gives 266, "10a", then "0a".
                hexString.append(Integer.toString((messageDigest[i] & 0xFF) + 256, 16).substring(1));
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException nsae) {
        }

        return Integer.toString(Math.abs(string.hashCode()));
    }

    public static boolean hasDrawable(Context context, String id) {
        Resources res = context.getResources();

        int resID = res.getIdentifier(id, "drawable", context.getPackageName());
        return resID != 0;
    }

    /**
     * Uses the memory copy only while its soft reference still holds a bitmap. Otherwise a bundled
     * drawable named like the URL's last segment is shown, or else the placeholder shows at once
     * and the load continues in the background.
     */
    public void displayImage(String stringUrl, ImageView imageView, int defaultResourceId) {
        Object cachedRef;
        synchronized (memoryCache) {
            cachedRef = memoryCache.get(stringUrl);
        }
        Bitmap cached = cachedRef != null ? (Bitmap) ((SoftReference) cachedRef).get() : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
        } else {
            try {
                URI uri = new URI(stringUrl);
                String fPath = uri.getPath();
                // Takes the last path segment, e.g. "/img/banner" gives "banner"; a path ending in
                // a slash gives an empty name.
                String fName = fPath.substring(fPath.lastIndexOf( '/' ) + 1);

                if (hasDrawable(context, fName)) {
                    int resID = context.getResources().getIdentifier(fName, "drawable", context.getPackageName());
                    imageView.setImageResource(resID);
                } else {
                    // When called on the main thread, the worker's posted result runs only after
                    // this method returns, so this placeholder cannot overwrite the loaded bitmap.
                    enqueue(stringUrl, imageView, defaultResourceId);
                    imageView.setImageResource(defaultResourceId); // display placeholder image
                }
            } catch (URISyntaxException e) {
                Log.d(TAG, "displayImage("+stringUrl+",...) - URISyntaxException - " + e.getMessage());
                imageView.setImageResource(defaultResourceId); // display placeholder image
            }
        }
    }

    private void enqueue(String url, ImageView imageView, int defaultResourceId) {
        // Dropping the view's pending request first means a reused view is filled only with its
        // latest URL.
        imageQueue.removeView(imageView);
        ImageRef imageRef = new ImageRef(url, imageView, defaultResourceId);
        synchronized (imageQueue.images) {
            // Stack order makes the newest request load first; notifyAll wakes the worker if it
            // waits on an empty stack.
            imageQueue.images.push(imageRef);
            imageQueue.images.notifyAll();
        }

        // A Thread can be started only once, so only the NEW state triggers start.
        if (queueThread.getState() == Thread.State.NEW) {
            queueThread.start();
        }
    }

    private class ImageQueue {
        private Stack images = new Stack();

        public void removeView(ImageView v) {
            synchronized (images) {
            for (int i = 0; i < images.size(); i++) {
                if (images.size() > i) {
                    if (((ImageRef) images.get(i)).view == v) {
                        images.remove(i);
                    }
                }
            }
            }
        }
    }

    private class ImageQueueManager implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    synchronized (imageQueue.images) {
                        if (imageQueue.images.size() == 0) {
                            // Waits under the stack's lock until enqueue pushes and notifies; an
                            // interrupt here ends the loop via the outer catch.
                            imageQueue.images.wait();
                        }
                    }

                    if (imageQueue.images.size() != 0) {
                        ImageRef imageShift;

                        synchronized (imageQueue.images) {
                            imageShift = (ImageRef) imageQueue.images.pop();
                        }

                        // Network and disk work happens here, off the UI thread; a null result
                        // posts nothing, leaving the placeholder.
                        Bitmap bitmap = loadBitmap(imageShift.url);
                        if (bitmap != null) {
                            synchronized (memoryCache) {
                                // Soft references let the collector reclaim bitmaps under memory
                                // pressure, after which displayImage takes the load path again.
                                memoryCache.put(imageShift.url, new SoftReference<Bitmap>(bitmap));
                            }

                            BitmapDisplayer bmd = new BitmapDisplayer(bitmap, imageShift.view, imageShift.placeholderRes);
                            // Posts to the main looper of the view's context because views may
                            // only be changed on the UI thread.
                            Handler handler = new Handler(imageShift.view.getContext().getMainLooper());
                            handler.post(bmd);
                        }
                    }

                    // Catches an interrupt that arrives between loads; Thread.interrupted also
                    // clears the flag.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    private class ImageRef {
        public String url;
        public ImageView view;
        public int placeholderRes;

        public ImageRef(String url, ImageView view, int placeholderRes) {
            this.url = url;
            this.view = view;
            this.placeholderRes = placeholderRes;
        }
    }

    private class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageView view;
        int placeholderRes;

        public BitmapDisplayer(Bitmap bitmap, ImageView view, int placeholderRes) {
            this.bitmap = bitmap;
            this.view = view;
            this.placeholderRes = placeholderRes;
        }

        @Override
        public void run() {
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                view.setImageResource(placeholderRes);
            }

            view.requestLayout();
        }
    }
}
