package com.ralvalor.framework.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.f;
import com.google.gson.i;
import com.google.gson.internal.a.n;
import com.google.gson.internal.h;
import com.google.gson.j;
import com.google.gson.l;
import com.google.gson.m;

import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one shared, lazily built Gson set up with lenient adapters for ints, strings, org.json
 * types and the API envelope.
 */
public class JsonUtils {

    private static com.google.gson.e gson;
    private static final String TAG = "b";

    /**
     * Lazy init with no locking: concurrent first calls may each build an instance, and the last
     * one assigned wins.
     */
    public static com.google.gson.e getGson() {
        if (gson == null) {
            f gsonBuilder = new f()
                    .a(int.class, new IntAdapter())
                    .a(Integer.class, new IntAdapter())
                    .a(String.class, new StringAdapter())
                    .a(JSONObject.class, new JsonObjectAdapter())
                    .a(JSONArray.class, new JsonArrayAdapter())
                    .a(ApiResponse.class, new ApiResponseAdapter());
            // Assemble the factory list from the builder, adding date adapters when a pattern or styles are set
            List factories = new ArrayList<>(gsonBuilder.e.size() + gsonBuilder.f.size() + 3);
            factories.addAll(gsonBuilder.e);
            // Factories are reversed so that later registrations take priority, then hierarchy
            // factories follow the same rule.
            Collections.reverse(factories);
            ArrayList hierarchyFactories = new ArrayList<>(gsonBuilder.f);
            Collections.reverse(hierarchyFactories);
            factories.addAll(hierarchyFactories);
            String datePattern = gsonBuilder.h;
            int dateStyle = gsonBuilder.i;
            int timeStyle = gsonBuilder.j;
            com.google.gson.a_2 timestampAdapter;
            com.google.gson.a_2 sqlDateAdapter;
            com.google.gson.a_2 dateAdapter;
            // A non-blank pattern wins over styles; with no pattern, date adapters are added only
            // when both styles differ from 2.
            if (datePattern != null && !"".equals(datePattern.trim())) {
                dateAdapter = new com.google.gson.a_2(Date.class, datePattern);
                timestampAdapter = new com.google.gson.a_2(Timestamp.class, datePattern);
                sqlDateAdapter = new com.google.gson.a_2(java.sql.Date.class, datePattern);
                factories.add(n.a(Date.class, dateAdapter));
                factories.add(n.a(Timestamp.class, timestampAdapter));
                factories.add(n.a(java.sql.Date.class, sqlDateAdapter));
            } else if (dateStyle != 2 && timeStyle != 2) {
                dateAdapter = new com.google.gson.a_2(Date.class, dateStyle, timeStyle);
                timestampAdapter = new com.google.gson.a_2(Timestamp.class, dateStyle, timeStyle);
                sqlDateAdapter = new com.google.gson.a_2(java.sql.Date.class, dateStyle, timeStyle);
                factories.add(n.a(Date.class, dateAdapter));
                factories.add(n.a(Timestamp.class, timestampAdapter));
                factories.add(n.a(java.sql.Date.class, sqlDateAdapter));
            }
            gson = new com.google.gson.e(gsonBuilder.a_4, gsonBuilder.c_3, gsonBuilder.d, gsonBuilder.g, gsonBuilder.k,
                    gsonBuilder.o, gsonBuilder.m, gsonBuilder.n_2, gsonBuilder.p, gsonBuilder.l, gsonBuilder.b,
                    gsonBuilder.h, gsonBuilder.i, gsonBuilder.j, gsonBuilder.e, gsonBuilder.f, factories);
        }
        return gson;
    }

