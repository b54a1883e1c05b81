/*
 * Serializes objects to and from the app's private file storage on background threads, which the
 * caller configures by setting their fields before start(). The writer stores one Serializable per
 * file and only logs the outcome. The reader deserializes the file and reports back through a
 * Handler Message: what 1 with the object, or what 0 with the exception.
 */
package com.nortafen.m2mbase.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nortafen.m2mbase.log.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class InternalStorageUtility {

    static class WriteFileThread extends Thread {
        Context context;
        String fileName;
        Serializable data;

        @Override
        public void run() {
            try {
                // MODE_PRIVATE replaces any existing file. Failures are only logged and never reach the
                // caller.
                FileOutputStream fos = this.context.openFileOutput(this.fileName, Context.MODE_PRIVATE);
                try {
                    ObjectOutputStream os = new ObjectOutputStream(fos);
                    os.writeObject(this.data);
                    // Closing the object stream flushes its buffered bytes into fos; the finally
                    // closes fos as well if writeObject throws.
                    os.close();
                } finally {
                    fos.close();
                }
                Log.e("TAG", "Success writing '" + this.fileName + "' to local storage directory");
            } catch (Exception e) {
                Log.logException("TAG", "Error writing " + this.data.getClass() + " to " + StringUtil.quote(this.fileName), e);
            }

        }
    }

    static class ReadFileThread extends Thread {
        Context context;
        String fileName;
        /**
         * The result Message is targeted at this handler, so it must be set before start().
         */
        Handler handler;

        @Override
        public void run() {
            Message m;
            FileInputStream fis = null;
            try {
                fis = this.context.openFileInput(this.fileName);
                ObjectInputStream is = new ObjectInputStream(fis);
                Object data = is.readObject();
                is.close();
                m = Message.obtain(this.handler, 1, data);
            } catch (FileNotFoundException e) {
                // A missing file is reported like any other failure, as what 0 with the exception
                // in obj.
                m = Message.obtain(this.handler, 0, e);
            } catch (Exception e) {
                m = Message.obtain(this.handler, 0, e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // Sent after the finally block, so the file is closed before the handler sees the
            // result; delivery happens on the handler's own thread.
            this.handler.sendMessage(m);
        }
    }
}
