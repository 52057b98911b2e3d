package com.google.android.gms.location.places;

import android.os.Parcel;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Holds a filter, interval, priority and expiry. Equality and hashing use only those four fields,
 * not the version code b.
 */
public final class zzf implements SafeParcelable {
   public static final i CREATOR = new i();
   static final long a;
   final int b;
   private final PlaceFilter c;
   private final long d;
   private final int e;
   private final long f;

   public zzf(int versionCode, PlaceFilter filter, long interval, int priority, long expireAt) {
      this.b = versionCode;
      this.c = filter;
      this.d = interval;
      this.e = priority;
      this.f = expireAt;
   }

   public final PlaceFilter a() {
      return this.c;
   }

   public final long b() {
      return this.d;
   }

   public final int c() {
      return this.e;
   }

   public final long d() {
      return this.f;
   }

   @Override
   public final int describeContents() {
      i creator = CREATOR;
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
         // b is left out here and in hashCode, so instances that differ only in version code are
         // equal. Keep both methods on the same field set.
         if(Objects.equal(this.c, that.c) && this.d == that.d && this.e == that.e && this.f == that.f) {
            return true;
         } else {
            return false;
         }
      }
   }

   @Override
   public final int hashCode() {
      return Arrays.hashCode(new Object[]{this.c, Long.valueOf(this.d), Integer.valueOf(this.e), Long.valueOf(this.f)});
   }

   @Override
   public final String toString() {
      return Objects.toStringHelper(this).add("filter", this.c).add("interval", this.d).add("priority", this.e).add("expireAt", this.f).toString();
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      i creator = CREATOR;
      i.a(this, parcel, flags);
   }

   static {
      TimeUnit unit = TimeUnit.HOURS;
      long hours = 1L;
      // One hour in milliseconds: 1 × 3,600,000 = 3,600,000.
      a = unit.toMillis(hours);
   }
}
