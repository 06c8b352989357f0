/*
 * Robolectric tests of the main screen. Each test builds MainActivity through start, optionally
 * registering an orientation sensor with the shadow SensorManager first. They then drive sensor
 * events, dialogs, the skin picker, the drawer, the toolbar and the purchase state, and read the
 * outcomes back through shadows. Within one test, default preferences and recorded dialogs carry
 * over between activities, so tests reset ShadowDialog before counting dialogs. The default locale
 * is restored after every test.
 */
package prirovia.supercompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import prirovia.supercompass.view.InAppPurchaseScreen;
import util.PremiumPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Two more-apps entries in the JSON form that SkinTypes and showMoreAppsDialog parse; tests
     * click position 1 and expect the second url to be opened.
     */
    private static final String MORE_APPS =
            "[{\"text\":\"One\",\"url\":\"https://apps.example/1\",\"img\":\"https://apps.example/1.png\"},"
                    + "{\"text\":\"Two\",\"url\":\"https://apps.example/2\",\"img\":\"https://apps.example/2.png\"}]";
    /**
     * Captured when the test instance is built, so restoreLocale can undo the Locale.setDefault
     * calls that switch MainActivity to its vi drawables.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * The sensor is added before setup because setup runs create, start and resume, and the
     * activity must find the sensor there to register as its listener. With withSensor false no
     * orientation sensor exists, which drives the no-sensor path.
     */
    static ActivityController<MainActivity> start(boolean withSensor) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        if (withSensor) {
            SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        }
        return controller.setup();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so dial and arrow images
     * can be compared by id.
     */
    static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Removes and returns the next intent passed to startActivity. Each call consumes one, so
     * checks must follow the order of the clicks.
     */
    private static Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * While resumed, the activity must be the registered sensor listener, label each heading with
     * its sector string, and animate the dial. On pause it must unregister.
     */
    @Test
    public void headingNamesTheSectorAndTurnsTheDial() {
        ActivityController<MainActivity> controller = start(true);
        MainActivity activity = controller.get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(activity));
        TextView heading = activity.findViewById(R.id.tvHeading);

        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // A reading of 45 gives the text 45.0, the float as printed, followed by the dongbac
        // string; 165 is expected to give the nam string.
        activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {45f}).build());
        assertEquals("45.0" + activity.getString(R.string.dongbac), heading.getText().toString());
        activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {165f}).build());
        assertEquals("165.0" + activity.getString(R.string.nam), heading.getText().toString());
        // The dial animation runs from the previous heading to the new one, negated so the dial
        // turns against the device: 45 then 165 gives a rotation from -45 to -165. Both fields are
        // private, so ReflectionHelpers reads them.
        RotateAnimation turn = (RotateAnimation) activity.findViewById(R.id.imageViewCompass).getAnimation();
        assertEquals(-45f, (float) ReflectionHelpers.getField(turn, "mFromDegrees"), 0f);
        assertEquals(-165f, (float) ReflectionHelpers.getField(turn, "mToDegrees"), 0f);

        // pause alone must drop the listener, so readings stop before stop or destroy.
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(activity));
    }

    /**
     * The first start, without a sensor, shows a dialog titled title_dialog and hides both the
     * rate icon and the drawer's rate entry. The next start, with a sensor, still shows a dialog
     * and leaves first_open false in default preferences. A third start shows none.
     */
    @Test
    public void firstOpenDialogShowsOnceAndNoSensorDialogHidesRating() {
        MainActivity activity = start(false).get();
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.title_dialog), title.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ic_rate).getVisibility());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_rate).isVisible());
        // Clears the recorded dialogs so getLatestDialog reflects only the next start; otherwise
        // the earlier dialog would still be returned.
        ShadowDialog.reset();

        start(true);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("first_open", true));
        ShadowDialog.reset();
        start(true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * btn_compass starts SkinTypes for a result with request code 1. The test runs SkinTypes
     * itself and feeds its result back to MainActivity by hand with receiveResult.
     */
    @Test
    public void skinPickerResultSwapsDialOrArrow() {
        MainActivity activity = start(true).get();
        activity.findViewById(R.id.btn_compass).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertEquals(SkinTypes.class.getName(), request.intent.getComponent().getClassName());

        SkinTypes skins = Robolectric.buildActivity(SkinTypes.class, request.intent).setup().get();
        // black yields result code 2, which swaps the dial to compass_dark.
        skins.findViewById(R.id.black).performClick();
        assertTrue(skins.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(skins).getResultCode(), shadowOf(skins).getResultIntent());
        assertEquals(R.mipmap.compass_dark, imageOf(activity.findViewById(R.id.imageViewCompass)));
        // Code 5 changes only the arrow, to the cross image, and leaves the dial as it was.
        shadowOf(activity).receiveResult(request.intent, 5, new Intent());
        assertEquals(R.mipmap.cross, imageOf(activity.findViewById(R.id.arrow)));
        assertEquals(R.mipmap.compass_dark, imageOf(activity.findViewById(R.id.imageViewCompass)));

        // With the vi default locale, the same code 2 picks the compass_dark_vi drawable instead.
        Locale.setDefault(new Locale("vi"));
        MainActivity vietnamese = start(true).get();
        shadowOf(vietnamese).receiveResult(request.intent, 2, new Intent());
        assertEquals(R.mipmap.compass_dark_vi, imageOf(vietnamese.findViewById(R.id.imageViewCompass)));
    }

    /**
     * SkinTypes reads the more-apps JSON from the jsonArray extra and lists both entries. Clicking
     * row 1 starts an activity whose data is that row's url.
     */
    @Test
    public void skinPickerListsMoreAppsAndOpensTheirUrl() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinTypes.class).putExtra("jsonArray", MORE_APPS);
        SkinTypes skins = Robolectric.buildActivity(SkinTypes.class, intent).setup().get();
        ListView list = skins.findViewById(R.id.lv_moreapp);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("https://apps.example/2", shadowOf(skins).getNextStartedActivity().getDataString());
    }

    /**
     * nav_send starts a chooser that wraps an ACTION_SEND. Its text begins with the app name and
     * ends with the app's store link.
     */
    @Test
    public void drawerItemsStartTheirScreensAndCloseTheDrawer() {
        MainActivity activity = start(true).get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);

        // Opens the drawer without animation, so the test starts from a fully open drawer.
        drawer.openDrawer(nav, false);
        nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.app_name)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=prirovia.supercompass"));
        // The drawer closes with an animation. Advancing the main looper a second, then calling
        // computeScroll and idling, lets it settle so isDrawerOpen turns false.
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(nav));

        // Each remaining entry consumes its own started intent, in order: rate opens the store
        // page, privacy a view intent, and upgrade InAppPurchaseScreen.
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("https://play.google.com/store/apps/details?id=prirovia.supercompass", nextStarted(activity).getDataString());
        nav.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals(Intent.ACTION_VIEW, nextStarted(activity).getAction());
        nav.getMenu().performIdentifierAction(R.id.nav_upgrade, 0);
        assertEquals(InAppPurchaseScreen.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    /**
     * The rate icon opens the app's store page and the subscription button opens
     * InAppPurchaseScreen. The more-apps icon starts invisible.
     */
    @Test
    public void toolbarButtonsAndMoreAppsDialog() throws Exception {
        MainActivity activity = start(true).get();
        activity.findViewById(R.id.ic_rate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=prirovia.supercompass", nextStarted(activity).getDataString());
        activity.findViewById(R.id.subscription_button).performClick();
        assertEquals(InAppPurchaseScreen.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ic_moreapp).getVisibility());

        // showMoreAppsDialog lists the parsed entries. Clicking one must open its url and dismiss
        // the dialog.
        activity.showMoreAppsDialog(new JSONArray(MORE_APPS));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_moreapp);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("https://apps.example/2", nextStarted(activity).getDataString());
        assertFalse(dialog.isShowing());

        // A null array still shows the dialog, with an empty list instead of failing.
        activity.showMoreAppsDialog(null);
        ListView empty = ShadowDialog.getLatestDialog().findViewById(R.id.lv_moreapp);
        assertEquals(0, empty.getAdapter().getCount());
    }

    /**
     * action_more opens a PopupMenu. ShadowDialog is reset just before its privacy_settings item
     * runs, so the dialog checked afterwards can only come from that item.
     */
    @Test
    public void privacySettingsOpensThePrivacyOptionsForm() {
        MainActivity activity = start(true).get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_more).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_more, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        ShadowDialog.reset();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.privacy_settings));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * An activity that is only created shows an empty banner with adsInitialized false. The ads
     * set-up runs on a later main-looper message, after which the flag is true and the banner
     * shows its text.
     */
    @Test
    public void bannerAndUpgradeHideWhenPaidOrOffline() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity waiting = Robolectric.buildActivity(MainActivity.class).create().get();
        TextView banner = waiting.findViewById(R.id.adView);
        assertEquals("", banner.getText().toString());
        // adsInitialized is a private AtomicBoolean read through reflection; it stays false until
        // the queued main-looper work runs.
        assertFalse(((AtomicBoolean) ReflectionHelpers.getField(waiting, "adsInitialized")).get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AtomicBoolean) ReflectionHelpers.getField(waiting, "adsInitialized")).get());
        assertEquals("Ad", banner.getText().toString());

        // With a network and no purchase, premium stays 0 and both the banner and the subscription
        // button are visible.
        MainActivity activity = start(true).get();
        assertEquals(0, new PremiumPreferences(app).getPremium());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscription_button).getVisibility());

        // With no active network, later starts hide the banner with GONE, while the subscription
        // button stays visible.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = start(true).get();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscription_button).getVisibility());

        // Once a subs purchase is recorded for this product id, the next start stores premium 1.
        // It also hides the subscription button and the drawer's upgrade entry.
        BillingClient.recordPurchase(app, "subs", "compassforandroid_remove_ads");
        activity = start(true).get();
        assertEquals(1, new PremiumPreferences(app).getPremium());
        assertEquals(View.GONE, activity.findViewById(R.id.subscription_button).getVisibility());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_upgrade).isVisible());
    }
}
