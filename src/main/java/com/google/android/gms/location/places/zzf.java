/*
 * An immutable request value that travels between processes as a SafeParcelable. Its fields are
 * set once in the constructor and read back only through the getters. Writing to a parcel goes
 * through the static PlaceRequestCreator.writeToParcel. CREATOR is the PlaceRequestCreator
 * instance that the Android Parcelable mechanism looks up by that field name.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Holds a filter, interval, priority and expiry. Equality and hashing use only those four fields,
 * not the version code.
 */
public final class zzf implements SafeParcelable {
   public static final PlaceRequestCreator CREATOR = new PlaceRequestCreator();
   /**
    * Set in the static block to one hour in milliseconds, 3,600,000. Nothing in this class reads
    * it.
    */
   static final long DEFAULT_EXPIRE_AT;
   /**
    * Passed in and stored, but left out of equals, hashCode and toString.
    */
   final int versionCode;
   private final PlaceFilter filter;
   private final long interval;
   private final int priority;
   private final long expireAt;

   public zzf(int versionCode, PlaceFilter filter, long interval, int priority, long expireAt) {
      this.versionCode = versionCode;
      this.filter = filter;
      this.interval = interval;
      this.priority = priority;
      this.expireAt = expireAt;
   }

   public final PlaceFilter getFilter() {
      return this.filter;
   }

   public final long getInterval() {
      return this.interval;
   }

   public final int getPriority() {
      return this.priority;
   }

   public final long getExpireAt() {
      return this.expireAt;
   }

   @Override
   public final int describeContents() {
      // Zero tells the Parcelable framework that the written data holds no file descriptors.
      return 0;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof zzf)) {
         return false;
      } else {
         zzf that = (zzf)other;
         // versionCode is left out here and in hashCode, so instances that differ only in it are
         // equal. Keep both methods on the same field set.
         if(Objects.equal(this.filter, that.filter) && this.interval == that.interval && this.priority == that.priority && this.expireAt == that.expireAt) {
            return true;
         } else {
            return false;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Hashes the same four fields that equals compares, boxing the primitives. Equal instances
      // therefore always hash alike.
      return Arrays.hashCode(new Object[]{this.filter, Long.valueOf(this.interval), Integer.valueOf(this.priority), Long.valueOf(this.expireAt)});
   }

   @Override
   public final String toString() {
      return Objects.toStringHelper(this).add("filter", this.filter).add("interval", this.interval).add("priority", this.priority).add("expireAt", this.expireAt).toString();
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The field layout written to the parcel is defined in PlaceRequestCreator, not here.
      PlaceRequestCreator.writeToParcel(this, parcel, flags);
   }

   static {
      // TimeUnit.HOURS.toMillis(1) yields 60 * 60 * 1000 = 3,600,000.
      DEFAULT_EXPIRE_AT = TimeUnit.HOURS.toMillis(1L);
   }
}
