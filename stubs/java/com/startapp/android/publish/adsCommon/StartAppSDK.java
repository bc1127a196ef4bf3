/*
 * Stand-in for the StartApp ad SDK's set-up call (an ad service, not rebuilt here): it keeps only
 * the member the app calls and loads no ads.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
