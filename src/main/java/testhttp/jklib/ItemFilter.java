/*
 * Builds the entries to display from the offers list, keeping only offers whose package the
 * PackageManager cannot find on this device.
 */
package testhttp.jklib;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/** An offer to list: one whose app is not installed yet, with its index in the offers. */
public class ItemFilter {
    public int index;
    public String url;
    public String label;
    public String description;

    public static ArrayList<ItemFilter> filter(ArrayList<AppItem> items, Context context) {
        ArrayList<ItemFilter> filtered = new ArrayList<ItemFilter>();
        for (int i = 0; i < items.size(); i++) {
            AppItem item = items.get(i);
            try {
                // The lookup throws NameNotFoundException for an absent package. That exception
                // path is the only one that records the offer, so installed apps are skipped
                // silently.
                context.getPackageManager().getPackageInfo(item.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                ItemFilter entry = new ItemFilter();
                // Keeps the position in the full offers list. For example, if offers 0 and 2 are
                // installed, offer 1 comes first in the result with index 1.
                entry.index = i;
                entry.url = item.url;
                entry.label = item.label;
                entry.description = item.description;
                filtered.add(entry);
            }
        }
        return filtered;
    }
}
