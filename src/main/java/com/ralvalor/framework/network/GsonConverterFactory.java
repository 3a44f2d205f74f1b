package com.ralvalor.framework.network;

import com.google.gson.b.a;
import com.google.gson.p;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.w;

import okio.f;
import okio.f$d;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts request and response bodies with Gson; responses carrying a "code" field are
 * unwrapped from the API envelope.
 */
public final class GsonConverterFactory extends retrofit2.e.a {

    private final com.google.gson.e gson;

    GsonConverterFactory(com.google.gson.e gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    /**
     * Every response goes through the envelope-aware converter, whatever the target type.
     */
    @Override
    public retrofit2.e<ad, ?> a(Type type, Annotation[] annotations) {
        return new GsonResponseBodyConverter(gson, type);
    }

    @Override
    public retrofit2.e<?, ab> a(Type type) {
        p<?> adapter = gson.a(a.a(type));
        return new GsonRequestBodyConverter(gson, adapter);
    }

    final class GsonResponseBodyConverter<T> implements retrofit2.e {
        private final com.google.gson.e gson;
        private final Type type;

        GsonResponseBodyConverter(com.google.gson.e gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public Object a(Object response) throws IOException {
            String json = ((ad) response).string();
            // A simple text check: any body containing "code": is treated as an envelope, even if
            // that key sits in a nested object.
            if (!json.contains("\"code\":")) {
                return gson.a(json, (Type) type);
            }
            ApiResponse apiResponse = gson.a(json, ApiResponse.class);
            if (apiResponse == null) {
                throw new IOException("response为空，请求失败");
            }
            // Any nonzero code, including the -1 set when code can't be read, becomes an
            // ApiException.
            if (apiResponse.code != 0) {
                throw new ApiException(apiResponse);
            }
            // Callers asking for ApiResponse get the whole envelope without data being parsed.
            if (type.equals(ApiResponse.class)) {
                return apiResponse;
            }
            Object result = gson.a(apiResponse.data, (Type) type);
            // Null data maps to an empty JSONObject or JSONArray when those types are asked for;
            // any other type fails.
            if (result == null) {
                if (new a<JSONObject>() {
                }.b.equals(type)) {
                    return new JSONObject();
                }
                if (new a<JSONArray>() {
                }.b.equals(type)) {
                    return new JSONArray();
                }
                throw new ApiException("解析数据为空，请检查JSON");
            }
            return result;
        }
    }


    final class GsonRequestBodyConverter<T> implements retrofit2.e {
        private final com.google.gson.e gson;
        private final p<T> adapter;

        private final w mediaType = w.b("application/json; charset=UTF-8");
        private final Charset charset = Charset.forName("UTF-8");

        GsonRequestBodyConverter(com.google.gson.e gson, p<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object a(Object value) throws IOException {
            f buffer = new f();
            Writer writer = new OutputStreamWriter(new f$d(buffer), charset);
            // Set up the writer with the Gson instance's output options
            com.google.gson.e gson = this.gson;
            // Honours the Gson settings for the non-executable prefix, pretty printing and null
            // serialisation, so request bodies match gson.toJson output.
            if (gson.g) {
                writer.write(")]}'\n");
            }
            JsonWriter jsonWriter = new JsonWriter(writer);
            if (gson.i) {
                jsonWriter.setIndent("  ");
            }
            jsonWriter.setSerializeNulls(gson.e_3);
            adapter.a(jsonWriter, (T) value);
            jsonWriter.close();
            // The writer must be closed first so all buffered characters reach the buffer before
            // it is read.
            return ab.create(mediaType, buffer.n());
        }
    }
}
