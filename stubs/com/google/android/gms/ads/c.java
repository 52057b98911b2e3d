// Stand-in for the Google Mobile Ads request builder (ads are not rebuilt here): a() builds the
// request, which carries nothing.
package com.google.android.gms.ads;

public final class c {
    public c a() {
        return this;
    }
}
