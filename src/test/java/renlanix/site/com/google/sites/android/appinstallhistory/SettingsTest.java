/*
 * Robolectric tests for the settings screen reached from the history list. openSettings marks the
 * first run done, stores one package row through dao, builds the list activity, clicks menu item 7
 * and builds PreferenceActivity from the intent that click started. Each test then either sets the
 * icon_storage list preference and idles the main looper, or clicks a settings row by position (1
 * clear history, 2 recent changes, 3 licenses, 4 share). It then checks the cache dir files, the
 * icons in dao and the list's rows. The list controller stays in a field so a test can pause and
 * resume it before checking the list again.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import renlanix.site.com.google.sites.android.appinstallhistory.storage.StorageDirs;

public class SettingsTest extends AppTestCase {
    /**
     * Set by openSettings; null until it runs.
     */
    ActivityController<AppInstallHistoryActivity> list;

    /** Opens the settings screen as the options menu does, over a history of one row. */
    private PreferenceActivity openSettings() {
        AppInstallHistory.markFirstRunDone(RuntimeEnvironment.getApplication());
        // The row's icon checksum is "icon", which the tests pair with the cache file icon.png and
        // with dao.getIcon("icon").
        dao.insertPackage("org.app", "App", "icon", 1, "1.0", 1000L, 0, null);
        list = Robolectric.buildActivity(AppInstallHistoryActivity.class).setup();
        shadowOf(list.get()).clickMenuItem(7);
        // This is the intent the menu click started; the settings activity is built from it.
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        return Robolectric.buildActivity(PreferenceActivity.class, intent).setup().get();
    }

    /**
     * Clicks the preference list row at a position and returns the intent that click started, or
     * null if it started none.
     */
    private static Intent click(PreferenceActivity settings, int position) {
        shadowOf(settings.getListView()).performItemClick(position);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void iconStorageChoiceMovesTheIconsBothWays() throws Exception {
        // Runs AsyncTask background work on the calling thread, so the move has finished once the
        // main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PreferenceActivity settings = openSettings();
        File cacheDir = StorageDirs.getAppCacheDir(settings);
        cacheDir.mkdirs();
        File file = new File(cacheDir, "icon.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG, so the moved icon can be decoded into a bitmap when the list shows it
        // below.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            png.writeTo(out);
        }

        ListPreference storage = (ListPreference) settings.findPreference("icon_storage");
        // By the asserts, "1" moves cache files into the database and "0" moves them back out to
        // files.
        storage.setValue("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertNotNull(dao.getIcon("icon"));

        // Pausing and resuming makes the list bind its rows again, now with the icon from the
        // database.
        list.pause().resume();
        ImageView icon = (ImageView) row(list.get(), 0).findViewById(R.id.icon);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());

        storage.setValue("0");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.exists());
        assertNull(dao.getIcon("icon"));
    }

    @Test
    public void iconMovesThatFailKeepEveryIcon() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PreferenceActivity settings = openSettings();
        File cacheDir = StorageDirs.getAppCacheDir(settings);
        cacheDir.mkdirs();
        // Three empty files, unlike the decodable PNG in the test above.
        for (String name : new String[] { "a.png", "b.png", "c.png" }) {
            new FileOutputStream(new File(cacheDir, name)).close();
        }
        // The folder's last entry becomes a directory: reading it, or writing to it, fails.
        String[] names = cacheDir.list();
        // File.list gives no fixed order, so this is whichever file is listed last. names keeps
        // all three so they can be checked after the move.
        File unwritable = new File(cacheDir, names[names.length - 1]);
        unwritable.delete();
        unwritable.mkdir();

        ListPreference storage = (ListPreference) settings.findPreference("icon_storage");
        storage.setValue("1");
        shadowOf(Looper.getMainLooper()).idle();
        // The failed move must leave every file in place, including the ones handled before the
        // failure.
        for (String name : names) {
            assertTrue(name, new File(cacheDir, name).exists());
        }

        // The checksum is the file name without .png, so moving this icon back out to a file would
        // try to write to the directory and fail.
        String checksum = unwritable.getName().replace(".png", "");
        dao.insertIcon(new byte[] { 1 }, checksum);
        storage.setValue("0");
        shadowOf(Looper.getMainLooper()).idle();
        // After that failed write, the icon must still be in the database.
        assertNotNull(dao.getIcon(checksum));
    }

    @Test
    public void clearHistoryEmptiesTheListAndTheIcons() throws Exception {
        PreferenceActivity settings = openSettings();
        dao.insertIcon(new byte[] { 1 }, "icon");
        File cacheDir = StorageDirs.getAppCacheDir(settings);
        cacheDir.mkdirs();
        File file = new File(cacheDir, "icon.png");
        file.createNewFile();

        // The asserts follow right after the click, so clearing happens at once, with no dialog
        // between.
        click(settings, 1);
        assertEquals(0, dao.countPackages());
        assertNull(dao.getIcon("icon"));
        assertFalse(file.exists());
        list.pause().resume();
        // After a pause and resume the list shows no rows.
        assertEquals(0, list.get().getListAdapter().getCount());
    }

    @Test
    public void textScreensShowTheirRawTextAndShareSendsTheStoreLink() {
        PreferenceActivity settings = openSettings();
        Intent changes = click(settings, 2);
        TextActivity screen = Robolectric.buildActivity(TextActivity.class, changes).setup().get();
        assertEquals("Recent changes", screen.getTitle().toString());
        // The screen shows the recent-changes text as stored, starting with the 1.0 entry.
        assertTrue(((TextView) screen.findViewById(R.id.text)).getText().toString()
                .startsWith("1.0\n- Keeps a history"));

        Intent licenses = click(settings, 3);
        assertEquals(TextActivity.class.getName(), licenses.getComponent().getClassName());
        assertEquals("Licenses", licenses.getStringExtra(Intent.EXTRA_TITLE));
        // Licenses is only checked as an intent, without building the TextActivity.
        assertTrue(licenses.getStringExtra(Intent.EXTRA_TEXT).contains("play-services-basement"));

        Intent share = click(settings, 4);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the store link built from the settings activity's package name.
        assertEquals("market://details?id=" + settings.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
