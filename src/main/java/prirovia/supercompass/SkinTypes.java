/*
 * Shows a picker of compass styles plus a list of other apps, and reports the chosen style back to
 * whichever activity started it. onCreate inflates the layout, binds the image buttons and fills
 * the app list from a JSON string passed in the launching intent. It then wires each button to a
 * fixed result code from 1 to 6 and closes the screen. Code 3 can only be returned when the device
 * language is Vietnamese, because only then does the fengShui button get images and a listener.
 * The result intent carries no extras, so the caller learns the choice only from the result code.
 */
package prirovia.supercompass;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.MoreAppAdapter;
import model.MoreAppItem;

public class SkinTypes extends Activity {
    private ImageView blackButton;
    private ImageView whiteButton;
    /**
     * Parsed from the intent extra. The item click listener reads it by position, so it must stay
     * in the same order as the adapter's data.
     */
    ArrayList<MoreAppItem> moreAppItems;
    private ImageView cross,fengShui;
    private ImageView arrowButton,ptButton;
    private String language;
    private Intent resultIntent;

    /**
     * Reads the "jsonArray" string extra, which should be an array of objects that each have
     * string fields "text", "url" and "img", and shows them in lv_moreapp. If the extra is
     * missing, the list stays empty and the ListView gets no adapter. If the JSON is malformed or
     * a field is missing, JSONException is thrown and only printed, so items parsed before the bad
     * one stay in moreAppItems but the adapter is never attached.
     */
    private void loadMoreApps() {

        Intent intent = getIntent();
        String strListMmore = intent.getStringExtra("jsonArray");
        // Created before the null check, so the field is never null even when no extra is passed.
        moreAppItems = new ArrayList<>();
        if (strListMmore != null) {
            try {
                JSONArray jsonArray = new JSONArray(strListMmore);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJSON = jsonArray.getJSONObject(i);
                    String title = itemJSON.getString("text");
                    String link = itemJSON.getString("url");
                    String img = itemJSON.getString("img");
                    Log.d("laban", "name: " + title + " url: " + link + " img: " + img);
                    moreAppItems.add(new MoreAppItem(title, link, img));
                }
                ListView lv_moreapp = findViewById(R.id.lv_moreapp);
                MoreAppAdapter adapter = new MoreAppAdapter(this, R.layout.listview_item, moreAppItems);
                lv_moreapp.setAdapter(adapter);
                lv_moreapp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // Opens the tapped item's URL with ACTION_VIEW. startActivity throws
                        // ActivityNotFoundException if no installed app can handle that URI.
                        String url = moreAppItems.get(position).getUrl();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindViews() {
        whiteButton = findViewById(R.id.white);
        blackButton = findViewById(R.id.black);
        fengShui = findViewById(R.id.phongthuy);
        ptButton = findViewById(R.id.arrowpt);
        cross = findViewById(R.id.cross);
        arrowButton = findViewById(R.id.arrow);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compass_type);


        // Only the language code is compared, so any Vietnamese locale, whatever its region,
        // switches to the Vietnamese images and enables result code 3.
        language = Locale.getDefault().getLanguage();
        // bindViews must run before any listener below is set, since every button field is null
        // until it does.
        bindViews();
        loadMoreApps();

        if (language.equals("vi")) {
                whiteButton.setImageResource(R.mipmap.compass_white_vi400);
                blackButton.setImageResource(R.mipmap.compass_dark_vi400);
                fengShui.setImageResource(R.mipmap.long72400);
                fengShui.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultIntent = new Intent();
                        // setResult on an empty intent followed by finish() delivers code 3 to the
                        // caller's onActivityResult.
                        setResult(3, resultIntent);
                        finish();

                    }



                });
            }

          // These listeners are set for every language. Each one returns its own code (white 1,
          // black 2, ptButton 4, cross 5, arrow 6) and closes the screen.
          whiteButton.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  resultIntent = new Intent();
                  setResult(1, resultIntent);
                  finish();
              }
          });
          blackButton.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  resultIntent = new Intent();
                  setResult(2, resultIntent);
                  finish();
              }
          });
          ptButton.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  resultIntent = new Intent();
                  setResult(4, resultIntent);
                  finish();
              }
          });
        cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resultIntent = new Intent();
                setResult(5, resultIntent);
                finish();
            }
        });
        arrowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resultIntent = new Intent();
                setResult(6, resultIntent);
                finish();
            }
        });


    }

}
