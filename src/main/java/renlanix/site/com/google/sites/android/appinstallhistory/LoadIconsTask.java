/*
 * Moves stored app icons between the app cache directory and the app_icons table on a background
 * thread, in the direction that PreferenceActivity.getWhereToSaveIcons selects. onPreExecute shows
 * a non-cancelable spinner on the UI thread, doInBackground runs loadIcons, and onPostExecute
 * dismisses the spinner and shows a toast when loadIcons reported a failure. The raw AsyncTask
 * Object types carry the result between them as a boxed Boolean.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import renlanix.site.com.google.sites.android.appinstallhistory.db.PackageDao;
import renlanix.site.com.google.sites.android.appinstallhistory.db.TransactionHelper;
import renlanix.site.com.google.sites.android.appinstallhistory.storage.StorageDirs;
import renlanix.site.com.google.sites.android.appinstallhistory.storage.StreamUtils;

final class LoadIconsTask extends
        AsyncTask {
    /**
     * Created in onPreExecute, which runs before the background work, so it is set by the time
     * onPostExecute dismisses it.
     */
    private ProgressDialog progressDialog;
    final PreferenceActivity activity;

    public LoadIconsTask(PreferenceActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true if anything failed. The database side runs in one transaction. Imported files
     * are deleted only after the commit, and exported rows only when every file was written; a
     * rollback does not remove files that were already written.
     */
    private Boolean loadIcons() {
        boolean failed = false;
        PackageDao paDao = new PackageDao(activity.getApplicationContext());
        paDao.open();

        // Both objects get their database through HelperProvider's single cached helper, so they
        // share one database and the transaction begun below covers the inserts and deletes made
        // through paDao.
        TransactionHelper th =
                new TransactionHelper(activity.getApplicationContext());
        th.open();
        File cacheDir = StorageDirs.getAppCacheDir(activity);
        File[] files = null;
        try {
            th.beginTransaction();
            // A setting of 1 imports the cached files into the table; any other value exports the
            // table to files.
            if (PreferenceActivity.getWhereToSaveIcons(activity) == 1) {
                // move the icon files from the folder into the database
                files = cacheDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    // Only .png files are imported; other entries such as .nomedia are skipped
                    // here and are also left alone by the later delete loop.
                    if (!f.getName().endsWith(".png")) {
                        continue;
                    }
                    byte[] data = StreamUtils.readStreamBytes(new FileInputStream(f));
                    // The name without its extension becomes the checksum key, so a file named
                    // a.b.png is stored under a.b; the .png suffix guarantees that the dot exists.
                    int indexOfDot = f.getName().lastIndexOf('.');
                    paDao
                            .insertIcon(data, f.getName().substring(0, indexOfDot));
                }
            } else {
                // write the icons from the database into the folder
                Cursor c = paDao.queryIcons();
                while (c.moveToNext()) {
                    // Column 0 is icon_checksum; getIcon reads the blob again by that checksum and
                    // returns the first matching row, with null meaning that no row matched.
                    byte[] icon =
                            paDao.getIcon(c
                                    .getString(0));
                    if (icon != null) {
                        cacheDir.mkdirs();
                        // The .nomedia marker is created once next to the icons; a failure to
                        // create it is ignored and does not count as a failed move.
                        File nomedia = new File(cacheDir, ".nomedia");
                        if (!nomedia.exists()) {
                            try {
                                nomedia.createNewFile();
                            } catch (IOException e) {}
                        }
                        // Each icon is written to <checksum>.png, the same name the import branch
                        // parses back.
                        File f =
                                new File(cacheDir, c
                                        .getString(0)
                                        + ".png");
                        BufferedOutputStream bos = null;
                        try {
                            bos =
                                    new BufferedOutputStream(new FileOutputStream(f));
                            bos.write(icon);
                        } catch (IOException e) {
                            // A failed write or close only sets the flag, so the loop goes on with
                            // the remaining icons.
                            failed = true;
                        } finally {
                            if (bos != null)
                                try {
                                    bos.close();
                                } catch (IOException e) {
                                    failed = true;
                                }
                        }
                    }
                }
                c.close();
                // Rows are dropped only when every file was written, inside the same transaction.
                if (!failed)
                    paDao.deleteIcons();
            }
            th.commitTransaction();
            // The imported files go only once their rows are committed.
            if (files != null)
                for (File f : files)
                    if (f.getName().endsWith(".png"))
                        f.delete();
        } catch (Exception e) {
            // Any exception, including one from the import reads, discards all uncommitted inserts
            // and deletes and marks the run failed.
            th.rollbackTransaction();
            failed = true;
        }
        return failed;
    }

    @Override
    protected final Object doInBackground(
            Object... params) {
        return loadIcons();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean failed = (Boolean) result;
        progressDialog.dismiss();
        if (failed.booleanValue())
            Toast.makeText(activity, R.string.icons_not_moved, Toast.LENGTH_LONG).show();
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // The dialog is shown only while the activity is still live; onPostExecute calls dismiss
        // either way.
        if (!activity.isFinishing()) {
            progressDialog.show();
        }
    }
}
