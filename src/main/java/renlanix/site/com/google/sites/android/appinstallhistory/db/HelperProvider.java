/*
 * Caches one helper per process, built by the static factory, which must be set before the first
 * call; the contexts passed to later calls are ignored.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public final class HelperProvider {
    public static HelperFactory factory;
    private static SQLiteOpenHelper helper;
    
    public synchronized static SQLiteOpenHelper getHelper(Context context){
        if(helper == null){
            helper = factory.create(context);
        }
        return helper;
    }

}
