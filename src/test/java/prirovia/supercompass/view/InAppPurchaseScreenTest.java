/*
 * Robolectric tests of the purchase screen. Plan cards switch their check icons and backgrounds,
 * and paying opens the latest dialog, an AlertDialog titled with the product id. A recorded
 * one-time purchase is stored in PremiumPreferences before MainActivity opens without the banner.
 * The back and detail buttons finish or open SubscriptionDetail. Outcomes are read as resource ids
 * through the shadows of images and backgrounds.
 */
package prirovia.supercompass.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import prirovia.supercompass.MainActivity;
import prirovia.supercompass.R;
import prirovia.supercompass.SubscriptionDetail;
import util.PremiumPreferences;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseScreenTest {
    /**
     * Application context under test. PremiumPreferences opened on it reads the same file the
     * screen writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Resource id the view's background was created from, so selection state is checked without
     * comparing pixels.
     */
    private static int drawableOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Resource id the ImageView's drawable was created from, used for the check icons of the
     * cards.
     */
    private static int imageOf(InAppPurchaseScreen screen, int id) {
        return shadowOf(((android.widget.ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void yearCardIsSelectedAndPayLaunchesItsFlowWithoutStoringAPurchase() {
        InAppPurchaseScreen screen = Robolectric.buildActivity(InAppPurchaseScreen.class).setup().get();
        // Month then year checks that the later click wins. The year card gets the check icon and
        // dark background, the month card returns to the plain selection shape, and forever keeps
        // its own shape.
        screen.findViewById(R.id.one_month_card).performClick();
        screen.findViewById(R.id.mot_year_card).performClick();
        assertEquals(R.drawable.ic_check_circle, imageOf(screen, R.id.mot_year_check));
        assertEquals(R.drawable.ic_selection, imageOf(screen, R.id.one_month_check));
        assertEquals(R.drawable.subscription_card_bg_dark, drawableOf(screen.findViewById(R.id.mot_year_card)));
        assertEquals(R.drawable.shape_vpn_package_selection, drawableOf(screen.findViewById(R.id.one_month_card)));
        assertEquals(R.drawable.shape_vpn_package_selection_forever, drawableOf(screen.findViewById(R.id.forever_card)));

        // no_thanks_text starts payment for the selected plan; the sheet's title shows which
        // product was requested.
        screen.findViewById(R.id.no_thanks_text).performClick();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("compass_for_android_remove_ads_1y", shadowOf(sheet).getTitle().toString());
        // Dismissing the sheet without buying, then idling, must leave premium 0 and remove_ad
        // false.
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new PremiumPreferences(app).getPremium());
        assertFalse(new PremiumPreferences(app).isRemoveAd());
    }

    @Test
    public void foreverPurchaseIsAcknowledgedStoredAndOpensMain() {
        // The one-time purchase is recorded before the screen is built. The screen is then paused
        // and resumed after the forever card is chosen.
        BillingClient.recordPurchase(app, "inapp", "compass.for.android.pro.version.remove.ads.admava");
        ActivityController<InAppPurchaseScreen> controller = Robolectric.buildActivity(InAppPurchaseScreen.class).setup();
        InAppPurchaseScreen screen = controller.get();
        screen.findViewById(R.id.forever_card).performClick();
        controller.pause().resume();

        // After 100 ms remove_ad is true and the loading layout shows. By 2 seconds in total, the
        // screen has started MainActivity and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(new PremiumPreferences(app).isRemoveAd());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.my_loading_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // MainActivity built from that intent must hide the banner with GONE once the purchase is
        // stored.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    /**
     * The back button on SubscriptionDetail and on the purchase screen each finish their own
     * activity. The detail button opens SubscriptionDetail by its component.
     */
    @Test
    public void backFinishesAndDetailOpensSubscriptionDetail() {
        InAppPurchaseScreen screen = Robolectric.buildActivity(InAppPurchaseScreen.class).setup().get();
        screen.findViewById(R.id.sub_detail).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubscriptionDetail.class.getName(), detail.getComponent().getClassName());
        SubscriptionDetail details = Robolectric.buildActivity(SubscriptionDetail.class, detail).setup().get();
        details.findViewById(R.id.subscription_back_btn).performClick();
        assertTrue(details.isFinishing());

        screen.findViewById(R.id.subscription_back_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
