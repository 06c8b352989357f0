/*
 * Backs AdsActivity's list with that activity's ads, using the platform's one-line row layout.
 * getView lets ArrayAdapter build or recycle the TextView, then replaces its default toString text
 * with the app name.
 */
package prirovia.supercompass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import prirovia.supercompass.model.AdItem;

/** Lists the activity's ads by name. */
class AdsAdapter extends ArrayAdapter<AdItem> {
    AdsAdapter(AdsActivity activity) {
        super(activity, android.R.layout.simple_list_item_1, activity.ads);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getAppName());
        return view;
    }
}
