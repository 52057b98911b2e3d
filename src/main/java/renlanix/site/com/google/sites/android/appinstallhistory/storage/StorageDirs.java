/*
 * Resolves storage locations by picking a card directory under external storage and building the
 * app's cache path beneath it.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageDirs {

	// Prefers an "sd" or "external_sd" subdirectory of the external storage, falling back to its root
	public static File findSdCardDir() {
		File storageDir = Environment.getExternalStorageDirectory();
		
		File dir = new File(storageDir, "sd");
		// A plain file with this name is skipped, since only a directory qualifies.
		if ((dir.exists() == true) && (dir.isDirectory() == true)) {
			return dir;
		}
		
		dir = new File(storageDir, "external_sd");
		if ((dir.exists() == true) && (dir.isDirectory() == true)) {
			return dir;
		}
		
		return storageDir;
	}

	public static File getAppCacheDir(Context context) {
		File storageDir = findSdCardDir();
		
		String appPackageString = context.getPackageName();
		// Gives a path like <card dir>/Android/data/<package>/cache/; the directory is only named
		// here, not created.
		String cacheDirString = "Android/data/" + appPackageString + "/cache/";
		
		return new File(storageDir, cacheDirString);
	}
	
}
