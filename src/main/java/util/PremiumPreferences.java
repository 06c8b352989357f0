/*
 * Wraps a private preferences file named premium. Each getter returns its default, 0 or false,
 * until a setter has run. Setters use apply, which updates the in-memory values at once and writes
 * to disk in the background.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The purchase state that hides the ads: premium is 1 while a subscription is active, remove ad
 * is true once the one-time purchase is made.
 */
public class PremiumPreferences {
    private final SharedPreferences preferences;

    public PremiumPreferences(Context context) {
        preferences = context.getSharedPreferences("premium", Context.MODE_PRIVATE);
    }

    public int getPremium() {
        return preferences.getInt("premium", 0);
    }

    public void setPremium(int premium) {
        preferences.edit().putInt("premium", premium).apply();
    }

    public boolean isRemoveAd() {
        return preferences.getBoolean("remove_ad", false);
    }

    public void setRemoveAd(boolean removeAd) {
        preferences.edit().putBoolean("remove_ad", removeAd).apply();
    }
}
