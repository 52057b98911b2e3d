/*
 * Starts the app the way a launcher does and checks the first screen: the launch intent resolves
 * to AppInstallHistoryActivity, the application object is AppInstallHistory, the list uses
 * HistoryAdapter, the first-run dialog is showing, and the ad view has been given a request.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AppStartTest extends AppTestCase {
    @Test
    public void launcherShowsTheListTheFirstRunDialogAndAsksForAnAd() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(AppInstallHistoryActivity.class.getName(), launch.getComponent().getClassName());

        AppInstallHistoryActivity activity =
                Robolectric.buildActivity(AppInstallHistoryActivity.class, launch).setup().get();

        assertTrue(activity.getApplication() instanceof AppInstallHistory);
        assertTrue(activity.getListAdapter() instanceof HistoryAdapter);
        // No markFirstRunDone call comes before this start, so the latest dialog must be the
        // first-run dialog.
        Dialog firstRun = ShadowDialog.getLatestDialog();
        assertTrue(firstRun.isShowing());
        // After setup the ad view's request field must already be set.
        assertNotNull(((AdView) activity.findViewById(R.id.ad_view)).request);
    }
}
