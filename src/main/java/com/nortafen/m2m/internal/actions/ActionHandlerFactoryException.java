package com.nortafen.m2m.internal.actions;

/**
 * The server sent an action this SDK cannot build.
 */
public class ActionHandlerFactoryException extends Exception {
    public ActionHandlerFactoryException(String message) {
        super(message);
    }
}
