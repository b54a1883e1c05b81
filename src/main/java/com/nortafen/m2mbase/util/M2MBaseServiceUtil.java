/*
 * Gives the base layer one preferences file and a way to run the publisher init again.
 * getSharedPreferences opens the private file "m2mbase" through the application context, so any
 * context of the app reaches the same file; State keeps its device uuid and last init time there.
 * reinitialize sets up a PublisherInitBaseNetTask and hands it to BaseExecutorUtil.
 * onPublisherInitSuccess only logs the instance id that M2MBaseConfig holds.
 */
package com.nortafen.m2mbase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2mbase.data.M2MBaseConfig;
import com.nortafen.m2mbase.log.Log;
import com.nortafen.m2mbase.network.PublisherInitBaseNetTask;
import com.nortafen.m2mbase.network.interfaces.ErrorListener;
import com.nortafen.m2mbase.network.interfaces.SuccessListener;

/**
 * The base layer's services: its preferences file and the publisher init.
 */
public class M2MBaseServiceUtil {

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("m2mbase", Context.MODE_PRIVATE);
    }

    public static void onPublisherInitSuccess(Context context) {
        Log.base.debug("vendor.M2MBase", "Publisher init done, instance " + M2MBaseConfig.getInstance(context).getInstanceId());
    }

    /** Runs the publisher init again; the listeners hear how it ended. */
    public static void reinitialize(Context context, SuccessListener successListener, ErrorListener errorListener) {
        PublisherInitBaseNetTask task = new PublisherInitBaseNetTask(context);
        // Both listeners are set before the task goes to the executor, so they are in place by the
        // time the task can run.
        task.setSuccessListener(successListener);
        task.setErrorListener(errorListener);
        BaseExecutorUtil.executeNetworkTask(task);
    }
}
