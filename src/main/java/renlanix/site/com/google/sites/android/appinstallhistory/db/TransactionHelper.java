/*
 * Wraps the shared database's transaction calls: commit marks the transaction successful before
 * ending it, while rollback ends it unmarked so its changes are discarded. open must run before
 * any of them.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.db;

import android.content.Context;

public final class TransactionHelper extends BaseDao {

    public TransactionHelper(Context context) {
        super(context);
    }

    public final void beginTransaction() {
        this.database.beginTransaction();
    }

    public final void commitTransaction() {
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
    }

    public final void rollbackTransaction() {
        this.database.endTransaction();
    }
}
