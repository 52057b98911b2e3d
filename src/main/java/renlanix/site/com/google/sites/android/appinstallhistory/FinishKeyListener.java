/*
 * Makes the back key on the first-run dialog end the activity, while every other key reaches the
 * dialog as usual.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key on the first-run dialog closes the app, as No does. Other keys are left to the
 * dialog.
 */
final class FinishKeyListener implements DialogInterface.OnKeyListener {
    final AppInstallHistoryActivity activity;

    FinishKeyListener(AppInstallHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false passes the key on, so menu, for example, leaves both the dialog and the
        // activity open.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The dialog is dismissed first, then the activity finishes, and true marks the back key
        // as consumed.
        dialog.dismiss();
        activity.finish();
        return true;
    }
}
