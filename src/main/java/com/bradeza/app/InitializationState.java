/*
 * Start-up outcomes of the client. retryable marks whether initialization may be tried again: it
 * is true for pre-initialization and both pending-retry states.
 */
package com.bradeza.app;

public enum InitializationState
{
    PREINITIALIZATION (true),
    SUCCESS (false),
    INVALID_VERSION (false),
    UNAVAILABLE_PENDING_RETRY (true),
    FAILED_PENDING_RETRY (true),
    FAILED_RETRY_LIMIT (false);
    
    
    public final boolean retryable;

    
    InitializationState (boolean retryable)
    {
        this.retryable = retryable;
    }
}
