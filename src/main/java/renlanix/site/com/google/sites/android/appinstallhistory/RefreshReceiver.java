/*
 * A broadcast receiver built with an activity. Any broadcast it receives calls refreshList on that
 * activity, and the intent's contents are not read.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rebuilds the open list once PackageChangeReceiver has stored a row.
 */
final class RefreshReceiver extends BroadcastReceiver {
    final AppInstallHistoryActivity activity;

    RefreshReceiver(AppInstallHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.refreshList();
    }
}
