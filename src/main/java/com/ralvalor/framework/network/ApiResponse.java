package com.ralvalor.framework.network;

import com.google.gson.a.c;

/**
 * API envelope; data holds raw JSON text that is parsed again into the target type.
 */
public class ApiResponse {

    @c(a = "code")
    public int code;

    @c(a = "message")
    public String message;

    @c(a = "data")
    public String data;

    @Override
    public String toString() {
        return "ApiResponse{" + "code=" + code + ", message='" + message + '\'' + ", data='" + data + '\'' + '}';
    }
}
