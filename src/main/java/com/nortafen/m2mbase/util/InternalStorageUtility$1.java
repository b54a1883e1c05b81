package com.nortafen.m2mbase.util;

import android.content.Context;

import com.nortafen.m2mbase.log.Log;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class InternalStorageUtility$1 extends Thread {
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
