/*
 * Stand-in for the User Messaging Platform (consent; not served here): only the members the app
 * calls. The update succeeds, then privacy options are REQUIRED and ads may be requested.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        // Gives a fresh object starting UNKNOWN on each call, unlike the UMP SDK, whose consent
        // state is shared and kept.
        return new ConsentInformation();
    }

    /** No consent form is required here, so it closes at once with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    /** Shows a plain privacy options form; it closes with no error. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }
}
