/*
 * Ends the activity from the first-run dialog. It only calls finish, so no first-run flag is
 * written and no packages are recorded.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.DialogInterface;

/**
 * No of the first-run dialog: the app closes, and the dialog comes again at the next start.
 */
final class FinishClickListener implements DialogInterface.OnClickListener {
    final AppInstallHistoryActivity activity;

    FinishClickListener(AppInstallHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
