package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.DialogInterface;

/**
 * No of the remove dialog: the dialog closes and nothing is removed.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
    final AppInstallHistoryActivity activity;

    NoOpClickListener(AppInstallHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
