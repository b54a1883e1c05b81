/*
 * Shows remote images in ImageViews through three layers: a memory cache of soft references keyed
 * by URL, a drawable resource whose name is the last URL path segment, and a background download.
 * displayImage tries those in order. A miss goes through queueImage onto a shared stack that one
 * worker thread drains. For each request the worker reads a disk cache file named by the MD5 of
 * the URL, rechecks it against the server's Last-Modified header once it is older than
 * expiryMillis, and downloads and saves it as PNG when needed. The worker posts the bitmap to the
 * main thread only if the view's tag still equals the URL.
 */
package com.nortafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.nortafen.m2m.internal.log.Log;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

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

public class ImageManager {
    private static final String logTag = "iM.CP." + ImageManager.class.getSimpleName();

    /**
     * Soft references let the runtime reclaim bitmaps under memory pressure. Both the UI thread
     * and the worker read and write this map, always under its own monitor.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    private ImageQueue imageQueue = new ImageQueue();
    /**
     * The single worker is created here but started only by the first queueImage call.
     */
    private Thread queueThread = new Thread(new ImageQueueManager());
    private File cacheDir;
    /**
     * Age in milliseconds after which a disk-cached file is rechecked with the server; zero forces
     * a recheck on every fetch.
     */
    private long expiryMillis;
    private Context context;
    private DateFormat dateFormat;

    public ImageManager(Context context, long expiryMillis) {
        this.context = context;
        this.expiryMillis = expiryMillis;
        // Pattern for the HTTP Last-Modified header; Locale.US keeps the English day and month
        // names parseable whatever the device locale.
        dateFormat = new SimpleDateFormat("EEE',' dd MMM yyyy HH:mm:ss zzz", Locale.US);
        queueThread.setPriority(Thread.NORM_PRIORITY - 1);
        cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    private void queueImage(String url, ImageView imageView, int placeholderRes) {
        // A recycled view may still have an older request pending, so those are dropped and only
        // the newest URL is fetched for it.
        imageQueue.removeRefsFor(imageView);   // Remove any pending requests that might be for ImageView

        ImageRef p = new ImageRef(url, imageView, placeholderRes);
        // Push and notifyAll use the same monitor the worker waits on, which is what wakes a
        // sleeping worker.
        synchronized (imageQueue.refStack) {
            imageQueue.refStack.push(p);
            imageQueue.refStack.notifyAll();
        }

        // The state check means start runs once, because starting a Thread a second time throws
        // IllegalThreadStateException.
        if (queueThread.getState() == Thread.State.NEW) {
            queueThread.start();
        }

    }

    public static boolean isDrawableResource(Context context,String imageName){
        boolean isDrawable;
        try {
            // getIdentifier returns 0 when no drawable has that name. The finally block is empty,
            // so any exception still reaches the caller.
            isDrawable = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()) != 0;
        } finally {

        }

        return isDrawable;
    }

