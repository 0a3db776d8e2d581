// Stand-in for the Google Mobile Ads SDK, which no registry serves here: an ad request with nothing in it.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
