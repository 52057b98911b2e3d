/*
 * Hands a preference click to the owning activity's clearHistory method and returns false, so the
 * click is reported as not consumed.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.preference.Preference;

final class ClearListener implements Preference.OnPreferenceClickListener {
    final PreferenceActivity activity;
    
    ClearListener(PreferenceActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.clearHistory();
        return false;
    }

}