    public void displayImage(String url, ImageView imageView, int placeholderRes) {
        SoftReference<Bitmap> cachedRef;
        synchronized (bitmapCache) {
            cachedRef = bitmapCache.get(url);
        }
        // A cleared soft reference yields null here, which falls through to reloading the image.
        Bitmap cached = cachedRef != null ? cachedRef.get() : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
        } else {
            String imageName = null;
            URI imageUri = null;

            try {
                imageUri = new URI(url);
                String path = imageUri.getPath();
                // For a path of "/img/logo.png" this takes everything after the last slash, giving
                // "logo.png".
                imageName = path.substring(path.lastIndexOf('/') + 1);


                if (isDrawableResource(context,imageName)) {
                    int resId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                    imageView.setImageResource(resId);
                } else {
                    // The placeholder shows until the worker posts the downloaded bitmap.
                    queueImage(url, imageView, placeholderRes);
                    imageView.setImageResource(placeholderRes);
                }

            } catch (java.net.URISyntaxException e) {
                Log.e(logTag, "displayImage(" + url + ",...) - URISyntaxException - " + e.getMessage(), e);
                imageView.setImageResource(placeholderRes);
            }

        }
    }


    /**
     * Returns the lowercase hex MD5 of the URL for use as a cache file name, or the absolute
     * hashCode as a decimal string if MD5 is unavailable.
     */
    private static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toString(Math.abs(string.hashCode()));
        }

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Adding 0x100 forces three hex digits, and dropping the first leaves a zero-padded
            // pair, e.g. byte 0x0a gives 266, then "10a", then "0a".
            String x = Integer.toString((0xff & hash[i]) + 0x100, 16).substring(1);
            hex.append(x);
        }

        return hex.toString();
    }

    /**
     * Returns the bitmap from disk or network, or null after any exception. It runs only on the
     * worker thread.
     */
    private Bitmap fetchBitmap(String url) {
        Bitmap bitmap = null;

        try {
            String fileName = md5(url);
            File cacheFile = new File(cacheDir, fileName);
            URLConnection conn = null;

            // decodeFile returns null when the file is missing or cannot be decoded, which goes
            // straight to a download.
            bitmap = BitmapFactory.decodeFile(cacheFile.getPath());

            if (bitmap != null) {
                long time = System.currentTimeMillis();
                long lastModified = cacheFile.lastModified();

                // If older than allowed then fetch again to see if it has been modified
                if (expiryMillis == 0 || time - lastModified >= expiryMillis) {
                    // With expiryMillis 3600000 and a file last touched two hours ago, this opens
                    // a connection only to read the Last-Modified header.
                    conn = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                    String lastModifiedOnServer = conn.getHeaderField("Last-Modified");
                    // A missing header becomes 0, so the cached copy is kept and its timestamp
                    // refreshed.
                    long lmTime = lastModifiedOnServer == null ? 0 : dateFormat.parse(lastModifiedOnServer).getTime();
                    if (lmTime > lastModified) {
                        // Need to fetch again because image has been modified
                        cacheFile.delete();
                    } else {
                        // Touching the file restarts its expiry window, so the next check waits
                        // another expiryMillis.
                        cacheFile.setLastModified(new Date().getTime());
                        return bitmap;
                    }
                } else {
                    // Cached copy is still fresh
                    return bitmap;
                }
            }

            // When a revalidation connection is already open, it also supplies the body, so the
            // URL is not opened twice.
            if (conn == null) {
                // Haven't tried to open connection yet
                conn = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            }

            InputStream inStream = conn.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(inStream);
            } finally {
                inStream.close();
            }
            // If decodeStream returned null, compress fails inside saveBitmap, which catches the
            // exception; this method then returns null.
            saveBitmap(bitmap, cacheFile);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    private void saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 80 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                // Ignored
            }
        }
    }

    /**
     * One pending request: the URL, its target view and the placeholder to show if loading fails.
     */
    private class ImageRef {
        public String url;
        public ImageView imageView;
        public int placeholderRes;

        public ImageRef(String url, ImageView imageView, int placeholderRes) {
            this.url = url;
            this.imageView = imageView;
            this.placeholderRes = placeholderRes;
        }
    }


    private class ImageQueueManager implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {

                    synchronized (imageQueue.refStack) {
                        if (imageQueue.refStack.size() == 0) {
                            // wait releases the lock until queueImage pushes and notifies.
                            imageQueue.refStack.wait();
                        }
                    }

                    // removeRefsFor may have emptied the stack after the wake-up, so the size is
                    // checked again before popping.
                    if (imageQueue.refStack.size() != 0) {

                        ImageRef imgRef;
                        synchronized (imageQueue.refStack) {
                            // A stack gives last-in, first-out order, so the most recently
                            // requested image loads first.
                            imgRef = imageQueue.refStack.pop();
                        }

                        Bitmap bmp = fetchBitmap(imgRef.url);
                        synchronized (bitmapCache) {
                            // A failed fetch stores a reference whose get() is null, so a later
                            // displayImage call tries again.
                            bitmapCache.put(imgRef.url, new SoftReference<Bitmap>(bmp));
                        }
                        // Callers must set the view's tag to the URL string. A different tag means
                        // the view was reused, so the bitmap is only cached and not shown.
                        Object tag = imgRef.imageView.getTag();

                        // Ensure still want this image
                        if (tag != null && ((String) tag).equals(imgRef.url)) {
                            BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, imgRef.imageView, imgRef.placeholderRes);
                            // Views may be changed only on the main thread, so the result is
                            // posted to a Handler on the main looper.
                            Handler mainThreadHandler = new Handler(imgRef.imageView.getContext().getMainLooper());
                            mainThreadHandler.post(bmpDisplayer);
                        }

                    }

                    // Thread.interrupted clears the flag and ends the loop; an interrupt during
                    // wait ends it through the catch instead.
                    if (Thread.interrupted())
                        break;
                }
            } catch (InterruptedException e) {
            }
        }
    }

    private class ImageQueue {
        /**
         * The stack is both the request queue and the lock shared by queueImage, the worker and
         * removeRefsFor.
         */
        private Stack<ImageRef> refStack = new Stack<ImageRef>();

        // Removes all instances of this ImageView
        public void removeRefsFor(ImageView imageView) {
            synchronized (refStack) {
            // The index advances only when nothing is removed, because remove shifts later entries
            // down. For [A(v), B(v), C(w)] and view v, A and B are both removed at index 0, then C
            // is kept.
            for (int i = 0; i < refStack.size(); ) {
                if (refStack.size() > i) {
                    ImageRef imageRef = refStack.get(i);
                    if (imageRef.imageView == imageView) {
                        refStack.remove(i);
                    } else {
                        i++;
                    }
                } else
                    break;
            }
            }
        }

    }

    // Used to display bitmap in the UI thread
    private class BitmapDisplayer implements Runnable {
        /**
         * A null bitmap makes run show the placeholder instead.
         */
        Bitmap bitmap;
        ImageView imageView;
        int placeholderRes;

        public BitmapDisplayer(Bitmap b, ImageView l, int placeholderRes) {
            this.placeholderRes = placeholderRes;
            bitmap = b;
            imageView = l;
        }

        public void run() {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(placeholderRes);
            }
        }
    }

}
