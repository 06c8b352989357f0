/*
 * Robolectric tests of two screens outside the main flow. Compass_type's buttons return a skin
 * result code and finish. AdsActivity lists AD_LIST by app name and opens a store page on click.
 * The default locale is saved per test instance and restored after each test, because one test
 * switches it to vi.
 */
package prirovia.supercompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prirovia.supercompass.data.AdDataSource;
import prirovia.supercompass.model.AdItem;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void compassTypeReturnsTheSkinCodeAndFinishes() {
        Compass_type english = Robolectric.buildActivity(Compass_type.class).setup().get();
        // In the default locale the phongthuy button has no listener. Only under vi does clicking
        // it return code 3 and finish.
        assertFalse(english.findViewById(R.id.phongthuy).hasOnClickListeners());
        english.findViewById(R.id.black).performClick();
        assertEquals(2, shadowOf(english).getResultCode());
        assertTrue(english.isFinishing());

        Locale.setDefault(new Locale("vi"));
        Compass_type vietnamese = Robolectric.buildActivity(Compass_type.class).setup().get();
        vietnamese.findViewById(R.id.phongthuy).performClick();
        assertEquals(3, shadowOf(vietnamese).getResultCode());
        assertTrue(vietnamese.isFinishing());
    }

    @Test
    public void adsActivityListsAdsByNameAndOpensTheirStorePage() {
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        assertEquals(AdDataSource.AD_LIST.size(), adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each row through the adapter with no recycled view and compares its text with
            // the AdItem name at the same index, so the row order must match AD_LIST.
            TextView row = (TextView) adapter.getView(i, null, list);
            assertEquals(((AdItem) AdDataSource.AD_LIST.get(i)).getAppName(), row.getText().toString());
        }
        // Clicking position 1 must open the store page built from the second item's package.
        list.performItemClick(null, 1, 1);
        assertEquals("https://play.google.com/store/apps/details?id=" + ((AdItem) AdDataSource.AD_LIST.get(1)).getAppPackage(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
