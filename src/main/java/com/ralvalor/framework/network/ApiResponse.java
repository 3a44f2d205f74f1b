/*
 * The API envelope. data is kept as raw JSON text, which the response converter parses a second
 * time into the requested type.
 */
package com.ralvalor.framework.network;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public String data;

    @Override
    public String toString() {
        return "ApiResponse{" + "code=" + code + ", message='" + message + '\'' + ", data='" + data + '\'' + '}';
    }
}
