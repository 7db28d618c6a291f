/* Stand-in for the unavailable com.soltador.iap billing library: store mode. */
package com.soltador.iap.enums;

public enum AppStoreMode {
    LIVE
}
