// Stand-in for the Google Mobile Ads SDK, which no registry serves here: the type of a field the code keeps; no
// interstitial is ever loaded.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
