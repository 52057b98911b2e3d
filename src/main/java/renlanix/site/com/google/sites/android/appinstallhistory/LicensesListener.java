/*
 * Opens TextActivity titled with the licenses string, passing the text that activity.readRawText
 * returns for the licenses raw resource through EXTRA_TITLE and EXTRA_TEXT.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.Intent;
import android.preference.Preference;

final class LicensesListener implements Preference.OnPreferenceClickListener {
    final PreferenceActivity activity;
    
    LicensesListener(PreferenceActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(activity, TextActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.licenses));
        intent.putExtra(Intent.EXTRA_TEXT, activity.readRawText(R.raw.licenses));
        activity.startActivity(intent);
        // False leaves the click reported as not consumed.
        return false;
    }
}
