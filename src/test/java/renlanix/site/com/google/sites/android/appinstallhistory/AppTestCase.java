/*
 * Base class for the app's Robolectric tests. Before each test it clears HelperProvider's static
 * helper and opens a new PackageDao in dao, which subclasses use to add rows and read them back.
 * row lays out the activity's list at a fixed size so that row views exist when assertions run.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import renlanix.site.com.google.sites.android.appinstallhistory.db.HelperProvider;
import renlanix.site.com.google.sites.android.appinstallhistory.db.PackageDao;

/**
 * HelperProvider keeps its first helper for the life of the process, which under Robolectric
 * spans tests: each test drops it so that it opens its own database. Native graphics, so that
 * icons are real PNG images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    PackageDao dao;

    @Before
    public void openFreshDatabase() {
        // This must run before the DAO opens, or the DAO would reach the helper left by the
        // previous test.
        ReflectionHelpers.setStaticField(HelperProvider.class, "helper", null);
        dao = new PackageDao(RuntimeEnvironment.getApplication());
        dao.open();
    }

    /** Lays the list out, so that its rows exist as views. */
    static View row(AppInstallHistoryActivity activity, int position) {
        ListView list = activity.getListView();
        // EXACTLY specs fix the list at 480 by 800 pixels. getChildAt counts only children that
        // were laid out, so position matches a row only while every row fits on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }
}
