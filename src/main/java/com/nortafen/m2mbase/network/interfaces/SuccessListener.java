package com.nortafen.m2mbase.network.interfaces;

public interface SuccessListener {
    /**
     * Called when the request is successful
     */
    public void onSuccess();

    /**
     * Called when the request is finished running
     */
    public void onFinished();
}
