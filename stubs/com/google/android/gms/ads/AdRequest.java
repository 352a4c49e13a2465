package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest. The ad service is not rebuilt here, so a request
 * carries nothing and goes nowhere.
 */
public class AdRequest {

    /** Stand-in for AdRequest.Builder. */
    public static class Builder {

        /** There is no ad service to tell about test devices: the id is not kept. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
