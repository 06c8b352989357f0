/*
 * Clicking this button stores result code 1 with an empty Intent, then finishes the picker. The
 * code is set before finish so that it is what the caller's onActivityResult receives.
 */
package prirovia.supercompass;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Picks the white skin: result code 1, which MainActivity.onActivityResult reads. */
class WhiteCompassClickListener implements View.OnClickListener {
    private final Activity activity;

    WhiteCompassClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(1, new Intent());
        activity.finish();
    }
}
