package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.Intent;
import android.preference.Preference;

final class ShareListener implements Preference.OnPreferenceClickListener {
    final PreferenceActivity activity;
    
    ShareListener(PreferenceActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The shared text is a store link built from this app's own package name.
        share.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + activity.getPackageName());
        share.setType("text/plain");
        activity.startActivity(share);
        
        return false;
    }
}
