/*
 * Process-wide bitmap cache keyed by string and reached through one static instance. Bitmaps are
 * held by soft references, so the garbage collector can reclaim them under memory pressure.
 */
package renlanix.site.com.google.sites.android.appinstallhistory.storage;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class BitmapCache {
	private static BitmapCache instance = new BitmapCache();
	
	protected BitmapCache() {
		mSoftCache = new HashMap();
	}
	
	public static BitmapCache getInstance() {
		return instance;
	}
	
	public final Bitmap getBitmap(String key) {
		Bitmap result = null;
		
		SoftReference softRef = (SoftReference)mSoftCache.get(key);
		if (softRef != null) {
			result = (Bitmap)softRef.get();
		}
		
		// Null when the key was never stored or its bitmap has been reclaimed.
		return result;
	}

	public final void putBitmap(String key, Bitmap value) {
		mSoftCache.put(key, new SoftReference(value));
	}
	
	private HashMap mSoftCache;
}
