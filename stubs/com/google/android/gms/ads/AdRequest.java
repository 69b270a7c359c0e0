package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad request: carries nothing, since AdView's stand-in loads no ad.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
