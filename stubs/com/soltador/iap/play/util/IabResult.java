/* Stand-in for the unavailable com.soltador.iap billing library: result of a billing setup step
 * (response 0 means success). */
package com.soltador.iap.play.util;

public class IabResult {
    public static final int RESPONSE_OK = 0;

    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == RESPONSE_OK;
    }
}
