/*
 * Shows the install history as a list and handles the actions offered on each entry. onCreate
 * opens a PackageDao and loads the status labels and colours. onResume rereads the icon-storage
 * preference, shows the first-run dialog until setup is done, registers the refresh receiver and
 * requeries. onPause unregisters that receiver. refreshList queries with the current filterStatus
 * and sortOrder and puts the result in installs. Every click and menu handler first moves that
 * shared cursor to the touched row and then reads from it. selectedIds holds the row ids whose
 * what's-new details are toggled open.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import renlanix.site.com.google.sites.android.appinstallhistory.db.PackageCursor;
import renlanix.site.com.google.sites.android.appinstallhistory.db.PackageDao;
import renlanix.site.com.google.sites.android.appinstallhistory.storage.StorageDirs;

public class AppInstallHistoryActivity extends ListActivity {
    /**
     * Cursor shared by every handler. Handlers position it before reading. changeCursor closes the
     * previous cursor on each refresh, and onDestroy closes the last one.
     */
    PackageCursor installs;

    String[] statusNames;

    /**
     * Holds three colours in the order installed, updated, uninstalled.
     */
    int[] statusColors;

    /**
     * Raw list of boxed Long ids. Because ids are long, contains and remove box them to Long.
     * remove(id) therefore calls remove(Object), not the index overload.
     */
    ArrayList selectedIds;

    /**
     * Registered in onResume and unregistered in onPause, so it only receives while the screen is
     * in the foreground.
     */
    private BroadcastReceiver installReceiver = new RefreshReceiver(this);

    PackageDao database;

    /**
     * A value of -1 shows every status. Options items 4, 5 and 6 set it to 0, 1 and 2.
     */
    private int filterStatus = -1;

    /**
     * Used as the SQL ORDER BY clause passed to the DAO. The default shows the newest entries
     * first.
     */
    private String sortOrder = "date DESC";

    /**
     * Reread in every onResume. It decides whether removeHistory deletes an orphaned icon from the
     * database or from the cache directory.
     */
    boolean iconsInDatabase;

    final void refreshList() {
        Cursor cursor;
        // Requeries on every call, so changing the filter, sort order or data always yields a
        // fresh cursor.
        if (this.filterStatus == -1)
            cursor = this.database.queryPackages(this.sortOrder);
        else
            cursor = this.database.queryPackagesByStatus(this.filterStatus, this.sortOrder);

        this.installs = new PackageCursor(cursor);

        // Only the first call creates the adapter. Later calls swap the cursor in, and
        // CursorAdapter.changeCursor closes the old one.
        if (this.getListAdapter() == null) {
            setListAdapter(new HistoryAdapter(this, this.getApplicationContext(), this.installs));
        } else
            ((ResourceCursorAdapter) this.getListAdapter()).changeCursor(this.installs);
    }

    private void openMarket(String packageName) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName));
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.market_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    // Deletes the entry under the cursor, then its icon once no other entry refers to it
    static void removeHistory(AppInstallHistoryActivity activity) {
        // Deletes by the id of the row the cursor is currently on, so the caller must have
        // positioned installs first.
        activity.database.deletePackage(activity.installs.getId());
        String iconName = activity.installs.getAppIcon();
        // A count below 1 means no remaining row refers to this icon name, so the shared icon can
        // be deleted. The storage place follows iconsInDatabase, which was read at the last
        // onResume.
        if (activity.database.countPackagesWithIcon(iconName) < 1L) {
            if (activity.iconsInDatabase) {
                activity.database.deleteIcon(iconName);
            } else {
                File dir = StorageDirs.getAppCacheDir(activity);
                File iconFile = new File(dir, iconName + ".png");
                if (iconFile.exists()) {
                    iconFile.delete();
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Reads from the row that onCreateContextMenu moved the cursor to. The item ids 1 to 6
        // match the ones added there.
        String appName = this.installs.getAppName();
        String packageName = this.installs.getPackageName();
        long id;
        switch (item.getItemId()) {
            case 1:
                id = this.installs.getId();
                if (!this.selectedIds.contains(id))
                    this.selectedIds.add(id);
                else
                    this.selectedIds.remove(id);

                // Requeries so that the rows are rebound with the changed selection.
                this.refreshList();
                break;
            case 2:
                try {
                    Intent openIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // entry or is not installed.
                    if (openIntent == null) {
                        Toast toast = Toast.makeText(this,
                                this.getString(R.string.app_is_not_installed, appName),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        this.startActivity(openIntent);
                    }
                } catch (ActivityNotFoundException e1) {
                    Toast toast = Toast.makeText(this,
                            this.getString(R.string.app_is_not_installed, appName),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case 3:
                openMarket(packageName);
                break;
            case 4:
                PackageManager pm = this.getPackageManager();
                // The launch intent is only used as a check that the package is installed. It is
                // replaced before anything is started.
                Intent settingsIntent = pm.getLaunchIntentForPackage(packageName);
                if (settingsIntent == null) {
                    Toast toast = Toast.makeText(this,
                            this.getString(R.string.app_is_not_installed, appName),
                            Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }
                // API 9 and later have a public action for an app's details screen.
                if (Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT) {
                    settingsIntent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + packageName));
                    startActivity(settingsIntent);
                    break;
                }
                String appPkgName;
                // Older releases open the Settings InstalledAppDetails class directly. The extra's
                // key is "pkg" on API 8 and the longer key before that.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
                    appPkgName = "pkg";
                } else {
                    appPkgName = "com.android.settings.ApplicationPkgName";
                }
                settingsIntent = new Intent();
                settingsIntent.setAction(Intent.ACTION_VIEW);
                settingsIntent.setClassName("com.android.settings",
                        "com.android.settings.InstalledAppDetails");
                settingsIntent.putExtra(appPkgName, packageName);
                startActivity(settingsIntent);
                break;
            case 5:
                // Shares plain text: the app name as the subject and the package's store page
                // address as the body.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + packageName);

                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case 6:
                // Nothing is removed here. The dialog's positive-button listener receives this
                // activity and handles it.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.remove_confirmation_msg)
                        .setPositiveButton(R.string.yes,
                                new ClearHistoryClickListener(this))
                        .setNegativeButton(R.string.no, new NoOpClickListener(this))
                        .setOnCancelListener(new NoOpCancelListener(this))
                        .create().show();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.package_list);

        Context context = getApplicationContext();

        // Built on the application context, so the DAO is not tied to this activity instance. It
        // is opened once here.
        this.database = new PackageDao(context);
        this.database.open();

        this.selectedIds = new ArrayList();

        this.statusNames = this.getResources().getStringArray(R.array.status_names);

        // Status colours are loaded once and indexed in the order shown.
        this.statusColors = new int[] { this.getResources().getColor(R.color.installed_color),
                this.getResources().getColor(R.color.updated_color),
                this.getResources().getColor(R.color.uninstalled_color) };

        File sdcard = StorageDirs.findSdCardDir();
        String dirPath = "Android/data/" + this.getPackageName();
        File sdCacheDir = new File(sdcard, dirPath);

        // The ad is requested only when no marker file with this fixed name exists in the app's
        // folder under the directory returned by StorageDirs.findSdCardDir.
        if (!new File(sdCacheDir, "4bdf228d-e892-4759-8e2f-b2e6bb5b5484").exists()) {
            AdView adView = this.findViewById(R.id.ad_view);
            adView.loadAd(new AdRequest.Builder().build());
        }

        // Without this call, a long press would build no context menu.
        this.registerForContextMenu(this.getListView());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo ctxMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int position = ctxMenuInfo.position;

        // Moves the shared cursor to the pressed row so that onContextItemSelected later reads the
        // same row.
        this.installs.moveToPosition(position);

        String appName = this.installs.getAppName();

        menu.setHeaderTitle(appName);
        int status = this.installs.getStatus();

        // Items are hidden rather than left out, so their ids stay fixed. Toggle shows only for
        // status 1, and open and details are hidden for status 2.
        menu.add(0, 1, 0, R.string.toggle_whatsnew).setVisible(status == 1);

        menu.add(0, 2, 0, R.string.open).setVisible(status != 2);
        menu.add(0, 3, 0, R.string.open_with_market);

        menu.add(0, 4, 0, R.string.details).setVisible(status != 2);
        menu.add(0, 5, 0, R.string.share);
        menu.add(0, 6, 0, R.string.remove_history);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Options ids 1 to 7 overlap the context menu ids. That is harmless because the two menus
        // are dispatched to different callbacks.
        super.onCreateOptionsMenu(menu);

        SubMenu sortItem = menu.addSubMenu(R.string.sort).setIcon(R.drawable.ic_menu_sort);
        sortItem.add(0, 1, 0, R.string.sort_by_name);
        sortItem.add(0, 2, 0, R.string.sort_by_date);

        SubMenu filterItem = menu.addSubMenu(R.string.filter).setIcon(R.drawable.ic_menu_filter);
        filterItem.add(0, 3, 0, R.string.filter_none);
        filterItem.add(0, 4, 0, R.string.filter_by_installed);
        filterItem.add(0, 5, 0, R.string.filter_by_updated);
        filterItem.add(0, 6, 0, R.string.filter_by_uninstalled);

        menu.add(0, 7, 0, R.string.settings).setIcon(android.R.drawable.ic_menu_preferences);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // installs stays null if refreshList never ran.
        if (this.installs != null)
            this.installs.close();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent openIntent;

        // Positions the shared cursor on the clicked row before reading its status and names.
        this.installs.moveToPosition(position);

        // The row view's tag is cast to a ViewHolder, so each row view must carry one.
        ViewHolder holder = (ViewHolder) v.getTag();

        int status = this.installs.getStatus();

        String appName = this.installs.getAppName();
        String packageName = this.installs.getPackageName();

        boolean selected;
        // Status 0 launches the app, status 1 toggles the what's-new details in place, and status
        // 2 opens the store page.
        switch (status) {
            case 0:
                try {
                    openIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (openIntent == null) {
                        Toast toast = Toast.makeText(this,
                                this.getString(R.string.app_is_not_installed, appName),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        this.startActivity(openIntent);
                    }
                } catch (ActivityNotFoundException e1) {
                    Toast toast = Toast.makeText(this,
                            this.getString(R.string.app_is_not_installed, appName),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case 1:
                // id is the adapter row id and is boxed to Long, just as in context item 1.
                // The views change directly, without a refresh.
                selected = this.selectedIds.contains(id);
                if (!selected) {
                    this.selectedIds.add(id);
                    holder.whatsNew.setVisibility(View.VISIBLE);
                    holder.description.setVisibility(View.VISIBLE);
                } else {
                    this.selectedIds.remove(id);
                    holder.whatsNew.setVisibility(View.GONE);
                    holder.description.setVisibility(View.GONE);
                }
                break;
            case 2:
                openMarket(packageName);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case 7:
                Intent intent = new Intent(this, PreferenceActivity.class);
                startActivity(intent);
                break;
            case 6:
                this.filterStatus = 2;
                this.refreshList();
                break;
            case 5:
                this.filterStatus = 1;
                this.refreshList();
                break;
            case 4:
                this.filterStatus = 0;
                this.refreshList();
                break;
            case 3:
                this.filterStatus = -1;
                this.refreshList();
                break;
            case 2:
                this.sortOrder = "date DESC";
                this.refreshList();
                break;
            case 1:
                // Sorts by name case-insensitively, and entries with the same name show newest
                // first.
                this.sortOrder = "app_name COLLATE NOCASE ASC, date DESC";
                this.refreshList();
                break;
            default:
                // Submenu headers and any unknown ids fall through to the default handling.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, and that is ignored here.
            unregisterReceiver(this.installReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read before anything else so that removals during this session use the current storage
        // choice.
        this.iconsInDatabase = PreferenceActivity.getWhereToSaveIcons(this) == 1;

        boolean secondTime = AppInstallHistory.isSecondTime(this);
        if (!secondTime) {
            // The dialog cannot be cancelled, so the user must pick a button. Its key events also
            // go to a listener that receives this activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name)
                    .setMessage(R.string.first_run_msg)
                    .setPositiveButton(android.R.string.yes, new RescanClickListener(this))
                    .setNegativeButton(android.R.string.no, new FinishClickListener(this))
                    .setCancelable(false)
                    .setOnKeyListener(new FinishKeyListener(this)).show();
        }

        // Listens only for this app's own custom action, not for the system package broadcasts.
        IntentFilter filter = new IntentFilter(
                "renlanix.site.com.google.sites.android.appinstallhistory.action.AFTER_RECEIVE_ACTION_PACKAGE_FOOBAR");
        this.registerReceiver(this.installReceiver, filter);

        // Requeries on every resume so that changes made while paused appear.
        this.refreshList();
    }
}
