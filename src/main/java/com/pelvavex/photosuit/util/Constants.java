package com.pelvavex.photosuit.util;

/**
 * Keys of the flags that the update answer sets.
 */
public class Constants {
    /** Set while the server answers that the service is unavailable (statuscode 3). */
    public static final String KEY_SERVICE_UNAVAILABLE = "service_unavailable";
    /** Set when the server switches the ads off (disabled_ad 1). */
    public static final String KEY_AD_DISABLED = "ad_disabled";
}
