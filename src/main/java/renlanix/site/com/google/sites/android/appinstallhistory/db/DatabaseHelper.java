/*
 * Creates the "data" SQLite database at version 1 with the package_details history table and the
 * app_icons blob table.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    
    DatabaseHelper(Context context){
        super(context, "data", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // PackageDao's positional INSERT and PackageCursor's fixed indexes depend on this column
        // order; app_icon holds checksum text that matches app_icons.icon_checksum.
        db.execSQL("CREATE TABLE package_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, app_name TEXT, app_icon TEXT, version_code TEXT, version_name TEXT, date INTEGER, status INTEGER, whatsnew TEXT);");
        db.execSQL("CREATE TABLE app_icons (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_icon BLOB, icon_checksum TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }

}
