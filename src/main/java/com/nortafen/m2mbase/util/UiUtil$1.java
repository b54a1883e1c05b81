package com.nortafen.m2mbase.util;

import android.content.Context;
import android.widget.Toast;

class UiUtil$1 implements Runnable {
    Context context;
    String message;

    @Override
    public void run() {
        // The call needs a thread with a Looper.
        Toast.makeText(this.context, this.message, Toast.LENGTH_LONG).show();
    }
}
