/*
 * Shows a compass whose face image rotates to follow the orientation sensor's azimuth, and prints
 * the heading in degrees with one of eight sector labels. onCreate starts an asynchronous
 * ad-consent check, builds the views and navigation drawer, then connects to billing. Consent
 * callbacks initialise ads and load the banner; billing queries store premium flags in
 * PremiumPreferences, which updateAdVisibility reads to hide the banner, the subscription button
 * and the upgrade menu entry. The sensor listener is registered in onResume and removed in
 * onPause, and the billing connection is closed in onDestroy. A skin picker activity returns a
 * result code that swaps the compass face or arrow image.
 */
package prirovia.supercompass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import adapter.MoreAppAdapter;

import model.MoreAppItem;

import prirovia.supercompass.view.InAppPurchaseScreen;

import util.AppFlags;
import util.PremiumPreferences;

public class MainActivity extends AppCompatActivity implements SensorEventListener {
    private ImageView imageViewCompass;
    private SensorManager sensorManager;
    private TextView tvHeading;
    private Sensor mOrientationSensor;
    private String language;
    private ImageView arrow;
    private AdView adView;
    private boolean isLanguageVn;
    private NavigationView navigationView;
    private Menu submenu;
    /**
     * Holds the negated rounded azimuth of the last reading, which is the angle the face was left
     * at and the start angle of the next rotation animation.
     */
    private float mLastDirectionDegree = 0;
    private String TAG = MainActivity.class.getSimpleName();
    private View rateView;
    private View moreappView;
    private View mCompassButtton;
    private String title = "";
    private String subtitle = "";
    private int click = 0;
    private double x = 0, y = 0;
    AlertDialog.Builder dialogBuilder;
    ArrayList<MoreAppItem> moreAppItems;
    JSONArray jsonArray = null;
    private String appKey = "YOUR_APP_KEY";
    /**
     * Premium state is read from and written to this wrapper; billing callbacks write it and
     * updateAdVisibility reads it.
     */
    private boolean initialized = false;


    private BillingClient billingClient;
    private View subscriptionButtonView;

    PremiumPreferences prefs;
    /**
     * Assigned at the start of onCreate, before any consent, menu or visibility method reads it.
     */
    private ConsentInformation consentInformation;


    /**
     * Picks the default dark face, in its localised variant when isLanguageVn is true; it must run
     * after isLanguageVn is computed in onCreate.
     */
    private void changeCompassImage() {
        if (isLanguageVn) {
            imageViewCompass.setImageResource(R.mipmap.compass_dark_vi);
        } else {
            imageViewCompass.setImageResource(R.mipmap.compass_dark);
        }
    }

