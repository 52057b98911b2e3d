/*
 * Holder filled once in HistoryAdapter.newView and read on every bindView, so binding a row does
 * not repeat view lookups.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one history row, kept as the row view's tag.
 */
final class ViewHolder {
    ImageView icon;
    TextView appName;
    TextView status;
    TextView date;
    TextView version;
    TextView whatsNew;
    TextView description;
}