    /**
     * Null input gives null; parse errors are printed and also give null, so callers cannot tell
     * the two apart.
     */
    public static <T> T fromJsonObject(JSONObject jsonObject, Class<T> clazz) {
        if (jsonObject == null) {
            return null;
        }
        T model = null;
        try {
            model = getGson().a(jsonObject.toString(), clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Never returns null: empty input gives an empty list, and a parse failure partway keeps the
     * elements already added.
     */
    private static <T> List<T> parseList(String jsonString, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonString)) {
            return list;
        }
        try {
            new m();
            // Expects a top-level array; any other JSON throws and yields an empty list.
            for (j jsonElement : m.a(new StringReader(jsonString)).h()) {
                com.google.gson.e gson = getGson();
                Object model = jsonElement == null ? null : gson.a(new com.google.gson.internal.a.e(jsonElement), clazz);
                list.add(h.a(clazz).cast(model));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static <T> List<T> fromJsonArray(JSONArray jsonArray, Class<T> clazz) {
        // A null array becomes the text "null", which is not empty and so goes on to parse.
        return parseList(String.valueOf(jsonArray), clazz);
    }

    //-------------------------------JsonDeserializer Definition-------------------------------//

    static final class IntAdapter implements i {

        @Override
        public Object a(j json) throws JsonParseException {
            return parseInt(json);
        }

        /**
         * Tries an integer read, then a double cast to int, so 3.9 gives 3; when both fail the
         * first error's message is kept.
         */
        private static Integer parseInt(j json) throws JsonParseException {
            int result = 0;
            try {
                result = json.e();
            } catch (Exception e) {
                try {
                    result = (int) json.c();
                } catch (Exception ex) {
                    throw new JsonParseException(e.getMessage());
                }
            }
            return result;
        }
    }

    static final class StringAdapter implements i {

        @Override
        public Object a(j json) throws JsonParseException {
            return parseString(json);
        }

        /**
         * Values that cannot be read as a string, such as objects, are returned as their JSON
         * text.
         */
        private static String parseString(j json) throws JsonParseException {
            String value = "";
            try {
                value = json.b();
            } catch (Exception e) {
                value = json.toString();
            }
            return value;
        }
    }

    static final class JsonObjectAdapter implements i {

        @Override
        public Object a(j json) throws JsonParseException {
            return parseJsonObject(json);
        }

        /**
         * Invalid text is logged and gives null, not an exception.
         */
        private static JSONObject parseJsonObject(j json) throws JsonParseException {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json.toString());
            } catch (JSONException e) {
                Log.w(TAG, "err, string = " + json.toString());
            }
            return jsonObject;
        }
    }

    static final class JsonArrayAdapter implements i {

        @Override
        public Object a(j json) throws JsonParseException {
            return parseJsonArray(json);
        }

        /**
         * Same rule as objects: invalid text is logged and null is returned.
         */
        private static JSONArray parseJsonArray(j json) throws JsonParseException {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(json.toString());
            } catch (JSONException e) {
                Log.w(TAG, "err, string = " + json.toString());
            }
            return jsonArray;
        }
    }

    static final class ApiResponseAdapter implements i {
        @Override
        public Object a(j json) throws JsonParseException {
            return parseResponse(json);
        }

        /**
         * Every field falls back on its own: code -1, message "", data "", so one bad field never
         * fails the whole envelope.
         */
        private static ApiResponse parseResponse(j json) throws JsonParseException {
            l object = json.g();
            ApiResponse apiResponse = new ApiResponse();
            try {
                apiResponse.code = object.a("code").e();
            } catch (Exception e) {
                e.printStackTrace();
                apiResponse.code = -1;
            }
            try {
                // "desc" is used when "message" is absent; a JSON null message throws and ends up
                // as "".
                j message = object.a("message");
                if (message == null) {
                    message = object.a("desc");
                }
                if (message != null) {
                    apiResponse.message = message.b();
                } else {
                    apiResponse.message = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                apiResponse.message = "";
            }
            try {
                // data is kept as raw JSON text for a second typed parse; a missing key becomes
                // the string "null".
                apiResponse.data = String.valueOf(object.a("data"));
            } catch (Exception e) {
                e.printStackTrace();
                apiResponse.data = "";
            }
            return apiResponse;
        }
    }

}
