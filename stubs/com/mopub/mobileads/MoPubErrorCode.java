// Stands in for MoPub's MoPubErrorCode (com.mopub.mobileads.MoPubErrorCode).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    // What every load of the stand-in ends with.
    NO_FILL
}
