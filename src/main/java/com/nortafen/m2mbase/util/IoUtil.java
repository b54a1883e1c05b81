/*
 * Persists single Java-serialized objects in files under an exclusive file lock, and stores a list
 * of strings in the service's SharedPreferences. The file helpers log I/O and deserialization
 * failures and swallow them, so readObjectFromFile returns null and writeObjectToFile returns
 * without reporting; other runtime exceptions still propagate. saveStatusList writes the list as a
 * size entry plus one indexed entry per item and commits synchronously.
 */
package com.nortafen.m2mbase.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2mbase.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.nio.channels.FileLock;
import java.util.ArrayList;

/**
 * Reading and writing file, SharedPreference
 */
@SuppressLint({})
public final class IoUtil {
    private static final String logTag = "inmarket." + IoUtil.class.getCanonicalName();

    private IoUtil() {
    }

    public static Object readObjectFromFile(File file) {
        RandomAccessFile randomAccessFile = null;
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        FileLock fileLock = null;
        try {
            // resources are closed before any failure is logged
            try {
                // Mode "rw" creates the file when it is missing, so reading a nonexistent path can
                // leave an empty file; the ObjectInputStream constructor then reaches end of
                // stream, and the method logs an IOException and returns null.
                randomAccessFile = new RandomAccessFile(file, "rw");
                fileInputStream = new FileInputStream(file);
                // The lock is taken on the RandomAccessFile's channel while bytes are read through
                // the separate FileInputStream; lock() blocks until no other process holds the
                // file, and an overlapping lock already held in this process throws
                // OverlappingFileLockException, which is not caught here.
                fileLock = randomAccessFile.getChannel().lock();
                objectInputStream = new ObjectInputStream(fileInputStream);
                return objectInputStream.readObject();
            } finally {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                // Closing randomAccessFile closes its channel, which already releases the lock, so
                // isValid is normally false by here and release is skipped.
                if (fileLock != null && fileLock.isValid()) {
                    fileLock.release();
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.logException(logTag, "ArrayIndexOutOfBoundsException", e);
        } catch (ClassNotFoundException e) {
            Log.logException(logTag, "ClassNotFoundException", e);
        } catch (StreamCorruptedException e) {
            Log.logException(logTag, "StreamCorruptedException", e);
        } catch (IOException e) {
            Log.logException(logTag, "IOException", e);
        }
        return null;
    }

    /**
     * Simple routine to write things to phones storage.
     */
    public static void writeObjectToFile(File file, Serializable object) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            try {
                // createNewFile does nothing when the file exists; the FileOutputStream
                // constructor then truncates it, before the lock is taken.
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
                // The lock is not kept in a variable; closing fileOutputStream in the finally
                // closes the channel and releases it.
                fileOutputStream.getChannel().lock();
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(object);
            } finally {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.logException(logTag, "ArrayIndexOutOfBoundsException", e);
        } catch (IOException e) {
            Log.logException(logTag, "IOException", e);
        }
    }

    public static boolean saveStatusList(Context context, ArrayList<String> arrayStatus) {
        SharedPreferences prefs = M2MBaseServiceUtil.getSharedPreferences(context);
        SharedPreferences.Editor editor_Status = prefs.edit();

        // Example: ["a","b"] stores Status_size=2, Status_0="a" and Status_1="b"; entries left
        // from a longer earlier list stay stored but lie beyond Status_size.
        editor_Status.putInt("Status_size", arrayStatus.size());

        for (int i = 0; i < arrayStatus.size(); i++) {
            editor_Status.remove("Status_" + i);
            editor_Status.putString("Status_" + i, arrayStatus.get(i));
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor_Status.commit();
    }
}
