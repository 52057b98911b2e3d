/*
 * Binds each history row to a row layout, keeping the row's child views in a ViewHolder tag so
 * binding does not search the layout again. newView builds the layout and holder once per view.
 * bindView reads the PackageCursor's current row, gets the icon through loadIcon, maps the status
 * number through the activity's statusNames and statusColors arrays, and shows the recent-changes
 * text only for rows whose id is in the activity's selectedIds set. The activity's iconsInDatabase
 * flag and database decide where icons are read from.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import java.io.File;

import renlanix.site.com.google.sites.android.appinstallhistory.db.PackageCursor;
import renlanix.site.com.google.sites.android.appinstallhistory.storage.BitmapCache;
import renlanix.site.com.google.sites.android.appinstallhistory.storage.StorageDirs;

/**
 * One row per package_details row of the activity's PackageCursor.
 */
final class HistoryAdapter extends ResourceCursorAdapter {
    /**
     * Owning activity, which supplies the icon storage choice, the database, the status tables and
     * the set of expanded rows.
     */
    final AppInstallHistoryActivity activity;

    HistoryAdapter(AppInstallHistoryActivity activity, Context context, Cursor cursor) {
        super(context, R.layout.history_row, cursor);
        this.activity = activity;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent inflates R.layout.history_row, so the findViewById calls below run only once
        // per view, not on every bind.
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.appName = (TextView) view.findViewById(R.id.app_name);
        holder.status = (TextView) view.findViewById(R.id.status);
        holder.date = (TextView) view.findViewById(R.id.date);
        holder.version = (TextView) view.findViewById(R.id.version);
        holder.whatsNew = (TextView) view.findViewById(R.id.whats_new);
        holder.description = (TextView) view.findViewById(R.id.description);
        view.setTag(holder);
        return view;
    }

    /**
     * Icons are looked up by checksum in BitmapCache first, then where the icon setting keeps
     * them: the database when activity.iconsInDatabase is true, else the cache folder.
     */
    private Bitmap loadIcon(String checksum) {
        BitmapCache cache = BitmapCache.getInstance();
        Bitmap bitmap = cache.getBitmap(checksum);
        if (bitmap == null) {
            if (activity.iconsInDatabase) {
                byte[] icon = activity.database.getIcon(checksum);
                if (icon != null) {
                    bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                }
            } else {
                // The file name is the checksum plus .png, so checksum icon-a is read from
                // icon-a.png in the app cache folder.
                File file = new File(StorageDirs.getAppCacheDir(activity), checksum + ".png");
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
            // Only successful decodes are cached, so a missing icon comes back null and is looked
            // up again on the next bind.
            if (bitmap != null) {
                cache.putBitmap(checksum, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // This cast works only while the cursor the adapter holds is a PackageCursor.
        PackageCursor row = (PackageCursor) cursor;
        ViewHolder holder = (ViewHolder) view.getTag();
        int status = row.getStatus();

        holder.icon.setImageBitmap(loadIcon(row.getAppIcon()));
        holder.appName.setText(row.getAppName());
        // The status indexes both arrays directly, so it must be a valid index for each. Rows use
        // 0 for added, 1 for updated and 2 for removed.
        holder.status.setText(activity.statusNames[status]);
        holder.status.setTextColor(activity.statusColors[status]);
        holder.date.setText(DateUtils.formatDateTime(context, row.getDate(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        holder.version.setText(row.getVersionName());

        CharSequence whatsNew = row.getWhatsNew();
        // Stored recent changes are rendered as HTML, so <b>fixes</b> shows as fixes. A null value
        // clears the text.
        holder.description.setText(whatsNew == null ? null : Html.fromHtml(whatsNew.toString()));
        // Boxed to Long, as onListItemClick and context item 1 store the ids.
        int visibility = activity.selectedIds.contains(row.getId()) ? View.VISIBLE : View.GONE;
        // The label and the description share one visibility, so a collapsed row shows neither of
        // them.
        holder.whatsNew.setVisibility(visibility);
        holder.description.setVisibility(visibility);
    }
}
