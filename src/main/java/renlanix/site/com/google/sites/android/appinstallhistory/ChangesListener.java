/*
 * Opens TextActivity with the localized "changes" title and the text that activity.readRawText
 * returns for the recent_changes raw resource, passed as the EXTRA_TITLE and EXTRA_TEXT extras.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.Intent;
import android.preference.Preference;

final class ChangesListener implements Preference.OnPreferenceClickListener {
    final PreferenceActivity activity;
    
    ChangesListener(PreferenceActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(activity, TextActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.changes));
        intent.putExtra(Intent.EXTRA_TEXT, activity.readRawText(R.raw.recent_changes));
        activity.startActivity(intent);
        // Returning false reports the click as not consumed.
        return false;
    }
}
