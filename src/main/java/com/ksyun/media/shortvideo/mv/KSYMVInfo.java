/*
 * Loads an MV package description from config.json inside a directory into public fields. The path
 * constructor calls configMVFrom, which reads the file through getMVConfigString and fills
 * version, loop, platform and duration. It then wraps the movie and music names as KSYMVAVInfo
 * entries under the same directory and builds the filter and frame lists from the filters array
 * and animations.frames. The other constructors take those values directly and parse nothing.
 */
package com.ksyun.media.shortvideo.mv;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KSYMVInfo {
    public static String CONFIG_FILE_NAME = "config.json";

    public static String VER_KEY = "ver";
    public static String LOOP_KEY = "loop";
    public static String PLAT_KEY = "plat";
    public static String MOVIE_KEY = "movie";
    public static String MUSIC_KEY = "music";
    public static String FILTERS_KEY = "filters";
    public static String FILTER_VERTEX_KEY = "vertex";
    public static String FILTER_FRAGMENT_KEY = "fragment";
    public static String FILTER_NAME_KEY = "name";
    public static String FILTER_FID_KEY = "fid";
    public static String FILTER_PARAMS_KEY = "params";
    public static String ANIMATION_KEY = "animations";
    public static String FRAMES_KEY = "frames";
    public static String FRAMES_EID_KEY = "eid";
    public static String FRAMES_FID_KEY = "fid";
    public static String FRAMES_T_KEY = "t";
    public static String FRAMES_VTRACK_KEY = "vtrack";
    public static String FRAMES_FS_KEY = "fs";
    public static String FRAMES_FDUR_KEY = "fdur";
    public static String DURATION_KEY = "duration";

    public static String FILTER_VTRACK_VALUE_ORIGIN = "a";
    public static String FILTER_VTRACK_VALUE_MOVIE = "b";

    public String path;
    public String ver, plat;
    public boolean loop;
    public long duration;
    public KSYMVAVInfo musicInfo, movieInfo;
    public ArrayList<KSYMVFilterInfo> filters;
    public ArrayList<KSYMVFrameInfo> frames;

    public KSYMVInfo() {
    }

    public KSYMVInfo(String path) {
        this.path = path;
        configMVFrom(path);
    }

    public KSYMVInfo(String ver, boolean loop, String plat, KSYMVAVInfo movie, KSYMVAVInfo music
            , ArrayList<KSYMVFilterInfo> filters, ArrayList<KSYMVFrameInfo> frames) {
        this.ver = ver;
        this.loop = loop;
        this.plat = plat;
        this.movieInfo = movie;
        this.musicInfo = music;
        this.filters = filters;
        this.frames = frames;
    }

    public KSYMVInfo(String ver, boolean loop, String plat, long duration, KSYMVAVInfo movie, KSYMVAVInfo music
            , ArrayList<KSYMVFilterInfo> filters, ArrayList<KSYMVFrameInfo> frames) {
        this.ver = ver;
        this.loop = loop;
        this.plat = plat;
        this.movieInfo = movie;
        this.musicInfo = music;
        this.filters = filters;
        this.frames = frames;
        this.duration = duration;
    }

    /**
     * Returns silently when dir is empty or the config file is not found, leaving fields
     * untouched. ver, loop, plat, filters and animations.frames are required, as are vertex,
     * fragment, name and fid in each filter and eid, fid, t, vtrack and fs in each frame. A
     * missing required key throws JSONException, which is printed and keeps only the fields set
     * before it, so a config without filters never gets its frames read. duration, movie, music,
     * params and fdur are optional.
     */
    public void configMVFrom(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            String config = dir + File.separator + CONFIG_FILE_NAME;
            String content = getMVConfigString(config);
            if (content == null) {
                return;
            }
            try {
                JSONObject jo = new JSONObject(content);
                ver = jo.getString(VER_KEY);
                // getBoolean accepts a JSON boolean or the strings "true" and "false".
                loop = jo.getBoolean(LOOP_KEY);
                plat = jo.getString(PLAT_KEY);
                try {
                    duration = jo.getLong(DURATION_KEY);
                } catch (JSONException e) {
                }
                try {
                    String movie = jo.getString(MOVIE_KEY);
                    if (!TextUtils.isEmpty(movie)) {
                        // Movie and music names are relative to dir and inherit the top-level loop
                        // flag; e.g. movie "m.mp4" under dir "mv" becomes "mv/m.mp4" where
                        // File.separator is '/'. An empty name leaves the entry unset.
                        movieInfo = new KSYMVAVInfo(dir + File.separator + movie, loop);
                    }
                } catch (JSONException e) {
                }
                try {
                    String music = jo.getString(MUSIC_KEY);
                    if (!TextUtils.isEmpty(music)) {
                        musicInfo = new KSYMVAVInfo(dir + File.separator + music, loop);
                    }
                } catch (JSONException e) {
                }
                JSONArray filterArray = jo.getJSONArray(FILTERS_KEY);
                // An empty filters array leaves filters unassigned, so it is null on a fresh
                // object rather than an empty list.
                if (filterArray != null && filterArray.length() > 0) {
                    filters = new ArrayList<KSYMVFilterInfo>();
                    for (int i = 0; i < filterArray.length(); i++) {
                        JSONObject filterObj = filterArray.getJSONObject(i);
                        if (filterObj != null) {
                            KSYMVFilterInfo filterInfo = new KSYMVFilterInfo(filterObj.getString(FILTER_VERTEX_KEY)
                                    , filterObj.getString(FILTER_FRAGMENT_KEY)
                                    , filterObj.getString(FILTER_NAME_KEY)
                                    , filterObj.getInt(FILTER_FID_KEY));
                            // params is optional per filter; when absent, configParams is not
                            // called and that filter's params stays null.
                            try {
                                JSONObject params = filterObj.getJSONObject(FILTER_PARAMS_KEY);
                                filterInfo.configParams(params);
                            } catch (JSONException e) {
                            }
                            filters.add(filterInfo);
                        }
                    }
                }
                // animations must be an object holding a frames array.
                JSONObject animObj = jo.getJSONObject(ANIMATION_KEY);
                JSONArray frameArray = animObj.getJSONArray(FRAMES_KEY);
                if (frameArray != null && frameArray.length() > 0) {
                    // As with filters, an empty frames array leaves frames unassigned.
                    frames = new ArrayList<KSYMVFrameInfo>();
                    for (int i = 0; i < frameArray.length(); i++) {
                        JSONObject frameObj = frameArray.getJSONObject(i);
                        // fdur falls back to KSYMVFrameInfo.DEFAULT_FILTER_TIME_DURATION, 1000 ms,
                        // when the key is missing or not a number.
                        long fdur = KSYMVFrameInfo.DEFAULT_FILTER_TIME_DURATION;
                        try {
                            fdur = frameObj.getLong(FRAMES_FDUR_KEY);
                        } catch (JSONException e) {
                        }
                        if (frameObj != null) {
                            KSYMVFrameInfo frameInfo = new KSYMVFrameInfo(frameObj.getInt(FRAMES_EID_KEY)
                                    , frameObj.getInt(FRAMES_FID_KEY)
                                    , frameObj.getLong(FRAMES_T_KEY)
                                    , frameObj.getString(FRAMES_VTRACK_KEY)
                                    , frameObj.getBoolean(FRAMES_FS_KEY)
                                    , fdur);
                            frames.add(frameInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the file as UTF-8 line by line and appends a newline after each line, so non-empty
     * text always ends in a newline. Returns null only when the file is not found; a read error
     * midway is printed and the text read so far is returned.
     */
    public String getMVConfigString(String path) {
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            InputStreamReader inputStreamReader = null;
            try {
                inputStreamReader = new InputStreamReader(fileInputStream, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder("");
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
