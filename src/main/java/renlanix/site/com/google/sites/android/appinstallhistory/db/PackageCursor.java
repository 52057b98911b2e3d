/*
 * Wraps a package_details cursor and reads fields by fixed position, so it only fits queries that
 * select _id, package_name, app_name, app_icon, version_code, version_name, date, status and
 * whatsnew in that order, as PackageDao's package queries do.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.db;

import android.database.Cursor;
import android.database.CursorWrapper;

public final class PackageCursor extends CursorWrapper {
    private Cursor cursor;

    public PackageCursor(Cursor c) {
        super(c);
        this.cursor = c;
    }

    public final String getAppIcon() {
        return this.cursor.getString(3);
    }

    public final String getAppName() {
        return this.cursor.getString(2);
    }

    public final int getStatus() {
        return this.cursor.getInt(7);
    }

    public final String getVersionName() {
        return this.cursor.getString(5);
    }

    public final long getDate() {
        return this.cursor.getLong(6);
    }

    public final CharSequence getWhatsNew() {
        // A SQL NULL in whatsnew comes back as a Java null rather than a string.
        if (!this.cursor.isNull(8)) {
            return this.cursor.getString(8);
        }
        return null;
    }

    public final String getPackageName() {
        return this.cursor.getString(1);
    }

    public final long getId() {
        return this.cursor.getLong(0);
    }
}
