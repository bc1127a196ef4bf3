/*
 * Stand-in for the StartApp ad SDK's interstitial ad (an ad service, not rebuilt here): it keeps
 * only the members the app calls and shows no ads.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** The real SDK may show an ad on back; this stand-in shows none. */
    public static void onBackPressed(Activity activity) {
    }

    public static void disableSplash() {
    }
}
