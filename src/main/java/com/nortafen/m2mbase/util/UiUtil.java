/*
 * Non-instantiable holder for a Runnable that shows a long-duration Toast using the context and
 * message fields set before it runs.
 */
package com.nortafen.m2mbase.util;

import android.content.Context;
import android.widget.Toast;

public class UiUtil {

    private UiUtil(){

    }

    public static void showToast(final Context context, final String message) {
    }

    static class LongToastRunnable implements Runnable {
        Context context;
        String message;

        @Override
        public void run() {
            // The call needs a thread with a Looper.
            Toast.makeText(this.context, this.message, Toast.LENGTH_LONG).show();
        }
    }
}
