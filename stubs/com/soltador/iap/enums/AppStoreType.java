/* Stand-in for the unavailable com.soltador.iap billing library: the app store whose billing is used. */
package com.soltador.iap.enums;

public enum AppStoreType {
    PLAY_STORE,
    AMAZON_STORE,
    SAMSUNG_STORE,
    BLACKBERRY_STORE
}
