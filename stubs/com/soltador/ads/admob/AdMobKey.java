/* Stand-in for the unavailable com.soltador.ads library: holder of the AdMob app and ad unit ids. */
package com.soltador.ads.admob;

public class AdMobKey {
    private String adMobAppId;
    private String adMobBannerKey;
    private String adMobInterstitialKey;

    public void setAdMobAppId(String id) {
        adMobAppId = id;
    }

    public void setAdMobBannerKey(String key) {
        adMobBannerKey = key;
    }

    public void setAdMobInterstitialKey(String key) {
        adMobInterstitialKey = key;
    }
}
