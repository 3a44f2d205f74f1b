/*
 * Plugs Gson into Retrofit. Every response body goes through GsonResponseBodyConverter and every
 * request body through GsonRequestBodyConverter. A response that is an envelope is decoded as
 * ApiResponse; a non-zero code becomes an ApiException. Otherwise its data string is decoded into
 * the type the service method declares. The Gson passed in decides how ApiResponse is read;
 * RetrofitClient passes JsonUtils.getGson(), whose ApiResponseAdapter fills the envelope.
 */
package com.ralvalor.framework.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts request and response bodies with Gson; responses whose top-level object carries a
 * "code" field are unwrapped from the API envelope.
 */
public final class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    /**
     * A null Gson is rejected here, at construction, instead of failing on the first request.
     */
    GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    /**
     * This never returns null, so it claims every response type. Converter factories added to
     * Retrofit after this one never see responses.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter(gson, adapter);
    }

    final class GsonResponseBodyConverter<T> implements Converter {
        private final Gson gson;
        private final Type type;

        GsonResponseBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public Object convert(Object response) throws IOException {
            // The whole body is read into one string. It can only be read once, so the same text
            // is parsed again below instead of re-reading the stream.
            String json = ((ResponseBody) response).string();
            // Only a body whose top-level object has a code key is treated as an envelope.
            JsonElement root = gson.fromJson(json, JsonElement.class);
            // For example, a top-level array, or an object without "code", is decoded directly as
            // the target type, with no envelope check.
            if (root == null || !root.isJsonObject() || !root.getAsJsonObject().has("code")) {
                return gson.fromJson(json, (Type) type);
            }
            // With JsonUtils' Gson, a missing or unreadable "code" becomes -1 at this point, so
            // the check below rejects it.
            ApiResponse apiResponse = gson.fromJson(json, ApiResponse.class);
            if (apiResponse == null) {
                throw new IOException("response为空，请求失败");
            }
            // Only code 0 counts as success. For example, {"code":401,"message":"x"} throws an
            // ApiException carrying 401 and "x".
            if (apiResponse.code != 0) {
                throw new ApiException(apiResponse);
            }
            // Asking for ApiResponse itself returns the whole envelope, including its message,
            // instead of unwrapping data.
            if (type.equals(ApiResponse.class)) {
                return apiResponse;
            }
            // With JsonUtils' adapter, a missing "data" key is stored as the text "null". That
            // text decodes to null here, so JSONObject and JSONArray targets get empty instances
            // and any other type throws an ApiException with code -1.
            Object result = gson.fromJson(apiResponse.data, (Type) type);
            if (result == null) {
                if (new TypeToken<JSONObject>() {
                }.getType().equals(type)) {
                    return new JSONObject();
                }
                if (new TypeToken<JSONArray>() {
                }.getType().equals(type)) {
                    return new JSONArray();
                }
                throw new ApiException("解析数据为空，请检查JSON");
            }
            return result;
        }
    }


    final class GsonRequestBodyConverter<T> implements Converter {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        /**
         * Every request body is sent with this JSON content type and encoded as UTF-8.
         */
        private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        private final Charset charset = Charset.forName("UTF-8");

        GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object convert(Object value) throws IOException {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, (T) value);
            // Closing flushes the OutputStreamWriter's pending characters into the buffer; without
            // it, readByteString could miss the tail of the JSON.
            jsonWriter.close();
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }
}
