/*
 * Stand-in for the User Messaging Platform (consent; not served here): only the members the app
 * calls. The update succeeds, then privacy options are REQUIRED and ads may be requested.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
