/*
 * Stand-in for Google Mobile Ads (not served here): only the members the app calls; it shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A banner placeholder: once loaded it says "Ad" where the banner would be. */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike Google's AdView, this needs no ad size or unit id.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
