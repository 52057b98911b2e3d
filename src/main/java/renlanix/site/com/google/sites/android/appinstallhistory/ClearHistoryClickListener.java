/*
 * Confirms a removal from the remove dialog: it deletes the chosen history entry through the
 * activity's static helper, then rebuilds the list.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.DialogInterface;

/**
 * Yes of the remove dialog: removes the row that the context menu positioned.
 */
final class ClearHistoryClickListener implements DialogInterface.OnClickListener {
    final AppInstallHistoryActivity activity;

    ClearHistoryClickListener(AppInstallHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppInstallHistoryActivity.removeHistory(activity);
        // Requery after the delete, or the list would still show the removed row until something
        // else refreshed it.
        activity.refreshList();
    }
}
