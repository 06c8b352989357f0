/*
 * Clicking this button stores result code 3 with an empty Intent, then finishes the picker. The
 * order matters: the caller receives whatever result was set when the activity finished.
 */
package prirovia.supercompass;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Picks the phong thuy (feng shui) dial: result code 3, which MainActivity.onActivityResult reads. */
class PhongThuyClickListener implements View.OnClickListener {
    private final Activity activity;

    PhongThuyClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(3, new Intent());
        activity.finish();
    }
}
