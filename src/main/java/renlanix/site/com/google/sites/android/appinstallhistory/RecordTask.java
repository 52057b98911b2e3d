/*
 * Works in the background of an AsyncTask. For an update it downloads the store page and takes the
 * recent changes from it with SitePageParser. It then writes the row through
 * AppInstallHistory.recordPackage using a DAO opened here, and finally sends the broadcast that an
 * open list listens for. The fields are set once in the constructor and read only in
 * doInBackground.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.IOException;

import renlanix.site.com.google.sites.android.appinstallhistory.db.PackageDao;
import renlanix.site.com.google.sites.android.appinstallhistory.storage.UrlContentReader;
import renlanix.site.com.google.sites.parser.SitePageParser;

/**
 * Records one package change off the UI thread, since an update's row reads the store page for
 * its recent changes, then tells an open list to refresh.
 */
final class RecordTask extends AsyncTask {
    final Context context;
    final String packageName;
    final long date;
    final int status;

    RecordTask(Context context, String packageName, long date, int status) {
        this.context = context;
        this.packageName = packageName;
        this.date = date;
        this.status = status;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // whatsnew stays null when the page can't be read.
        String whatsnew = null;
        // Only status 1, an update, fetches the page. Added and removed rows are written with null
        // recent changes.
        if (status == 1) {
            try {
                SitePageParser parser = new SitePageParser(
                        UrlContentReader.readUrl(PackageChangeReceiver.storePageUrl + packageName));
                parser.parse();
                whatsnew = parser.getRecentChanges();
            } catch (IOException e) {
            }
        }
        PackageDao db = new PackageDao(context);
        db.open();
        AppInstallHistory.recordPackage(context, db, packageName, date, status, whatsnew);
        // The broadcast is sent only after the write, so a receiver that requeries finds the new
        // row.
        context.sendBroadcast(new Intent(
                "renlanix.site.com.google.sites.android.appinstallhistory.action.AFTER_RECEIVE_ACTION_PACKAGE_FOOBAR"));
        return null;
    }
}
