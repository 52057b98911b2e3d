/*
 * Tests how rows get recorded: the yes, no and back paths of the first-run dialog, and package
 * broadcasts that PackageChangeReceiver and RecordTask turn into rows. install registers a package
 * with the shadow package manager. newest reads the first row queryPackagesByName returns.
 * broadcast sends an explicit package intent to the receiver and idles the main looper. The
 * broadcast test serves a store page from a local HttpServer and runs AsyncTasks inline, so rows
 * exist before each assertion.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import renlanix.site.com.google.sites.android.appinstallhistory.db.PackageCursor;
import renlanix.site.com.google.sites.android.appinstallhistory.storage.StorageDirs;

public class RecordingTest extends AppTestCase {
    private static PackageInfo install(String packageName, String label, int versionCode, long firstInstallTime, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // The version name is derived from the code, so version code 3 gives 3.0.
        info.versionName = versionCode + ".0";
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Registering the package makes it visible to getInstalledPackages and to the lookups that
        // fill in the row's name and version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    private PackageCursor newest(String packageName) {
        PackageCursor row = new PackageCursor(dao.queryPackagesByName(packageName));
        // Fails the test when the package has no row. The tests rely on the first row being the
        // latest change.
        assertTrue(row.moveToFirst());
        return row;
    }

    @Test
    public void firstRunYesRecordsTheInstalledAppsOnce() {
        install("org.user", "User app", 3, 5000L, 0);
        // A system app, which the rescan must skip.
        install("org.system", "System app", 1, 1000L, ApplicationInfo.FLAG_SYSTEM);
        AppInstallHistoryActivity activity =
                Robolectric.buildActivity(AppInstallHistoryActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PackageCursor row = newest("org.user");
        assertEquals("User app", row.getAppName());
        assertEquals(0, row.getStatus());
        assertEquals(5000L, row.getDate());
        assertEquals("3.0", row.getVersionName());
        // With the default storage choice, the icon was written as a checksum.png file in the
        // cache folder.
        assertTrue(new File(StorageDirs.getAppCacheDir(activity), row.getAppIcon() + ".png").exists());
        assertFalse(dao.queryPackagesByName("org.system").moveToFirst());
        // Yes sets the first-run flag.
        assertTrue(AppInstallHistory.isSecondTime(activity));
        assertEquals(dao.countPackages(), activity.getListAdapter().getCount());

        ShadowDialog.reset();
        // A second start with the flag already set must show no dialog.
        Robolectric.buildActivity(AppInstallHistoryActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstRunNoAndBackFinishTheApp() {
        ActivityController<AppInstallHistoryActivity> first =
                Robolectric.buildActivity(AppInstallHistoryActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No finishes the activity and leaves the first-run flag unset.
        assertTrue(first.get().isFinishing());

        AppInstallHistoryActivity second =
                Robolectric.buildActivity(AppInstallHistoryActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // FinishKeyListener passes the menu key on, so the activity keeps running.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(second.isFinishing());
        // Back finishes the activity like No does, and the flag still stays unset.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(second.isFinishing());
        assertFalse(AppInstallHistory.isSecondTime(second));
    }

    private static void broadcast(String action, String packageName, boolean replacing) {
        Application app = RuntimeEnvironment.getApplication();
        // setClass makes the broadcast explicit so it goes straight to the receiver, and the
        // replacing extra imitates the two halves of an update.
        app.sendBroadcast(new Intent(action, Uri.fromParts("package", packageName, null))
                .setClass(app, PackageChangeReceiver.class)
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packageBroadcastsBecomeRowsAndRefreshTheOpenList() throws Exception {
        // Each AsyncTask now runs on the calling thread, so RecordTask has finished by the time
        // broadcast returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 picks a free port. The page it serves has a title and two recent-change divs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/details", exchange -> {
            byte[] page = ("<title id=\"main-title\">App - Store</title>\n"
                    + "<div class=\"recent-change\">Faster</div><div class=\"recent-change\">Fixes</div>\n")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(page);
            }
        });
        server.start();
        // Points the static store address at the local server so that status 1 records fetch this
        // page. The static field keeps this value for the rest of the process.
        PackageChangeReceiver.storePageUrl =
                "http://127.0.0.1:" + server.getAddress().getPort() + "/details?id=";
        AppInstallHistory.markFirstRunDone(RuntimeEnvironment.getApplication());
        AppInstallHistoryActivity activity =
                Robolectric.buildActivity(AppInstallHistoryActivity.class).setup().get();
        try {
            PackageInfo info = install("org.app", "App", 1, 0L, 0);
            // Added with replacing false gives status 0, and the refresh broadcast brings the list
            // to one row.
            broadcast(Intent.ACTION_PACKAGE_ADDED, "org.app", false);
            assertEquals(0, newest("org.app").getStatus());
            assertEquals(1, activity.getListAdapter().getCount());

            info.versionCode = 2;
            info.versionName = "2.0";
            // Both halves of the update carry replacing true and are skipped, so only the replaced
            // broadcast writes a row.
            broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.app", true);
            broadcast(Intent.ACTION_PACKAGE_ADDED, "org.app", true);
            broadcast(Intent.ACTION_PACKAGE_REPLACED, "org.app", false);
            PackageCursor updated = newest("org.app");
            assertEquals(1, updated.getStatus());
            assertEquals("2.0", updated.getVersionName());
            // The recent changes are stored as the two divs of HTML, not as plain text.
            assertEquals("<div class=\"recent-change\">Faster</div><div class=\"recent-change\">Fixes</div>",
                    updated.getWhatsNew().toString());
            // Each change adds a new row rather than overwriting the old one, so there are now
            // two.
            assertEquals(2, activity.getListAdapter().getCount());

            server.stop(0);
            // With the server stopped the page read fails, so the recent changes stay null.
            broadcast(Intent.ACTION_PACKAGE_REPLACED, "org.app", false);
            assertNull(newest("org.app").getWhatsNew());

            // After the deletion the package manager no longer has the app, yet the removed row
            // must still carry its name, icon and version 2.0.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("org.app");
            broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.app", false);
            PackageCursor removed = newest("org.app");
            assertEquals(2, removed.getStatus());
            assertEquals("App", removed.getAppName());
            assertEquals(updated.getAppIcon(), removed.getAppIcon());
            assertEquals("2.0", removed.getVersionName());
            // Four rows: added, updated, updated without recent changes, and removed.
            assertEquals(4, activity.getListAdapter().getCount());
        } finally {
            // stop runs again here so the server shuts down even when an assertion fails.
            server.stop(0);
        }
    }
}