    private void initViews() {
        tvHeading = findViewById(R.id.tvHeading);

        imageViewCompass = findViewById(R.id.imageViewCompass);
        arrow = findViewById(R.id.arrow);
        // language is set here, so initViews must run before onCreate compares it with "vi".
        language = Locale.getDefault().getLanguage();
        adView = findViewById(R.id.adView);
        rateView = findViewById(R.id.ic_rate);
        // Opens the app's store page with ACTION_VIEW, as the drawer's rate item also does.
        rateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=prirovia.supercompass"));
                startActivity(i);
            }
        });

        moreappView = findViewById(R.id.ic_moreapp);
        moreappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreAppsDialog(jsonArray);
            }
        });
        moreappView.setVisibility(View.INVISIBLE);
        mCompassButtton = findViewById(R.id.btn_compass);
        mCompassButtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the skin picker; the chosen skin comes back in onActivityResult
                Intent intent = new Intent(MainActivity.this, SkinTypes.class);
                // The list is passed as its JSON text only when one exists; otherwise the picker
                // gets no extra.
                if (jsonArray != null) {
                    intent.putExtra("jsonArray", jsonArray.toString());
                }
                // Request code 1 is the one onActivityResult checks before applying the returned
                // skin code.
                startActivityForResult(intent, 1);

            }
        });

        subscriptionButtonView = findViewById(R.id.subscription_button);
        subscriptionButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, InAppPurchaseScreen.class);
                startActivity(intent);

            }
        });

        dialogBuilder = new AlertDialog.Builder(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);


        // The toggle puts the drawer button on the toolbar; syncState then matches that icon to
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);
        Menu menu = navigationView.getMenu();
        submenu = menu.addSubMenu(getResources().getString(R.string.nav_more));
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                switch (item.getItemId()) {


                    case R.id.nav_send:
                        // Builds a text share with the app name and store link, wrapped in a
                        // chooser; both intents carry FLAG_ACTIVITY_NEW_TASK.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/html");
                        String shareBody = getResources().getString(R.string.app_name) + " is very userful \n https://play.google.com/store/apps/details?id=prirovia.supercompass";
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Intent shareIntent = Intent.createChooser(sendIntent, "Share using");
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(shareIntent);
                        break;

                    case R.id.nav_rate:

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=prirovia.supercompass"));
                        startActivity(i);
                        break;
                    case R.id.nav_upgrade:
                        Intent intent = new Intent(MainActivity.this, InAppPurchaseScreen.class);
                        startActivity(intent);

                        break;

                    case R.id.nav_privacy:
                        startActivity(
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://policy.example/compass-app-privacy-policy/")
                                )
                        );
                        break;

                    default:
                        // Remaining items are indexes into the "more apps" list
                        int index = item.getItemId();
                        // A JSONException, for example from an index past the end of the array or
                        // an entry without "url", is only printed and nothing opens.
                        try {
                            String url = jsonArray.getJSONObject(index).getString("url");
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Every item, handled or not, closes the drawer; returning true lets the view mark
                // the item as selected.
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        // mOrientationSensor was already looked up in onCreate before initViews, so without an
        // orientation sensor both the rate icon and the drawer's rate item are hidden.
        if (mOrientationSensor == null) {
            rateView.setVisibility(View.INVISIBLE);
            Menu lv_menu = navigationView.getMenu();
            for (int i = 0; i < lv_menu.size(); i++) {
                MenuItem lv_item = lv_menu.getItem(i);
                if (lv_item.getItemId() == R.id.nav_rate) {
                    lv_item.setVisible(false);
                }

            }
        }


    }

    /**
     * Shared guard so ads are initialised at most once, whether onCreate or a later consent
     * callback gets there first.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    private void initMobileAds() {
        // getAndSet returns the previous value, so only the first caller sees false and goes on to
        // initialise.
        if (this.adsInitialized.getAndSet(true)) return;
        MobileAds.initialize(this);
    }

    /**
     * Returns true only when an active network exists and reports both available and connected; no
     * active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }


    /**
     * Receives purchase updates from the billing client's listener.
     */
    private static void onPurchasesUpdated(BillingResult result, List list) {

        // Purchase updates are not handled here.

    }

    /**
     * The error is only logged; once ads may be requested the ads are initialised and the banner
     * loads; the menu is rebuilt when consent is required so onCreateOptionsMenu can show the
     * privacy entry.
     */
    private void onConsentUpdate(FormError error) {
        if (error != null) {
            Log.w("vlxx", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }
        if (consentInformation.canRequestAds()) {
            initMobileAds();
            loadBannerAd();
        }
        if (isConsentRequired()) {
            invalidateOptionsMenu();
        }
    }

    /**
     * The form is shown only if consent requires it; either way the callback runs onConsentUpdate
     * with a possibly null error.
     */
    private void loadAndShowConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                MainActivity.this,
                error -> onConsentUpdate(error));

    }

    /**
     * Logs a failed consent-info update as "code: message"; no ads or menu changes follow from
     * this path.
     */
    private static void logConsentError(FormError error) {
        Log.w("vlxx", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
    }

    /**
     * Shows a toast only when the privacy options form reports an error; a null error does
     * nothing.
     */
    private void showConsentError(FormError error) {
        if (error != null) {

            Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the privacy settings item is handled, by opening the privacy options form, and reports
     * true; any other item reports false.
     */
    private boolean onPopupItemSelected(MenuItem menuitem) {


        int itemId = menuitem.getItemId();
        if (itemId == R.id.privacy_settings) {
            UserMessagingPlatform.showPrivacyOptionsForm(
                    MainActivity.this,
                    error -> showConsentError(error));
            return true;
        }

        return false;
    }

    /**
     * Scans the drawer's top-level menu items and hides each one with the upgrade ID.
     */
    private void hideUpgradeMenuItem() {


        Menu lv_menu = navigationView.getMenu();
        for (int i = 0; i < lv_menu.size(); i++) {
            MenuItem lv_item = lv_menu.getItem(i);
            if (lv_item.getItemId() == R.id.nav_upgrade) {
                lv_item.setVisible(false);
            }

        }


    }


    /**
     * Each call sends a new ad request, so repeated calls from consent and billing callbacks
     * reload the banner.
     */
    private void loadBannerAd() {
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Hides the banner when offline or when either premium flag is set, but still loads a banner
     * whenever consent allows ads. It runs from onCreate and again from billing callbacks, so it
     * must tolerate repeated calls.
     */
    private void updateAdVisibility() {
        if (!isNetworkAvailable(getApplicationContext())) {
            adView.setVisibility(View.GONE);
        }
        Log.d("vlxx", "prefs.getPremium(): " + prefs.getPremium());
        Log.d("vlxx", "prefs.isRemoveAd(): " + prefs.isRemoveAd());
        // Check the flag and hide the adView based on the value
        if (prefs.getPremium() == 1 || prefs.isRemoveAd()) {
            adView.setVisibility(View.GONE);

            subscriptionButtonView.setVisibility(View.GONE);
            hideUpgradeMenuItem();
        }

        if (consentInformation.canRequestAds()) {
            loadBannerAd();
        }

    }


    /**
     * Builds the billing client, stores it in the field and in the final local self so the
     * anonymous listener can query it, then starts the connection.
     */
    void setupBilling() {
        final BillingClient self = billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(
                        (result, purchases) -> {
                            onPurchasesUpdated(result, purchases);
                        })
                .build();

        com.android.billingclient.api.BillingClientStateListener listener =
                new com.android.billingclient.api.BillingClientStateListener() {
                    // Code 0 is a successful response; any other code leaves the stored flag as it
                    // was.
                    private void onSubscriptionsQueried(BillingResult result, List purchases) {
                        // Quit on a bad result code
                        if (result.getResponseCode() != 0) {
                            return;
                        }

                        Log.d("vlxx", "SUBS: " + purchases);
                        // Update preference based on query result
                        if (purchases.size() > 0) {
                            prefs.setPremium(1);
                        } else {
                            prefs.setPremium(0);
                        }
                        updateAdVisibility();
                    }

                    // Unlike subscriptions, an empty result here never clears the remove-ads flag;
                    // only a found purchase sets it.
                    private void onInAppQueried(BillingResult result, List purchases) {
                        // Quit on a bad result code
                        if (result.getResponseCode() != 0) {
                            return;
                        }

                        Log.d("vlxx", "INAPP: " + purchases);
                        // Update preference based on query result
                        if (purchases.size() > 0) {
                            prefs.setRemoveAd(true);
                        }
                        updateAdVisibility();
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        // On a zero result both purchase kinds are queried and visibility is
                        // refreshed from the stored preferences, and again as each result is
                        // stored; any other result changes nothing here.
                        if (result.getResponseCode() == 0) {
                            // BillingClient is setup successfully, query existing subscriptions
                            self.queryPurchasesAsync(
                                    QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                                    (result1, purchases) -> {
                                        onSubscriptionsQueried(result1, purchases);
                                    });
                            self.queryPurchasesAsync(
                                    QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                                    (result1, purchases) -> {
                                        onInAppQueried(result1, purchases);
                                    });
                            updateAdVisibility();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // On disconnection visibility is refreshed from the last stored flags; the
                        // connection is not restarted here.
                        updateAdVisibility();
                    }
                };
        billingClient.startConnection(listener);
    }

    /**
     * True only when the consent status says a privacy options entry point must be shown; it
     * drives the action menu item's visibility.
     */
    public boolean isConsentRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the skin picker are handled; codes 1 and 2 pick the white or dark face
        // in the language variant, 3 a fixed face, and 4 to 6 change the arrow instead, so
        // resultCode 1 with "vi" shows the white localised face. Any other code, including a
        // cancelled picker, changes nothing.
        if (requestCode == 1) {

            if (resultCode == 2 && isLanguageVn) {
                imageViewCompass.setImageResource(R.mipmap.compass_dark_vi);

            } else if (resultCode == 2 && !isLanguageVn) {
                imageViewCompass.setImageResource(R.mipmap.compass_dark);

            } else if (resultCode == 1 && isLanguageVn) {
                imageViewCompass.setImageResource(R.mipmap.compass_white_vi);

            } else if (resultCode == 1 && !isLanguageVn) {
                imageViewCompass.setImageResource(R.mipmap.compass_white);

            } else if (resultCode == 3) {
                imageViewCompass.setImageResource(R.mipmap.long72);
            } else if (resultCode == 4) {
                arrow.setImageResource(R.mipmap.arrow_pt);
            } else if (resultCode == 5) {
                arrow.setImageResource(R.mipmap.cross);
            } else if (resultCode == 6) {
                arrow.setImageResource(R.mipmap.arrow);
            }


        }
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Consent info is refreshed asynchronously; on success the form is loaded and shown if
        // required, on failure the error is only logged.
        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder()
                        .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(MainActivity.this);

        consentInformation.requestConsentInfoUpdate(
                MainActivity.this,
                params,
                () -> {
                    loadAndShowConsentForm();
                },
                error -> logConsentError(error));

        // canRequestAds reflects consent already stored from an earlier session, so ads can start
        // before the update above returns.
        if (consentInformation.canRequestAds()) {
            initMobileAds();
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mOrientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Without an orientation sensor a dialog is shown, and neither of its buttons does
        // anything beyond closing it; the first-open handling is skipped.
        if (mOrientationSensor == null) {
            new AlertDialog.Builder(this).setTitle(R.string.title_dialog)
                    .setPositiveButton(getResources().getString(R.string.sensor), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    }).setNegativeButton(R.string.close_dialog, null).show();
        } else {
            // Check shared preferences to see if app is being opened for first time
            SharedPreferences pereferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The flag defaults to true when the key is absent, so the welcome dialog shows on the
            // first launch only.
            AppFlags.isFirstOpen = pereferences.getBoolean("first_open", true);
            if (AppFlags.isFirstOpen) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setView(getLayoutInflater().inflate(R.layout.dialog_first, null));
                alert.setNegativeButton(R.string.close_dialog, null);
                alert.create().show();
            }


            // Set first_open flag to false for subsequent openings of the app
            pereferences.edit().putBoolean("first_open", false).commit();
        }
        // The order matters: prefs must exist before billing callbacks and updateAdVisibility use
        // it, and initViews must find adView and the subscription button first.
        prefs = new PremiumPreferences(this);
        initViews();
        setupBilling();


        // language comes from the default locale read in initViews, so a device locale of "vi"
        // picks the localised faces.
        isLanguageVn = language.equals("vi");
        changeCompassImage();
        updateAdVisibility();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        // Show/hide the privacy options menu option based on whether a privacy
        // options entry point is required to be displayed.
        MenuItem moreMenuItem = menu.findItem(R.id.action_more);
        moreMenuItem.setVisible(isConsentRequired());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle menu item selection.
        View anchor = findViewById(menuItem.getItemId());

        // The popup is anchored to the view with the same ID as the chosen action item; its
        // listener is attached after show, which still works because clicks arrive later.
        PopupMenu popup = new PopupMenu(this, anchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.show();

        popup.setOnMenuItemClickListener(
                item -> {

                    return onPopupItemSelected(item);
                }
        );

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here and registering in onResume keeps sensor updates only while the
        // activity is in the foreground.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in setupBilling.
        billingClient.endConnection();
    }

    @Override
    public void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME asks for a fast update rate to keep the rotation smooth.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // values[0] is the azimuth in degrees; it is rounded to an int and then shown through
        // Float.toString, so a reading of 100.4 displays "100.0" followed by the label.
        int azimuthinDegrees = Math.round(sensorEvent.values[0]);


        // Eight sectors roughly 45 degrees wide, centred on 0, 45, 90 and so on; readings below 23
        // and from 338 up share the same label, and 100 falls in the third range.
        if (azimuthinDegrees < 23) {
            tvHeading.setText(Float.toString(azimuthinDegrees) + getString(R.string.bac));

        } else if (azimuthinDegrees < 69) {
            tvHeading.setText(Float.toString(azimuthinDegrees) + getString(R.string.dongbac));

        } else if (azimuthinDegrees < 113) {
            tvHeading.setText(Float.toString(azimuthinDegrees) + getString(R.string.dong));

        } else if (azimuthinDegrees < 158) {
            tvHeading.setText(Float.toString(azimuthinDegrees) + getString(R.string.dongnam));

        } else if (azimuthinDegrees < 203) {
            tvHeading.setText(Float.toString(azimuthinDegrees) + getString(R.string.nam));

        } else if (azimuthinDegrees < 248) {
            tvHeading.setText(Float.toString(azimuthinDegrees) + getString(R.string.taynam));

        } else if (azimuthinDegrees < 293) {
            tvHeading.setText(Float.toString(azimuthinDegrees) + getString(R.string.tay));

        } else if (azimuthinDegrees < 338) {
            tvHeading.setText(Float.toString(azimuthinDegrees) + getString(R.string.taybac));

        } else {
            tvHeading.setText(Float.toString(azimuthinDegrees) + getString(R.string.bac));

        }
        imageViewCompass.setDrawingCacheEnabled(true);


        // The face turns opposite the heading; with a last angle of -10 and a new reading of 20 it
        // animates from -10 to -20 around its centre.
        float degree = Math.round(sensorEvent.values[0]);
        RotateAnimation ra = new RotateAnimation(
                mLastDirectionDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        ra.setDuration(210);

        // fillAfter keeps the face at the end angle once the 210 ms animation finishes, instead of
        // snapping back.
        ra.setFillAfter(true);

        imageViewCompass.startAnimation(ra);
        // Storing the negated heading makes the next animation start where this one ended.
        mLastDirectionDegree = -degree;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Builds the list from each entry's "text", "url" and "img"; any exception stops parsing
     * quietly and keeps the entries read so far, and a null array gives an empty list.
     */
    public void showMoreAppsDialog(JSONArray jsonArray) {

        moreAppItems = new ArrayList<MoreAppItem>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                String title = o.getString("text");
                String url = o.getString("url");
                String img = o.getString("img");
                moreAppItems.add(new MoreAppItem(title, url, img));
            }
        } catch (Exception e) {
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View moreAppLayout = getLayoutInflater().inflate(R.layout.listview_moreapp, null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setView(moreAppLayout);

        final ListView lv_moreapp = moreAppLayout.findViewById(R.id.lv_moreapp);
        final AlertDialog dialog = builder.create();
        dialog.setTitle(getResources().getString(R.string.nav_more));
        lv_moreapp.setAdapter(new MoreAppAdapter(this, R.layout.listview_item, moreAppItems));
        lv_moreapp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the same list handed to the adapter; the dialog is cancelled
                // after the link opens.
                String url = moreAppItems.get(position).getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();
    }

}
