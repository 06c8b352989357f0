/*
 * Runs the app's screens end to end under Robolectric with native graphics, so views really draw.
 * app starts MainActivity with an orientation sensor and one 45 degree reading. offers routes HTTP
 * traffic through a local OffersServer and drives the jklib library until it holds offers. Both
 * end in show, which lets pending main-looper work run, prints every visible non-empty text and
 * writes the root view as a PNG under target/.
 */
package prirovia.supercompass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import offers.OffersServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import testhttp.jklib.AppState;
import testhttp.jklib.JkActivity;

/**
 * Starts the app as Android does, from the manifest, under Robolectric: prints the texts on the
 * screen and writes a screenshot to target/. Run: mvn -q test -Dtest=Start#app (or Start#offers).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void app() throws Exception {
        // Robolectric makes MyApplication from the manifest, then the launcher activity
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The sensor must exist before setup, because the activity looks for it while being
        // created and resumed.
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        MainActivity activity = controller.setup().get();
        // One reading of 45 degrees gives the screenshot a heading and a turned dial instead of
        // the initial state.
        activity.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] {45f}).build());
        show("compass", activity.getWindow().getDecorView());
        // A dialog shown at start-up has its own window, so it gets a separate screenshot. The
        // null check covers starts that show none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show("compass-dialog", dialog.getWindow().getDecorView());
        }
    }

    @Test
    public void offers() throws Exception {
        // the library's caller: the offers stand-in in place of the server, then its part
        OffersServer server = new OffersServer(new File("stubs/offers"));
        // The local server's port becomes the HTTP proxy, so the library's http requests reach it.
        // These properties apply to http, not https.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
        // The library reads its context and device id from AppState, so both are set before
        // reportInstall runs.
        AppState.getInstance().context = RuntimeEnvironment.getApplication();
        AppState.getInstance().deviceId = "device-1";
        new JkActivity().reportInstall(1, "prirovia.supercompass", AppState.getInstance().context);
        // Waits at most 100 rounds of 50 ms, about 5 seconds, until parseItems fills items. Each
        // round sleeps for background threads and idles the main looper for posted callbacks. If
        // items stays empty, the test still goes on and shows the empty screen.
        for (int i = 0; i < 100 && AppState.getInstance().items.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Prints the server's events field so the requests the library made can be inspected.
        System.out.println("offers server got: " + server.events);
        show("offers", Robolectric.buildActivity(JkActivity.class).setup().get().getWindow().getDecorView());
        server.stop();
    }

    /**
     * Idles the main looper first so layout and posted updates have run. The root must already
     * have a nonzero size, because createBitmap rejects a zero width or height.
     */
    private static void show(String name, View root) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name + " ==");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target/ must already exist for the stream to open; each run overwrites the file of the
        // same name.
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    /**
     * Walks the tree depth-first. A view that is not shown returns at once, which also skips its
     * children, so hidden texts are never printed.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
