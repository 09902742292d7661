/*
 * Stores two strings in the private shared preferences file dns_cache: a uid and a "usable" value,
 * each written with apply and read back with a default when absent.
 */
package app.dns.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The speech service's persistent cache: the device id, and the last usable service address (or
 * entry config) the look-up saved.
 */
public class DnsCache {
    private final SharedPreferences preferences;

    private DnsCache(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("dns_cache", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but every instance opens the same dns_cache file, so saved
     * values are seen by all of them.
     */
    public static DnsCache getInstance(Context context) {
        return new DnsCache(context);
    }

    public String getCachedUid() {
        return preferences.getString("uid", null);
    }

    public void saveUid(String uid) {
        preferences.edit().putString("uid", uid).apply();
    }

    public void save(String usable) {
        preferences.edit().putString("usable", usable).apply();
    }

    public String getUsable() {
        // Returns an empty string, not null, when nothing has been saved.
        return preferences.getString("usable", "");
    }

    public String getUrls() {
        return getUsable();
    }

    /**
     * Removes only the usable value; the saved uid stays.
     */
    public void clear() {
        preferences.edit().remove("usable").apply();
    }
}
