/*
 * Reads and writes the package_details and app_icons tables through the database opened by
 * BaseDao.open, which must be called first. Package rows refer to icons by the checksum text in
 * app_icon, which matches app_icons.icon_checksum, and the icon methods look up, count and delete
 * rows by that key. Inserts use statements compiled once per DAO instance and reused with fresh
 * bindings. Query methods return open cursors that the caller must close, while the count and
 * lookup helpers close their own.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public final class PackageDao extends BaseDao {
    private SQLiteStatement packageInsertStatement;

    public PackageDao(Context context) {
        super(context);
    }

    public final long insertPackage(String packageName,
            String appName,
            String appIcon,
            int versionCode,
            String versionName,
            long date,
            int status,
            String whatsnew) {
        // Compiled on the first insert and kept for this instance; each call rebinds all nine
        // parameters, so no value carries over from the previous insert.
        if (this.packageInsertStatement == null)
            this.packageInsertStatement =
                    this.database
                            .compileStatement("INSERT INTO package_details VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // Binding NULL to _id lets AUTOINCREMENT assign the next id.
        this.packageInsertStatement.bindNull(1);
        // packageName, appName and appIcon must not be null, because bindString rejects null.
        this.packageInsertStatement.bindString(2, packageName);
        this.packageInsertStatement.bindString(3, appName);
        this.packageInsertStatement.bindString(4, appIcon);
        // versionCode is bound as an integer into a TEXT column, where SQLite stores it as text.
        this.packageInsertStatement.bindLong(5, versionCode);
        if (versionName == null) {
            this.packageInsertStatement.bindNull(6);
        } else {
            this.packageInsertStatement.bindString(6, versionName);
        }
        this.packageInsertStatement.bindLong(7, date);
        this.packageInsertStatement.bindLong(8, status);
        if (whatsnew == null) {
            this.packageInsertStatement.bindNull(9);
        } else {
            this.packageInsertStatement.bindString(9, whatsnew);
        }
        // Returns the new row id, or -1 if the insert failed.
        return this.packageInsertStatement.executeInsert();
    }

    private SQLiteStatement iconInsertStatement;

    public final long insertIcon(byte[] imageBytes,
            String imageChecksum) {
        // Compiled on first use like the package insert; imageChecksum must not be null.
        if (this.iconInsertStatement == null)
            this.iconInsertStatement =
                    this.database
                            .compileStatement("INSERT INTO app_icons VALUES(?, ?, ?)");
        this.iconInsertStatement.bindNull(1);
        this.iconInsertStatement.bindBlob(2, imageBytes);
        this.iconInsertStatement.bindString(3, imageChecksum);
        return this.iconInsertStatement.executeInsert();
    }

    public final Cursor queryIcons() {
        String sql =
                "SELECT icon_checksum, app_icon FROM app_icons";
        // Column 0 is the checksum, the name the export writes each file under.
        return this.database.rawQuery(sql, null);
    }

    public final Cursor queryPackagesByStatus(int status,
            String sort) {
        // sort is inserted verbatim as the ORDER BY text, for example "date DESC"; status is bound
        // as a string parameter.
        String sql = "SELECT _id, package_name, app_name, app_icon, version_code, version_name, date, status, whatsnew FROM package_details WHERE status = ? ORDER BY " + sort;
        return this.database.rawQuery(sql, new String[] { String
                .valueOf(status) });
    }

    public final Cursor queryPackages(
            String sort) {
        String sql = "SELECT _id, package_name, app_name, app_icon, version_code, version_name, date, status, whatsnew FROM package_details ORDER BY "
                + sort;
        return this.database.rawQuery(sql, null);
    }

    public final void deletePackage(long ID) {
        // The long ID is appended directly to the WHERE clause without quoting.
        this.database.delete("package_details", "_id=" + ID, null);
    }

    public final Cursor queryPackagesByName(String packageName) {
        // Newest first, so the first row is the latest entry for that package.
        String sql = "SELECT _id, package_name, app_name, app_icon, version_code, version_name, date, status, whatsnew FROM package_details WHERE package_name = ? ORDER BY date DESC";
        return this.database.rawQuery(sql, new String[] { packageName });
    }

    public final void deletePackages() {
        this.database.delete("package_details", null, null);
    }

    public final void deleteIcons() {
        this.database.delete("app_icons", null, null);
    }

    public final int countPackages() {
        String sql = "SELECT COUNT(_id) FROM package_details";
        Cursor c = this.database.rawQuery(sql, null);
        if (!c.moveToNext()) {
            c.close();
            return 0;
        }
        int count = c.getInt(0);
        c.close();
        return count;
    }

    public final byte[] getIcon(String imageChecksum) {
        String sql =
                "SELECT app_icon FROM app_icons WHERE icon_checksum = ?";
        Cursor c =
                this.database.rawQuery(sql, new String[] { imageChecksum });
        // Returns null when no icon has the checksum; when the checksum is duplicated, the first
        // row SQLite returns is used.
        if (!c.moveToNext()) {
            c.close();
            return null;
        }
        byte[] icon = c.getBlob(0);
        c.close();
        return icon;
    }

    public final long getIconId(String imageChecksum) {
        String sql =
                "SELECT _id FROM app_icons WHERE icon_checksum = ?";
        Cursor c =
                this.database.rawQuery(sql, new String[] { imageChecksum });
        if (!c.moveToNext()) {
            c.close();
            // -1 signals that no icon row has this checksum.
            return -1L;
        }
        long _id = c.getLong(0);
        c.close();
        return _id;
    }

    public final void deleteOldestPackage() {
        // Sorting by ascending date and taking one row picks the earliest entry; an empty table
        // makes this method a no-op.
        String sql =
                "SELECT _id, date FROM package_details ORDER BY date LIMIT 1";
        Cursor c = this.database.rawQuery(sql, null);
        if (!c.moveToNext()) {
            c.close();
            return;
        }
        int _id = c.getInt(0);
        c.close();

        sql = "DELETE FROM package_details WHERE _id = " + _id;
        this.database.execSQL(sql);
    }

    public final void deleteIcon(String imageChecksum) {
        // Removes every icon row with this checksum, duplicates included.
        this.database.delete("app_icons", "icon_checksum=?",
                new String[] { imageChecksum });
    }

    public final long countPackagesWithIcon(String iconChecksum) {
        // Counts the package rows that still point at the icon, for example 2 when two history
        // entries share one checksum.
        String sql =
                "SELECT COUNT(_id) FROM package_details WHERE app_icon = ?";
        Cursor c = this.database.rawQuery(sql, new String[] { iconChecksum });
        if (!c.moveToNext()) {
            c.close();
            return 0L;
        }
        long count = c.getInt(0);
        c.close();
        return count;
    }
}
