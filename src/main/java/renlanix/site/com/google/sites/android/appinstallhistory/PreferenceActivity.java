/*
 * Settings screen that attaches click listeners to four preferences and watches for changes to the
 * icon storage choice. A change to icon_storage starts LoadIconsTask. clearHistory empties the
 * database tables and deletes the cached .png files, and readRawText turns a raw resource into a
 * string. The change listener is registered in onCreate and unregistered in onDestroy, so it is
 * active only while this screen exists.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import renlanix.site.com.google.sites.android.appinstallhistory.db.PackageDao;
import renlanix.site.com.google.sites.android.appinstallhistory.storage.StorageDirs;
import renlanix.site.com.google.sites.android.appinstallhistory.storage.StreamUtils;

/**
 * Settings: icon storage, clear history, recent changes, licenses and share.
 */
public class PreferenceActivity extends android.preference.PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * 1 keeps icons in the database, 0 (the default) as files in the cache folder.
     */
    static int getWhereToSaveIcons(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is stored as a string, so "1" parses to 1, and an unset preference gives
        // the default 0.
        return Integer.parseInt(pref.getString("icon_storage", "0"));
    }

    /**
     * Removes every history row and every stored icon, in the database and in the cache folder.
     */
    final void clearHistory() {
        // A separate DAO is opened here on the application context, rather than reusing the list's
        // database.
        PackageDao db = new PackageDao(getApplicationContext());
        db.open();
        db.deletePackages();
        db.deleteIcons();
        // listFiles returns null when the folder is missing or unreadable, which is why the null
        // check is needed.
        File[] files = StorageDirs.getAppCacheDir(this).listFiles();
        if (files != null) {
            for (File f : files) {
                // Only .png files are deleted, the checksum.png icon files. Any other file in the
                // cache folder is kept.
                if (f.getName().endsWith(".png")) {
                    f.delete();
                }
            }
        }
    }

    final String readRawText(int id) {
        InputStream in = getResources().openRawResource(id);
        try {
            try {
                // The whole resource is read as UTF-8, and the inner finally closes the stream
                // even when reading throws.
                return new String(StreamUtils.readStreamBytes(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A failure to read or close gives empty text instead of passing the exception to the
            // caller.
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        findPreference("clear_history").setOnPreferenceClickListener(new ClearListener(this));
        findPreference("changes").setOnPreferenceClickListener(new ChangesListener(this));
        findPreference("licenses").setOnPreferenceClickListener(new LicensesListener(this));
        findPreference("share").setOnPreferenceClickListener(new ShareListener(this));
        // The listener is registered on the screen's own SharedPreferences, so edits made on this
        // screen reach onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregister before super.onDestroy so that no preference callback reaches a destroyed
        // activity.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Runs once the new icon storage choice is saved, so LoadIconsTask reads the new value.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        // Changes to other keys are ignored. Only the icon storage choice starts LoadIconsTask.
        if ("icon_storage".equals(key)) {
            new LoadIconsTask(this).execute();
        }
    }
}
