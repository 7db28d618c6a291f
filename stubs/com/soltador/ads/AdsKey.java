/* Stand-in for the unavailable com.soltador.ads library: holder of the MoPub and Amazon ad unit keys. */
package com.soltador.ads;

public class AdsKey {
    private String moPubMobileBannerKey;
    private String moPubMobileInterstitialKey;
    private String moPubTabletBannerKey;
    private String moPubTabletInterstitialKey;
    private String amazonAdKey;

    public void setMoPubMobileBannerKey(String key) {
        moPubMobileBannerKey = key;
    }

    public void setMoPubMobileInterstitialKey(String key) {
        moPubMobileInterstitialKey = key;
    }

    public void setMoPubTabletBannerKey(String key) {
        moPubTabletBannerKey = key;
    }

    public void setMoPubTabletInterstitialKey(String key) {
        moPubTabletInterstitialKey = key;
    }

    public void setAmazonAdKey(String key) {
        amazonAdKey = key;
    }
}
