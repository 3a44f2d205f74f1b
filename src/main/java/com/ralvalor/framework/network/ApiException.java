/*
 * Carries a failed API result as an IOException, so it moves through the same error paths as
 * network I/O failures. It is built either from a decoded ApiResponse or from a bare message with
 * code -1.
 */
package com.ralvalor.framework.network;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

public class ApiException extends IOException {

    public int code;
    public String message;
    public String data;

    private ApiResponse apiResponse;

    /**
     * No message is passed to super here, so getMessage returns the response message, and returns
     * null when that message is null.
     */
    public ApiException(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
        this.code = apiResponse.code;
        this.message = apiResponse.message;
        this.data = apiResponse.data;
    }

    public ApiException(String message) {
        super("ApiException code = -1, message = " + message);
        this.code = -1;
        this.message = message;
    }

    @Override
    public String getMessage() {
        if (message != null) {
            return message;
        }
        return super.getMessage();
    }

    /**
     * Only ConnectException and UnknownHostException, including their subclasses, count as network
     * errors. Any other throwable, an ApiException among them, returns false.
     */
    public static boolean isNetworkError(Throwable throwable) {
        if (throwable instanceof ConnectException) {
            return true;
        }
        if (throwable instanceof UnknownHostException) {
            return true;
        }
        return false;
    }


}
