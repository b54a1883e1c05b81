/*
 * Stores objects with Java object streams, either in a private file under the app's files
 * directory or in a byte array, and reads them back. Each file write or read starts a new thread
 * named after the file, so the call returns at once. A failed write deletes the file. The Async
 * variants only log a line before delegating. calculateDistance wraps the platform's distance
 * helper.
 */
package com.bradeza.util;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.bradeza.app.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serialized objects in the app's private files. Reads and writes run on a thread of their
 * own; a read answers its handler with what 1 and the object, or what 0 and the exception.
 */
public class InternalStorageUtility {

    /**
     * Two writes of the same file run on separate threads, with no ordering between them.
     */
    public static void writeFile(final Context context, final Serializable data, final String fileName) {
        new Thread(fileName) {
            @Override
            public void run() {
                try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                     ObjectOutputStream os = new ObjectOutputStream(fos)) {
                    os.writeObject(data);
                    os.close();
                } catch (Exception e) {
                    // Any failure, including a field that cannot be serialized, removes the file,
                    // so no partial object is left for a later read.
                    context.deleteFile(fileName);
                    Logging.reportWarningThrowable(e, "Error writing %s to %s", data.getClass(), fileName);
                }
            }
        }.start();
    }

    public static void writeFileAsync(String tag, Context context, Serializable data, String fileName) {
        Logging.logInfo("%s: writing %s", tag, fileName);
        writeFile(context, data, fileName);
    }

    public static void readFile(final Context context, final String fileName, final Handler handler) {
        new Thread(fileName) {
            @Override
            public void run() {
                Message m;
                try (FileInputStream fis = context.openFileInput(fileName);
                     ObjectInputStream is = new ObjectInputStream(fis)) {
                    Object data = is.readObject();
                    is.close();
                    m = Message.obtain(handler, 1, data);
                } catch (Exception e) {
                    m = Message.obtain(handler, 0, e);
                }
                // sendMessage queues m on the handler's looper, so handleMessage runs on that
                // thread, not this one. The receiver checks msg.what and casts msg.obj.
                handler.sendMessage(m);
            }
        }.start();
    }

    public static void readFileAsync(String tag, Context context, String fileName, Handler handler) {
        Logging.logInfo("%s: reading %s", tag, fileName);
        readFile(context, fileName, handler);
    }

    public static boolean deleteFile(Context context, String fileName) {
        // This returns false when the file does not exist or cannot be removed.
        return context.deleteFile(fileName);
    }

    /** Null when the object cannot be serialized. */
    public static byte[] serializeObject(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bytes);
            os.writeObject(object);
            os.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            Logging.reportWarningThrowable(e, "Cannot serialize %s", object.getClass());
            return null;
        }
    }

    /** Null when the bytes hold no readable object. */
    public static Object deserializeObject(byte[] data) {
        try {
            ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(data));
            Object object = is.readObject();
            is.close();
            return object;
        } catch (IOException | ClassNotFoundException e) {
            Logging.reportWarningThrowable(e, "Cannot deserialize an object");
            return null;
        }
    }

    /** The distance in metres between two positions. */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        // distanceBetween fills results[0] with the distance; a longer array would also receive
        // the bearings, which are not needed here.
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }
}
