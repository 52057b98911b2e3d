/*
 * Sets up the process and provides static helpers shared by the history screens. onCreate installs
 * a DatabaseHelperFactory into HelperProvider.factory. recordPackage builds one history row from
 * live PackageManager data, or from the package's stored row when the system no longer knows it.
 * It renders the icon to PNG bytes and hands them to saveIcon. saveIcon stores them either in the
 * database or as a file in the app cache directory, depending on the icon-storage preference. A
 * "second_time" flag in the default SharedPreferences records whether first-run setup has
 * finished: isSecondTime reads it and markFirstRunDone sets it.
 */
package renlanix.site.com.google.sites.android.appinstallhistory;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import renlanix.site.com.google.sites.android.appinstallhistory.db.DatabaseHelperFactory;
import renlanix.site.com.google.sites.android.appinstallhistory.db.HelperProvider;
import renlanix.site.com.google.sites.android.appinstallhistory.db.PackageCursor;
import renlanix.site.com.google.sites.android.appinstallhistory.db.PackageDao;
import renlanix.site.com.google.sites.android.appinstallhistory.storage.Md5Hash;
import renlanix.site.com.google.sites.android.appinstallhistory.storage.StorageDirs;

public class AppInstallHistory extends Application {
	/**
	 * Returns false on a fresh install, and keeps doing so until markFirstRunDone has stored true.
	 */
	static boolean isSecondTime(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean("second_time", false);
	}

	/**
	 * Returns true only when opening, writing or closing the icon file threw an IOException.
	 * Database storage and skipped writes return false. Neither path replaces an icon that is
	 * already stored under the same name.
	 */
	public static boolean saveIcon(Context context, PackageDao db, byte[] icon, String name) {
		boolean result = false;
		// A preference value of 1 selects database storage; any other value writes files.
		boolean internal = (PreferenceActivity.getWhereToSaveIcons(context) == 1);
		if (internal) {
			// A negative id means no icon row with this name exists yet, so repeated calls insert
			// at most once.
			if (db.getIconId(name) < 0) {
				db.insertIcon(icon, name);
			}
		} else {
			File dir = StorageDirs.getAppCacheDir(context);
			dir.mkdirs();
			// By Android convention, a .nomedia file keeps the media scanner from indexing the
			// cached PNGs. Failing to create it is ignored.
			File nomedia = new File(dir, ".nomedia");
			if (!nomedia.exists()) {
				try {
					nomedia.createNewFile();
				} catch (IOException e) {
				}
			}
			File file = new File(dir, name + ".png");
			// recordPackage names icons by the hash of their bytes, so an existing file already
			// holds identical content.
			if (!file.exists()) {
				BufferedOutputStream fos = null;
				try {
					fos = new BufferedOutputStream(new FileOutputStream(file));
					fos.write(icon);
				} catch (IOException e) {
					result = true;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Stores one history row, as the first-run rescan and PackageChangeReceiver both do. Label,
	 * version and icon come from the PackageManager, the icon as PNG bytes saved under their
	 * Md5Hash; a package that it no longer knows (a removed one) takes them from its newest row.
	 * Returns the new row id.
	 */
	static long recordPackage(Context context, PackageDao db, String packageName, long date,
			int status, String whatsnew) {
		String appName = packageName;
		String iconName = "";
		int versionCode = 0;
		String versionName = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			appName = info.applicationInfo.loadLabel(pm).toString();
			versionCode = info.versionCode;
			versionName = info.versionName;

			Drawable drawable = info.applicationInfo.loadIcon(pm);
			// getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without an
			// intrinsic size, and createBitmap rejects sizes below 1. Clamping to 1 gives such
			// icons a 1x1 bitmap.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
					Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawable.draw(new Canvas(bitmap));
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			byte[] icon = png.toByteArray();
			// Identical icon bytes give the same name, so packages with the same icon share one
			// stored copy. removeHistory relies on this when it counts references before deleting.
			iconName = new Md5Hash(icon).toString();
			saveIcon(context, db, icon, iconName);
		} catch (PackageManager.NameNotFoundException e) {
			// Uses the newest stored row for this package, if one exists. Otherwise the defaults
			// set above are kept: the package name as the label, version code 0 and a null version
			// name.
			PackageCursor last = new PackageCursor(db.queryPackagesByName(packageName));
			if (last.moveToFirst()) {
				appName = last.getAppName();
				iconName = last.getAppIcon();
				// Reads the version code from column index 4 of the stored row.
				versionCode = last.getInt(4);
				versionName = last.getVersionName();
			}
			last.close();
		}
		return db.insertPackage(packageName, appName, iconName, versionCode, versionName, date,
				status, whatsnew);
	}

	static void markFirstRunDone(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("second_time", true);
		// commit writes synchronously, so a later isSecondTime call in this process sees true.
		editor.commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Application.onCreate runs before the app's activities and receivers start, so the
		// factory is in place before any of them touches the database.
		HelperProvider.factory = new DatabaseHelperFactory();
	}
}
