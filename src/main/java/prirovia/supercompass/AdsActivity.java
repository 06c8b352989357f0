/*
 * Shows a list of advertised apps and opens the store page of the one tapped. onCreate copies each
 * entry of AD_LIST, inherited from AdDataSource, into ads as a new AdItem built from its package
 * and name. It then binds an AdsAdapter made from this activity to the list view and hands clicks
 * to AdItemClickListener. openPlayStore builds a Play Store details URL from a package id and
 * starts a view intent for it.
 */
package prirovia.supercompass;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import prirovia.supercompass.model.AdItem;
import prirovia.supercompass.data.AdDataSource;

public class AdsActivity extends Activity implements AdDataSource {
    AdsAdapter adapter;
    String language;
    ArrayList ads;
    AdItem currentAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity);
        ads = new ArrayList();
    language=  Locale.getDefault().getLanguage();
        // When AD_LIST is empty, finish() is called, but the steps after this if/else still run,
        // with ads left empty.
        if (AD_LIST.size() < 1) { // nothing to show
            finish();
        } else {
            for (int j = 0; j < AD_LIST.size(); j++) {
                String appName = ((AdItem) AD_LIST.get(j)).getAppName();
                String appPackage = ((AdItem) AD_LIST.get(j)).getAppPackage();
                // Once the loop ends, currentAd holds only the copy of the last entry.
                currentAd = new AdItem(appPackage, appName);
                ads.add(currentAd);
            }
        }
        adapter = new AdsAdapter(this);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdItemClickListener(this));
    }

    /**
     * appPackage is an app package id, so "prirovia.supercompass" opens
     * ...details?id=prirovia.supercompass.
     */
    final void openPlayStore(String appPackage) {
        Intent gotoStore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
        startActivity(gotoStore);
    }

}
