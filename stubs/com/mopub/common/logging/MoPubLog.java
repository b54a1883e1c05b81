// Stand-in for the MoPub ads SDK's log settings (an ad service that is not rebuilt).
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel { DEBUG, INFO, NONE }
}
