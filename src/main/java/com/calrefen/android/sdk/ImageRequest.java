/*
 * Downloads one image over HTTP GET on a background executor and reports the decoded result
 * through a Handler callback. The create method refuses a null handler and queues the download
 * before returning. The task sniffs the first three bytes when GIF detection is requested, rewinds
 * the stream, and then decodes either with GifDecoder or with BitmapFactory. Every outcome reaches
 * the handler from the executor thread: a decoded object, a failure with a null exception (non-200
 * response or undecodable data), or a failure carrying the thrown exception.
 */
package com.calrefen.android.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

class ImageRequest {

    final String url;
    final String userAgent;
    final int timeoutSeconds;
    protected Handler handler = null;
    protected final boolean detectGif;

    /**
     * Both methods are called on the executor's thread, so implementations must hop to the UI
     * thread themselves before touching views.
     */
    public static interface Handler {
        void imageReceived(ImageRequest req, Object obj);
        void imageFailed(ImageRequest req, Exception e);
    }

    public ImageRequest(final int timeoutSeconds, final String url, final String userAgent, final boolean detectGif, final Handler handler) {
        this.timeoutSeconds = timeoutSeconds;
        this.url = url;
        this.userAgent = userAgent;
        this.detectGif = detectGif;
        this.handler = handler;
    }

    /**
     * Returns null without starting anything when there is no handler; otherwise the download is
     * already queued by the time the caller gets the request back.
     */
    public static ImageRequest create(final int timeoutSeconds, final String url, final String userAgent, final boolean detectGif, final Handler handler) {

        if(handler == null){
            return null;
        }

        ImageRequest req = new ImageRequest(timeoutSeconds, url, userAgent, detectGif, handler);
        req.startDownload();
        return req;
    }


    private void startDownload() {
        ImageDownloadTask _task = new ImageDownloadTask();
        Executor exe = TaskExecutor.getExecutor();
        exe.execute(_task);

    }

    private class ImageDownloadTask implements Runnable {

        InputStream stream;

        public ImageDownloadTask() {
        }

        @Override
        public void run() {

            HttpURLConnection httpCon = null;
            try {

                URL imageUrl = new URL(ImageRequest.this.url);
                httpCon = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());

                // Seconds are converted to milliseconds for both timeouts, e.g. 5 becomes 5000 ms
                // for connecting and again 5000 ms for each read.
                httpCon.setReadTimeout(ImageRequest.this.timeoutSeconds * 1000);
                httpCon.setConnectTimeout(ImageRequest.this.timeoutSeconds * 1000);
                httpCon.setRequestMethod("GET");
                httpCon.setDoInput(true);

                        /* User-Agent for the image request */
                httpCon.setRequestProperty("User-Agent", ImageRequest.this.userAgent);
                // Asks the server to close the socket after this single response rather than keep
                // it alive.
                httpCon.setRequestProperty("Connection", "close");

                        /* Make the Http Connection */
                httpCon.connect();

                int responseCode = httpCon.getResponseCode();

                // Only status 200 is decoded; any other code, such as 204 or 304, is reported as a
                // failure with a null exception.
                if (responseCode == 200) {

                    stream = httpCon.getInputStream();

                    // Buffering with a 32 KB mark lets the stream be rewound after peeking at the
                    // header bytes.
                    stream = new BufferedInputStream(stream, 32768);
                    stream.mark(32768);


                    Object obj = null;
                    boolean isGif = false;

                    if (ImageRequest.this.detectGif) {
                        byte buffer[] = new byte[3];
                        // The three bytes are compared with the ASCII signature "GIF" that begins
                        // every GIF file.
                        stream.read(buffer);

                        if (buffer[0] == 0x47 /*'G'*/ && buffer[1] == 0x49 /* 'I'*/
                                && buffer[2] == 0x46 /*'F'*/) {
                            isGif = true;
                        }

                        // Rewinds to the mark so the decoder receives the file from its first
                        // byte, header included.
                        stream.reset();
                    }

                    if (isGif) {
                        GifDecoder decoder = new GifDecoder();
                        // a status of 0 means the GIF was decoded successfully
                        if (decoder.read(stream) == 0) {
                            // The decoder itself is delivered, not a Bitmap, so imageReceived gets
                            // either a GifDecoder or a Bitmap and must check the type.
                            obj = decoder;
                        }
                    } else {

                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        if (null != bitmap) {
                            obj = bitmap;
                        }
                    }

                    if (null != obj) {
                        ImageRequest.this.handler.imageReceived(ImageRequest.this, obj);
                    } else {
                        // A null exception marks a decode failure, as opposed to the I/O and URL
                        // errors passed in the catch below.
                        ImageRequest.this.handler.imageFailed(ImageRequest.this, null);
                    }

                    stream.close();

                } else {
                    if (ImageRequest.this.handler != null) {
                        ImageRequest.this.handler.imageFailed(ImageRequest.this, null);
                    }
                }
            } catch (Exception e) {
                // Malformed URLs, connection or read timeouts and other I/O errors all end up here
                // and are handed to the handler.
                ImageRequest.this.handler.imageFailed(ImageRequest.this, e);
            } finally {
                // Runs whatever the outcome; a failure while closing is only printed, never passed
                // to the handler.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        try {
                            throw new YuMeException(e);
                        } catch (YuMeException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // Disconnecting releases the connection even when the request failed before any
                // stream was opened.
                if (httpCon != null) {
                    httpCon.disconnect();
                }
            }
        }
    }
}
