// Stand-in for the Google Play services place filter: a value with no fields of its own, so any
// two filters are equal.
package com.google.android.gms.location.places;

public final class PlaceFilter {
    @Override
    public boolean equals(Object other) {
        return other instanceof PlaceFilter;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
