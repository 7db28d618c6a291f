/* Stand-in for the unavailable com.soltador.iap billing library: the request an error belongs to. */
package com.soltador.iap.enums;

public enum Operation {
    GET_AVAILABLE_ITEM,
    GET_PURCHASED_ITEM,
    PURCHASE
}
