/*
 * Process-wide singleton created eagerly at class load, so every caller shares the same context,
 * device id, preload count and offer list. items starts as an empty list.
 */
package testhttp.jklib;

import android.content.Context;

import java.util.ArrayList;

/** The library's state: context and deviceId are set by its caller, the rest by parseItems. */
public class AppState {
    private static final AppState instance = new AppState();

    public Context context;
    public String deviceId;
    public int preloadCount;
    public ArrayList<AppItem> items = new ArrayList<AppItem>();

    public static AppState getInstance() {
        return instance;
    }
}
