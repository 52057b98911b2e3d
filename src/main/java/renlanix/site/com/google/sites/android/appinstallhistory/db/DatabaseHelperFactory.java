/*
 * Gives HelperProvider a new DatabaseHelper for the given context whenever it is asked to create
 * one.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelperFactory implements HelperFactory {
    
    @Override
    public final SQLiteOpenHelper create(Context context){
        return new DatabaseHelper(context);
    }

}
