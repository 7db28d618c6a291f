/* Stand-in for the unavailable com.soltador.iap billing library: kind of in-app product. */
package com.soltador.iap.enums;

public enum ProductType {
    NON_CONSUMABLE
}
