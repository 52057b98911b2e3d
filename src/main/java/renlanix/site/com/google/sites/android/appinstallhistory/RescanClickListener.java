/*
 * Positive-button callback of the first-run dialog: fills the history from the package manager,
 * then sets the first-run flag and rebuilds the list.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Yes of the first-run dialog: records every installed app that is not a system app as
 * installed at its first install time.
 */
final class RescanClickListener implements DialogInterface.OnClickListener {
    final AppInstallHistoryActivity activity;

    RescanClickListener(AppInstallHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Flags 0 requests only basic package info. The loop runs on the calling thread, and each
        // package is written before onClick returns.
        List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // A clear FLAG_SYSTEM bit means the app is kept, so flags 0 is recorded and
            // FLAG_SYSTEM is skipped.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                AppInstallHistory.recordPackage(activity, activity.database, info.packageName,
                        info.firstInstallTime, 0, null);
            }
        }
        // The flag is set only after every row is written, and with it set the dialog does not
        // appear on later starts.
        AppInstallHistory.markFirstRunDone(activity);
        activity.refreshList();
    }
}
