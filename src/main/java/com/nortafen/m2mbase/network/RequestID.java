/*
 * Hands out request ids from a process-wide counter guarded by the synchronized next().
 */
package com.nortafen.m2mbase.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2mbase.data.State;

public class RequestID {
    private static int lastId = -1;

    private static int loadLastId(String key){
        Context context= State.getInstance().getContext();
        if(context==null){
            return 1;
        }
        SharedPreferences prefs=context.getSharedPreferences("inmarket.requestid", Context.MODE_PRIVATE);
        return prefs.getInt(key, 1); //We start counting 1 if we don't have something previous
    }

    public synchronized static int next(){
        // The first call returns the stored value, or 1 with no context or stored value, without
        // incrementing it.
        if (lastId<0){
            lastId = loadLastId("request_id");
        }else{
            // Wraps after 1000000: a value of 999999 steps to 1000000, and the next call returns
            // 1.
            if(lastId>999999){
                lastId=1;
            }else{
                lastId++;
            }
        }
        return lastId;
    }
}
