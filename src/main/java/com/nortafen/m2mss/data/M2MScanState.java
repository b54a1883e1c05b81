/*
 * Keeps one process-wide config and listener manager behind a lazily created singleton, so every
 * caller of getInstance shares the same two objects.
 */
package com.nortafen.m2mss.data;

import com.nortafen.m2mss.data.models.M2MSSConfig;
import com.nortafen.m2mss.manager.M2MScanListenerManager;

public class M2MScanState {

    private static M2MScanState instance;
    private M2MScanListenerManager listenerManager = new M2MScanListenerManager();
    private M2MSSConfig config = new M2MSSConfig();

    private M2MScanState(){
        // Blocks a second construction once the instance exists.
        if(instance != null){
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Synchronized so threads racing on first use cannot create two instances.
     */
    public static synchronized M2MScanState getInstance(){
        if(instance == null) {
            instance = new M2MScanState();
        }
        return instance;
    }

    public M2MSSConfig getConfig() {
        return config;
    }

    public M2MScanListenerManager getListenerManager() {
        return listenerManager;
    }

}
