package com.android.objects;

/**
 * Answer of the update request: service status, ad switch and the remote settings.
 */
public class ResponceData {
    /**
     * 3 marks the service unavailable; see Constants.KEY_SERVICE_UNAVAILABLE.
     */
    public int statuscode;
    /**
     * 1 switches the ads off; see Constants.KEY_AD_DISABLED.
     */
    public int disabled_ad;
    public MetaValues meta_values;

    public static class MetaValues {
        public int rotate_data;
        public int show_progress;
        public int reload_ad_view;
        public String interstitial_position;
        public String direct_position;
        public String rotate_position;
        public String show_ad_after_days;
        public int update_app;
        public int current_version_code;
        public String update_url;
    }
}
