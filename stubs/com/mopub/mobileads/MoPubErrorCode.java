// Stand-in for the MoPub ads SDK's ad error codes (an ad service that is not rebuilt).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
