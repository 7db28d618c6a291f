/* Stand-in for the unavailable com.soltador.common library: the store/platform the app is built for. */
package com.soltador.common;

public enum Platform {
    GOOGLE_PLAY("google_play"),
    AMAZON("amazon"),
    SAMSUNG("samsung"),
    BLACKBERRY("blackberry");

    private final String platform;

    Platform(String platform) {
        this.platform = platform;
    }

    /** The platform id handed to com.soltador.ads.AdManager.init. */
    public String getPlatform() {
        return platform;
    }
}
