/*
 * Shows a list of app offers held in the shared AppState singleton, opens an offer's link when it
 * is tapped, and reports that event to a server. reportInstall posts the event with the device id,
 * and the server's reply is handed to parseItems, which rebuilds the offer list, starts icon
 * preloads, and publishes the list to AppState. setupList reads that shared list, so onCreate
 * displays whatever a previous parse left there.
 */
package testhttp.jklib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JkActivity extends AppCompatActivity {

    ListView listView;



    /**
     * Base endpoint; reportInstall appends the event code, package name and device id as query
     * parameters.
     */
    private String serverUrl = "http://offers.example";

    private ArrayList<AppItem> items = new ArrayList<AppItem>();

    /**
     * Sends a POST whose data travels only in the query string, built from installOrQuit,
     * packageName and AppState's deviceId.
     */
    public void reportInstall(int installOrQuit, String packageName, Context c) {
        RequestQueue q = Volley.newRequestQueue(c);
        String url = serverUrl + "?install=" + installOrQuit;
        url = url + "&pkgname=" + packageName;
        url = url + "&did=" + AppState.getInstance().deviceId;
        Log.v("Log", "url = "+url);
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("Log", response);
                        try {
                            // Every report also refreshes the offers, because the reply replaces
                            // both the items field and AppState's list.
                            parseItems(response);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        q.add(request);
    }

    public void openUrl(String url) {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browse);
    }

    /**
     * pos indexes the unfiltered items list; an out-of-range pos skips the report and link, but
     * finish still closes the activity.
     */
    public void installAndOpen(int pos){
        if(items.size()>pos) {
            // The fixed code -1 is what the server receives as the install parameter for a tap.
            int eventType = -1;
            reportInstall(eventType, items.get(pos).packageName, AppState.getInstance().context);
            openUrl(items.get(pos).url);
        }
        finish();
    }

    /**
     * Expects an object whose "arr" array holds objects with url, icon, pkg, name and description;
     * a missing key throws, leaving the field with the items parsed so far while AppState keeps
     * its old list.
     */
    public void parseItems(String response) throws JSONException {
        JSONObject respObj = new JSONObject(response);
        JSONArray arr = respObj.getJSONArray("arr");
        JSONObject item;
        String url, iconUrl, packageName, label, description;
        items = new ArrayList<AppItem>();
        Log.v("xxxx", "xxx");
        // Reset before the loop; Picasso callbacks raise it asynchronously, so it may keep growing
        // after this method returns.
        AppState.getInstance().preloadCount = 0;
        for(int i = 0; i < arr.length(); i++) {
            item = arr.getJSONObject(i);
            url = item.getString("url");
            iconUrl = item.getString("icon");
            packageName = item.getString("pkg");
            label = item.getString("name");
            description = item.getString("description");
            AppItem appItem = new AppItem();
            appItem.set(url, iconUrl, packageName, label, description);
            items.add(appItem);
            // preload the icon and count successful loads
            Picasso.with(AppState.getInstance().context).load(iconUrl).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    Log.v("yyy", "preload Done");
                    AppState.getInstance().preloadCount++;
                }
                @Override
                public void onError() {
                    Log.v("yyy", "preload Fail");
                }
            });

        }
        // Reached only after every entry parsed.
        AppState.getInstance().items = items;
    }

    public void setupList(){
        listView = findViewById(R.id.list);
        items = AppState.getInstance().items;
        // Each filtered entry carries index, its position in the unfiltered list.
        final ArrayList<ItemFilter> filtered = ItemFilter.filter(AppState.getInstance().items, AppState.getInstance().context);
        ItemAdapter adapter = new ItemAdapter(AppState.getInstance().context, filtered);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts rows in the filtered list, so it is mapped back through index;
                // for example, row 0 with index 3 opens items.get(3).
                installAndOpen(filtered.get(position).index);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jk);
        setupList();
    }
}
