/*
 * Application class that sets up crash reporting and multidex support when the process starts.
 */
package prirovia.supercompass;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import org.acra.annotation.ReportsCrashes;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;

/**
 * Crash reports are sent by mail, and the user is told through a toast using the configured text.
 */
@ReportsCrashes(mailTo = "crash-reports@mail.example", resToastText = R.string.crash_toast_text, mode = ReportingInteractionMode.TOAST)
public class MyApplication extends MultiDexApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised right after super.onCreate so crashes from later startup work are captured.
        ACRA.init(this);
        MultiDex.install(this);

    }

}
