// Stand-in for the Google Mobile Ads request and its builder (ads are not rebuilt here): build()
// makes a request, which carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
