/*
 * Drives JkActivity under Robolectric against a local OffersServer, which the JVM's HTTP proxy
 * properties point the app at. The first test reports an install and waits for AppState to hold
 * two items and a preloadCount of two. It then checks that the activity lists only the offer whose
 * package is not installed, opens that offer's link when clicked, finishes, and reports the click
 * as a second event. The second test checks that an answer without arr is refused and leaves
 * AppState's items as they were.
 */
package testhttp.jklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import offers.OffersServer;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JkActivityTest {

    @Test
    public void reportedInstallLoadsOffersAndListsThoseNotInstalled() throws Exception {
        OffersServer server = new OffersServer(new File("stubs/offers"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start returns the free port the server bound; the properties must be set before
        // reportInstall so that its HTTP request reaches the server.
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
        try {
            Context app = RuntimeEnvironment.getApplication();
            PackageInfo installed = new PackageInfo();
            installed.packageName = "example.offers.notes";
            // With example.offers.notes installed, only one of the two loaded offers should be
            // listed.
            shadowOf(app.getPackageManager()).installPackage(installed);
            AppState state = AppState.getInstance();
            state.context = app;
            state.deviceId = "device-1";

            new JkActivity().reportInstall(1, "prirovia.supercompass", app);
            // Runs up to 200 rounds of 50 ms real sleep plus 50 ms of idled main looper, since the
            // work may finish on other threads and Robolectric runs posted main-looper tasks only
            // when idled.
            for (int i = 0; i < 200 && (state.items.size() < 2 || state.preloadCount < 2); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals("install=1&pkgname=prirovia.supercompass&did=device-1", server.events.get(0));
            assertEquals(2, state.items.size());
            assertEquals(2, state.preloadCount);

            JkActivity activity = Robolectric.buildActivity(JkActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.list);
            assertEquals(1, list.getAdapter().getCount());
            TextView label = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
            assertEquals("Weather", label.getText().toString());
            list.performItemClick(null, 0, 0);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://offers.example/go/weather", view.getDataString());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(activity.isFinishing());
            // The same bounded wait, now for the click's event.
            for (int i = 0; i < 200 && server.events.size() < 2; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals("install=-1&pkgname=example.offers.weather&did=device-1", server.events.get(1));
        } finally {
            // Clearing the proxy properties keeps later tests from sending HTTP to the closed
            // port.
            server.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void answerWithoutArrLeavesTheItems() {
        ArrayList<AppItem> items = new ArrayList<AppItem>();
        items.add(new AppItem());
        AppState.getInstance().items = items;
        try {
            new JkActivity().parseItems("{}");
            fail("an answer without arr is refused");
        } catch (JSONException expected) {
            assertSame(items, AppState.getInstance().items);
            assertEquals(1, items.size());
        }
    }
}
