package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads' InitializationStatus, handed to the listener of
 * MobileAds.initialize. With no ad service it holds nothing.
 */
public class InitializationStatus {
}
