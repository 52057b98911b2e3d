/*
 * Exercises the history list's options menu, taps and context menu on three rows. start marks the
 * first run done, inserts alpha, Beta and Gamma with dates 1000, 3000 and 2000 and statuses 0, 1
 * and 2, then builds the activity and idles the main looper. names walks the activity's installs
 * cursor to read back the current order or filter. Beta and Gamma share the icon checksum icon-b,
 * which the remove test depends on.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import renlanix.site.com.google.sites.android.appinstallhistory.storage.StorageDirs;

public class HistoryListTest extends AppTestCase {
    private AppInstallHistoryActivity start() {
        // Set before the activity is built, so onCreate finds the first run already done and shows
        // no dialog.
        AppInstallHistory.markFirstRunDone(RuntimeEnvironment.getApplication());
        dao.insertPackage("org.alpha", "alpha", "icon-a", 1, "1.0", 1000L, 0, null);
        // Beta has the newest date and is the only row with recent changes, stored as HTML.
        dao.insertPackage("org.beta", "Beta", "icon-b", 2, "2.0", 3000L, 1, "<b>fixes</b>");
        // Gamma reuses Beta's icon checksum icon-b, so that icon is still in use after Gamma is
        // removed.
        dao.insertPackage("org.gamma", "Gamma", "icon-b", 3, "3.0", 2000L, 2, null);
        AppInstallHistoryActivity activity =
                Robolectric.buildActivity(AppInstallHistoryActivity.class).setup().get();
        // Idling lets work posted to the main thread finish before the test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String names(AppInstallHistoryActivity activity) {
        StringBuilder names = new StringBuilder();
        // This moves the activity's shared cursor, so callers must not rely on its position
        // afterwards.
        for (activity.installs.moveToFirst(); !activity.installs.isAfterLast(); activity.installs.moveToNext()) {
            names.append(activity.installs.getAppName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void optionsMenuSortsFiltersAndOpensSettings() {
        AppInstallHistoryActivity activity = start();
        // The default order is newest first by date: Beta at 3000, Gamma at 2000, alpha at 1000.
        assertEquals("Beta Gamma alpha", names(activity));
        shadowOf(activity).clickMenuItem(1);
        // Menu item 1 sorts by name. alpha comes before Beta, so the sort ignores case.
        assertEquals("alpha Beta Gamma", names(activity));
        shadowOf(activity).clickMenuItem(5);
        // Item 5 leaves only Beta, the status 1 row, and item 3 then brings back all three rows.
        assertEquals("Beta", names(activity));
        shadowOf(activity).clickMenuItem(3);
        assertEquals(3, activity.getListView().getCount());
        // Item 7 starts PreferenceActivity.
        shadowOf(activity).clickMenuItem(7);
        assertEquals(PreferenceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapsFollowTheRowStatus() {
        AppInstallHistoryActivity activity = start();
        ListView list = activity.getListView();
        // Position 0 is Beta, the newest row, with status 1.
        ViewHolder holder = (ViewHolder) row(activity, 0).getTag();
        assertEquals("Updated", holder.status.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.updated_color),
                holder.status.getCurrentTextColor());
        assertEquals("2.0", holder.version.getText().toString());
        assertEquals(View.GONE, holder.description.getVisibility());
        // A tap on a row with recent changes expands it. The holder taken before the tap shows the
        // change, so the same row view is rebound.
        shadowOf(list).performItemClick(0);
        assertEquals(View.VISIBLE, holder.description.getVisibility());
        // HTML rendering drops the tags, so <b>fixes</b> reads as fixes.
        assertEquals("fixes", holder.description.getText().toString());
        shadowOf(list).performItemClick(0);
        // A second tap collapses the row again, hiding the label together with the description.
        assertEquals(View.GONE, holder.whatsNew.getVisibility());

        shadowOf(list).performItemClick(1);
        // A tap on Gamma, status 2 with no recent changes, opens its market page.
        assertEquals("market://details?id=org.gamma",
                shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(list).performItemClick(2);
        // A tap on alpha, status 0, ends in a toast because org.alpha is not installed in the
        // shadow package manager.
        assertEquals("alpha is not installed.", ShadowToast.getTextOfLatestToast());

        // With activity checking on, an intent that nothing resolves can't be started, so the
        // market tap on Gamma ends in the no-store toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(list).performItemClick(1);
        assertEquals("No store app is installed.", ShadowToast.getTextOfLatestToast());
    }

    private static ContextMenuBuilder longPress(AppInstallHistoryActivity activity, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        ListView list = activity.getListView();
        // Calls onCreateContextMenu directly with the menu info a long press on this position
        // would give.
        activity.onCreateContextMenu(menu, list,
                new AdapterView.AdapterContextMenuInfo(row(activity, position), position, 0));
        return menu;
    }

    @Test
    public void contextMenuItemsStartTheirIntents() {
        AppInstallHistoryActivity activity = start();
        ContextMenuBuilder menu = longPress(activity, 1);
        // For Gamma, items 1, 2 and 4 must be hidden.
        assertFalse(menu.findItem(1).isVisible());
        assertFalse(menu.findItem(2).isVisible());
        assertFalse(menu.findItem(4).isVisible());
        // Item 3 opens the market page, and item 5 shares the https store address.
        activity.onContextItemSelected(menu.findItem(3));
        assertEquals("market://details?id=org.gamma",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onContextItemSelected(menu.findItem(5));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.gamma",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Registers a launcher activity for org.alpha so that item 2 has an app to start.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("org.alpha");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "org.alpha";
        launcher.activityInfo.name = "org.alpha.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, launcher);
        menu = longPress(activity, 2);
        activity.onContextItemSelected(menu.findItem(2));
        assertEquals("org.alpha.Main",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Item 4 opens the system app-details screen for the package's URI.
        activity.onContextItemSelected(menu.findItem(4));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:org.alpha", details.getDataString());

        menu = longPress(activity, 0);
        // Item 1 is visible for Beta, the row with recent changes, and selecting it expands the
        // row.
        assertTrue(menu.findItem(1).isVisible());
        activity.onContextItemSelected(menu.findItem(1));
        assertEquals(View.VISIBLE, ((ViewHolder) row(activity, 0).getTag())
                .description.getVisibility());
    }

    @Test
    public void removeDeletesTheRowAndAnIconThatNoRowUses() throws Exception {
        AppInstallHistoryActivity activity = start();
        File cacheDir = StorageDirs.getAppCacheDir(activity);
        // Creates empty files at the icon paths for both checksums so the test can see which ones
        // are deleted.
        cacheDir.mkdirs();
        File iconA = new File(cacheDir, "icon-a.png");
        File iconB = new File(cacheDir, "icon-b.png");
        iconA.createNewFile();
        iconB.createNewFile();

        // Removes alpha at position 2, then Gamma at position 1. Going from high to low keeps each
        // position on the intended row after the one before it is gone.
        for (int position : new int[] { 2, 1 }) {
            activity.onContextItemSelected(longPress(activity, position).findItem(6));
            ((AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idle so the delete and the list refresh finish before the next long press.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Beta", names(activity));
        // icon-a belonged only to alpha, so it is deleted. icon-b is still used by Beta and is
        // kept.
        assertFalse(iconA.exists());
        assertTrue(iconB.exists());
    }
}
