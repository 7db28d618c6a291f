/* Stand-in for the unavailable com.soltador.iap billing library: outcome of a billing request. */
package com.soltador.iap.enums;

public enum Response {
    SUCCESSFUL,
    ALREADY_PURCHASED,
    SUCCESSFUL_WITH_UNAVAILABLE_SKUS,
    INVALID_SKU,
    FAILED
}
