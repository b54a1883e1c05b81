/*
 * A Runnable that, unless the listener reports completion, starts the home-page activity from the
 * stored context; both fields must be set before run() is called.
 */
package com.bradeza.util;

import android.content.Context;
import android.content.Intent;

import com.bradeza.cptv.CptvHomePageActivity;

final class CptvLauncher
        implements Runnable
{
    Util.TapjoyCompleteListener listener;

    Context context;

    @Override
    public void run()
    {
        boolean complete = listener.isComplete();

        if (!complete)
        {
            Intent intent = new Intent(context.getApplicationContext(), CptvHomePageActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance on the back stack instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }
}
