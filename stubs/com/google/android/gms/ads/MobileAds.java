/*
 * Stand-in for Google Mobile Ads (not served here): only the members the app calls; it shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty; the real SDK initializes.
     */
    public static void initialize(Context context) {
    }
}
