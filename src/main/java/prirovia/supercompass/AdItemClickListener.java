/*
 * Reads the AdItem at the clicked position from the list's adapter and passes its package name to
 * AdsActivity.openPlayStore. The list must therefore hold AdItem entries, as AdsAdapter provides.
 */
package prirovia.supercompass;

import android.view.View;
import android.widget.AdapterView;

import prirovia.supercompass.model.AdItem;

/** Opens the store page of the clicked ad. */
class AdItemClickListener implements AdapterView.OnItemClickListener {
    private final AdsActivity activity;

    AdItemClickListener(AdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openPlayStore(((AdItem) parent.getItemAtPosition(position)).getAppPackage());
    }
}
