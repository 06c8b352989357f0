/*
 * Clicking this button stores result code 4 with an empty Intent and finishes the hosting
 * activity. setResult comes before finish because the result handed back to the caller is the one
 * set when the activity finishes.
 */
package prirovia.supercompass;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Picks the arrow_pt arrow: result code 4, which MainActivity.onActivityResult reads. */
class ArrowClickListener implements View.OnClickListener {
    private final Activity activity;

    ArrowClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(4, new Intent());
        activity.finish();
    }
}
