/*
 * Supplies a cancel callback for a dialog that takes no action, leaving the dialog to close
 * through the platform's own handling.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.DialogInterface;

/**
 * Cancelling the remove dialog removes nothing.
 */
final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    final AppInstallHistoryActivity activity;

    NoOpCancelListener(AppInstallHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * The empty body leaves any state unchanged when the dialog is cancelled.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
