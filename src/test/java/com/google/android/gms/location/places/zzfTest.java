/*
 * Robolectric test of zzf's equality, hash code, string form and a round trip through a Parcel.
 */
package com.google.android.gms.location.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class zzfTest {
    @Test
    public void equalityLeavesOutTheVersionCodeAndSurvivesAParcel() {
        // The two objects differ only in their first argument, yet they must be equal and have
        // equal hashes.
        zzf request = new zzf(1, new PlaceFilter(), 1000L, 102, zzf.DEFAULT_EXPIRE_AT);
        zzf otherVersion = new zzf(2, new PlaceFilter(), 1000L, 102, zzf.DEFAULT_EXPIRE_AT);
        assertEquals(request, otherVersion);
        assertEquals(request.hashCode(), otherVersion.hashCode());
        // Changing the fourth argument from 102 to 100, or passing a null filter, must break
        // equality.
        assertNotEquals(request, new zzf(1, new PlaceFilter(), 1000L, 100, zzf.DEFAULT_EXPIRE_AT));
        assertNotEquals(request, new zzf(1, null, 1000L, 102, zzf.DEFAULT_EXPIRE_AT));
        // The string must list the filter, the interval, the priority and DEFAULT_EXPIRE_AT, in
        // that order.
        assertTrue(request.toString().matches(
                "zzf\\{filter=.+, interval=1000, priority=102, expireAt=3600000\\}"));

        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // Rewind to position 0 before reading, or createFromParcel would start after the written
        // data.
        parcel.setDataPosition(0);
        zzf read = zzf.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(request, read);
        // The version code still comes through the parcel, even though equality ignores it.
        assertEquals(1, read.versionCode);
    }
}
