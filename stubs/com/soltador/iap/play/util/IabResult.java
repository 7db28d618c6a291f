/* Stand-in for the unavailable com.soltador.iap billing library: result of a billing setup step
 * (response 0 means success). */
package com.soltador.iap.play.util;

public class IabResult {
    public static final int RESPONSE_OK = 0;

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == RESPONSE_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
