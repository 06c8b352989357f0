/*
 * Clicking this button stores result code 2 with an empty Intent, then finishes the picker. The
 * result is set first so that it is the value delivered to the caller once the screen closes.
 */
package prirovia.supercompass;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Picks the dark skin: result code 2, which MainActivity.onActivityResult reads. */
class DarkCompassClickListener implements View.OnClickListener {
    private final Activity activity;

    DarkCompassClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(2, new Intent());
        activity.finish();
    }
}
