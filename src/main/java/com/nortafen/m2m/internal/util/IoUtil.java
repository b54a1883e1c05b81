package com.nortafen.m2m.internal.util;

import com.nortafen.m2m.internal.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization of single objects to files.
 */
public final class IoUtil {
    private static final String TAG = "inmarket." + IoUtil.class.getSimpleName();

    private IoUtil() {
    }

    /**
     * Returns null when the file is missing or holds no readable object.
     */
    public static Object readObject(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.w(TAG, "readObject(" + file + ") failed", e);
            return null;
        }
    }

    /**
     * Writes to a temporary file first, so a failed write leaves the old file in place.
     */
    public static boolean writeObject(File file, Serializable object) {
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(object);
        } catch (IOException e) {
            Log.w(TAG, "writeObject(" + file + ") failed", e);
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }
}
