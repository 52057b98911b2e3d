/*
 * Base class for database access objects: open fetches the shared helper from HelperProvider and
 * its writable database into the protected database field, which subclasses use, so open must run
 * before any subclass query.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDao {
    protected SQLiteDatabase database;
    protected final Context context;
    private SQLiteOpenHelper helper;

    public BaseDao(Context context) {
        this.context = context;
    }

    public final boolean isOpen() {
        if (this.database == null) {
            return false;
        }
        return this.database.isOpen();
    }

    public final void open() {
        helper = HelperProvider.getHelper(context);
        database = helper.getWritableDatabase();
    }
}
