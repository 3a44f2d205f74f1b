/*
 * Provides one lazily built Gson with lenient deserializers. Ints are read from decimals or
 * numeric strings, strings from any element, org.json types by reparsing the element's text, and
 * ApiResponse with defaults for missing fields. The helpers convert org.json values into model
 * objects through that Gson; they print errors and return null or a partial list instead of
 * throwing.
 */
package com.ralvalor.framework.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static Gson gson;
    private static final String TAG = "b";

    public static Gson getGson() {
        if (gson == null) {
            // These are deserializers only, so serialising uses Gson's default handling. int and
            // Integer are both registered so primitive and boxed fields are read the same way.
            GsonBuilder gsonBuilder = new GsonBuilder()
                    .registerTypeAdapter(int.class, new IntAdapter())
                    .registerTypeAdapter(Integer.class, new IntAdapter())
                    .registerTypeAdapter(String.class, new StringAdapter())
                    .registerTypeAdapter(JSONObject.class, new JsonObjectAdapter())
                    .registerTypeAdapter(JSONArray.class, new JsonArrayAdapter())
                    .registerTypeAdapter(ApiResponse.class, new ApiResponseAdapter());
            gson = gsonBuilder.create();
        }
        return gson;
    }

    /**
     * The object goes to text and is parsed again. A parse failure is printed and returns null,
     * the same result as a null input.
     */
    public static <T> T fromJsonObject(JSONObject jsonObject, Class<T> clazz) {
        if (jsonObject == null) {
            return null;
        }
        T model = null;
        try {
            model = getGson().fromJson(jsonObject.toString(), clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * A null or empty string gives an empty list. Elements decoded before a failure are kept; for
     * example, if the third element fails, the first two are returned.
     */
    private static <T> List<T> parseList(String jsonString, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonString)) {
            return list;
        }
        try {
            // A root that is not an array makes getAsJsonArray throw, so the result is the empty
            // list.
            for (JsonElement jsonElement : new JsonParser().parse(new StringReader(jsonString)).getAsJsonArray()) {
                list.add(getGson().fromJson(jsonElement, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static <T> List<T> fromJsonArray(JSONArray jsonArray, Class<T> clazz) {
        // A null array becomes the text "null", which parses to JsonNull. That is not an array, so
        // the result is an empty list rather than null.
        return parseList(String.valueOf(jsonArray), clazz);
    }

    //-------------------------------JsonDeserializer Definition-------------------------------//

    static final class IntAdapter implements JsonDeserializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseInt(json);
        }

        /**
         * A numeric string such as "3.7" fails getAsInt, then reads as a double and is truncated
         * toward zero, giving 3; "-2.9" gives -2. Text such as "abc", an object or an array fails
         * both reads and raises JsonParseException with the first error's message.
         */
        private static Integer parseInt(JsonElement json) throws JsonParseException {
            int result = 0;
            try {
                result = json.getAsInt();
            } catch (Exception e) {
                try {
                    result = (int) json.getAsDouble();
                } catch (Exception ex) {
                    throw new JsonParseException(e.getMessage());
                }
            }
            return result;
        }
    }

    static final class StringAdapter implements JsonDeserializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseString(json);
        }

        /**
         * Primitives give their text, so the number 12 becomes "12".
         */
        private static String parseString(JsonElement json) throws JsonParseException {
            String value = "";
            try {
                value = json.getAsString();
            } catch (Exception e) {
                // An object becomes its JSON text: {"a":1} yields the string {"a":1}. A
                // one-element array does not reach this line, because getAsString returns that
                // element's text.
                value = json.toString();
            }
            return value;
        }
    }

    static final class JsonObjectAdapter implements JsonDeserializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseJsonObject(json);
        }

        /**
         * The element is turned back into text and parsed by org.json. Text that is not an object,
         * such as [1], is logged as a warning and yields null instead of an exception.
         */
        private static JSONObject parseJsonObject(JsonElement json) throws JsonParseException {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json.toString());
            } catch (JSONException e) {
                Log.w(TAG, "err, string = " + json.toString());
            }
            return jsonObject;
        }
    }

    static final class JsonArrayAdapter implements JsonDeserializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseJsonArray(json);
        }

        /**
         * Same text round trip as parseJsonObject. Input that is not an array is logged and yields
         * null.
         */
        private static JSONArray parseJsonArray(JsonElement json) throws JsonParseException {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(json.toString());
            } catch (JSONException e) {
                Log.w(TAG, "err, string = " + json.toString());
            }
            return jsonArray;
        }
    }

    static final class ApiResponseAdapter implements JsonDeserializer<Object> {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseResponse(json);
        }

        private static ApiResponse parseResponse(JsonElement json) throws JsonParseException {
            // This line is outside the try blocks, so a root that is not an object makes the
            // exception propagate out of Gson.
            JsonObject object = json.getAsJsonObject();
            ApiResponse apiResponse = new ApiResponse();
            try {
                // A missing "code" makes get return null and the call throw, so code becomes -1.
                // The converter then treats that as a failure.
                apiResponse.code = object.get("code").getAsInt();
            } catch (Exception e) {
                e.printStackTrace();
                apiResponse.code = -1;
            }
            try {
                // "message" is preferred, "desc" is the fallback, and "" is used when both are
                // absent.
                JsonElement message = object.get("message");
                if (message == null) {
                    message = object.get("desc");
                }
                if (message != null) {
                    apiResponse.message = message.getAsString();
                } else {
                    apiResponse.message = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                apiResponse.message = "";
            }
            try {
                // data keeps the element's JSON text. {"id":1} stays {"id":1}, a string value
                // keeps its quotes, and a missing key becomes the text "null".
                apiResponse.data = String.valueOf(object.get("data"));
            } catch (Exception e) {
                e.printStackTrace();
                apiResponse.data = "";
            }
            return apiResponse;
        }
    }

}
