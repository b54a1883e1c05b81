package com.nortafen.m2mbase.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;

class InternalStorageUtility$2 extends Thread {
    Context context;
    String fileName;
    Handler handler;

    @Override
    public void run() {
        // Result goes to the handler's thread. what 1 means success, with the read object as obj.
        // what 0 means failure, with the exception as obj.
        Message m;
        FileInputStream fis = null;
        try {
            fis = this.context.openFileInput(this.fileName);
            ObjectInputStream is = new ObjectInputStream(fis);
            Object data = is.readObject();
            is.close();
            m = Message.obtain(this.handler, 1, data);
        } catch (FileNotFoundException e) {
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

        this.handler.sendMessage(m);
    }
}
