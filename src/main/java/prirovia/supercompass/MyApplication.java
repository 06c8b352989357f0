package prirovia.supercompass;

import k0.b_2;

import l7.a_2;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;

@a_2(mailTo = "crash-reports@mail.example", resToastText = R.string.crash_toast_text, mode = ReportingInteractionMode.TOAST)
public class MyApplication extends b_2 {


    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts right after the base onCreate, ahead of the remaining setup call.
        ACRA.init(this);
        k0.a_2.l(this);

    }

}
