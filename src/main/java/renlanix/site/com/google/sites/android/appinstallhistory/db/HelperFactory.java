/*
 * Builds the SQLiteOpenHelper that HelperProvider caches on its first request.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public interface HelperFactory {
    SQLiteOpenHelper create(Context context);
}
