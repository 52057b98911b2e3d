/*
 * Sorts each package broadcast by its action and the replacing extra, then hands the package name,
 * the current time and the status to a RecordTask. storePageUrl is a static, non-final field that
 * RecordTask reads when it runs, so tests can point it at a local server.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the manifest's package broadcasts into history rows: added is status 0, replaced 1 and
 * removed 2. The added and removed halves of a replace are left to the replaced broadcast.
 */
public final class PackageChangeReceiver extends BroadcastReceiver {
    /**
     * A package's store page is this address followed by its package name.
     */
    static String storePageUrl = "https://play.google.com/store/apps/details?id=";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int status;
        // Replaced is checked before the replacing extra, so the replaced broadcast is never
        // skipped, even though it may carry that extra.
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            status = 1;
        } else if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            status = 0;
        } else {
            // Every action that is neither replaced nor added is recorded as removed.
            status = 2;
        }
        // For a data URI of package:org.app, getSchemeSpecificPart gives org.app. The application
        // context is used because it outlives this onReceive call.
        new RecordTask(context.getApplicationContext(), intent.getData().getSchemeSpecificPart(),
                System.currentTimeMillis(), status).execute();
    }
}
