/*
 * Describes one filter from an MV config and turns it into a GL filter. configParams copies the
 * optional grind, white and ruddy ratios as Float and idx as Integer into an ordered map.
 * configFilter later reads that map when fid is 100 or above, to build and tune one of the
 * built-in beauty, effect or stylize filters. Below 100, configFilter instead wraps the stored
 * vertex and fragment shader text in an MVImgTexFilterBase. For built-in fids configParams must
 * run before configFilter, since params starts out null.
 */
package com.ksyun.media.shortvideo.mv;

import android.content.Context;
import android.text.TextUtils;

import com.ksyun.media.streamer.filter.imgtex.ImgBeautyProFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySoftFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySpecialEffectsFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyStylizeFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KSYMVFilterInfo {
    public static final int BEAUTY_SOFT_FILTER = 100;
    public static final int BEAUTY_PRO_FILTER = 101;
    public static final int BEAUTY_SPECIAL_EFFECT_FILTER = 200;
    public static final int BEAUTY_STYLIZE_FILTER = 201;

    public String vertex, fragment, name;
    public int fid;//小于100-自定义滤镜，100-软滤镜，101-美颜滤镜，200-特效滤镜，201-风格化滤镜
    public Map<String, Object> params;

    public static final String BEAUTY_PARAM_GRIND = "grind";
    public static final String BEAUTY_PARAM_WHITE = "white";
    public static final String BEAUTY_PARAM_RUDDY = "ruddy";
    public static final String BEAUTY_PARAM_IDX = "idx";

    private ImgFilterBase mFilter;

    public KSYMVFilterInfo(String vertex, String fragment, String name, int fid) {
        this.vertex = vertex;
        this.fragment = fragment;
        this.name = name;
        this.fid = fid;
    }

    /**
     * Takes an already built filter instead of shader text, so vertex, fragment and params stay
     * null.
     */
    public KSYMVFilterInfo(String name, int fid, ImgFilterBase filer) {
        this.name = name;
        this.fid = fid;
        mFilter = filer;
    }

    /**
     * Replaces params with a fresh map on each call. Each key sits in its own try, so a missing or
     * non-numeric key only skips that entry; e.g. {"grind":0.5,"idx":2.9} yields grind=0.5f and
     * idx=2, because the int cast truncates.
     */
    public void configParams(JSONObject jo) {
        params = new LinkedHashMap<String, Object>();
        try {
            float grind = (float) jo.getDouble(BEAUTY_PARAM_GRIND);
            params.put(BEAUTY_PARAM_GRIND, grind);
        } catch (JSONException e) {
        }

        try {
            float white = (float) jo.getDouble(BEAUTY_PARAM_WHITE);
            params.put(BEAUTY_PARAM_WHITE, white);
        } catch (JSONException e) {
        }

        try {
            float ruddy = (float) jo.getDouble(BEAUTY_PARAM_RUDDY);
            params.put(BEAUTY_PARAM_RUDDY, ruddy);
        } catch (JSONException e) {
        }

        try {
            int idx = (int) jo.getDouble(BEAUTY_PARAM_IDX);
            params.put(BEAUTY_PARAM_IDX, idx);
        } catch (JSONException e) {
        }
    }

    /**
     * Builds a fresh filter on each call. The soft and pro cases return early. The effect and
     * stylize cases need idx and leave the result null without it, as does any fid of 100 or more
     * that matches no case, such as 150.
     */
    public ImgFilterBase configFilter(GLRender glRender, Context context) {
        ImgBeautyProFilter proFilter;
        ImgFilterBase filter = null;

        if (isInternalFilter(fid)) {
            switch (fid) {
                case KSYMVFilterInfo.BEAUTY_SOFT_FILTER:
                    ImgBeautySoftFilter softFilter = new ImgBeautySoftFilter(glRender);
                    // These casts rely on configParams having stored the ratios as Float; any
                    // other boxed type in the map would throw ClassCastException here.
                    if (params.containsKey(KSYMVFilterInfo.BEAUTY_PARAM_GRIND)) {
                        softFilter.setGrindRatio((float) params.get(KSYMVFilterInfo.BEAUTY_PARAM_GRIND));
                    }
                    if (params.containsKey(KSYMVFilterInfo.BEAUTY_PARAM_WHITE)) {
                        softFilter.setWhitenRatio((float) params.get(KSYMVFilterInfo.BEAUTY_PARAM_WHITE));
                    }
                    if (params.containsKey(KSYMVFilterInfo.BEAUTY_PARAM_RUDDY)) {
                        softFilter.setRuddyRatio((float) params.get(KSYMVFilterInfo.BEAUTY_PARAM_RUDDY));
                    }
                    return softFilter;
                case KSYMVFilterInfo.BEAUTY_PRO_FILTER:
                    // idx chooses the pro filter type and must be known before construction, so it
                    // is read before any ratio is applied.
                    int filterType = 1;
                    if (params.containsKey(KSYMVFilterInfo.BEAUTY_PARAM_IDX)) {
                        filterType = (int) params.get(KSYMVFilterInfo.BEAUTY_PARAM_IDX);
                    }
                    proFilter = new ImgBeautyProFilter(glRender, context.getApplicationContext(), filterType);
                    if (params.containsKey(KSYMVFilterInfo.BEAUTY_PARAM_GRIND)) {
                        proFilter.setGrindRatio((float) params.get(KSYMVFilterInfo.BEAUTY_PARAM_GRIND));
                    }
                    if (params.containsKey(KSYMVFilterInfo.BEAUTY_PARAM_WHITE)) {
                        proFilter.setWhitenRatio((float) params.get(KSYMVFilterInfo.BEAUTY_PARAM_WHITE));
                    }
                    if (params.containsKey(KSYMVFilterInfo.BEAUTY_PARAM_RUDDY)) {
                        proFilter.setRuddyRatio((float) params.get(KSYMVFilterInfo.BEAUTY_PARAM_RUDDY));
                    }
                    return proFilter;
                case KSYMVFilterInfo.BEAUTY_SPECIAL_EFFECT_FILTER:
                    if (params.containsKey(KSYMVFilterInfo.BEAUTY_PARAM_IDX)) {
                        filter = new ImgBeautySpecialEffectsFilter(glRender, context.getApplicationContext(), (int) params.get(KSYMVFilterInfo.BEAUTY_PARAM_IDX));
                    }
                    break;
                case KSYMVFilterInfo.BEAUTY_STYLIZE_FILTER:
                    if (params.containsKey(KSYMVFilterInfo.BEAUTY_PARAM_IDX)) {
                        filter = new ImgBeautyStylizeFilter(glRender, context.getApplicationContext(), (int) params.get(KSYMVFilterInfo.BEAUTY_PARAM_IDX));
                    }
                    break;
            }
        } else {
            // Custom shader path: the vertex shader is replaced only when given, otherwise the
            // filter's default vertex shader stays; the fragment shader is set in every case.
            filter = new MVImgTexFilterBase(glRender);
            if (!TextUtils.isEmpty(vertex)) {
                ((MVImgTexFilterBase) filter).setVertex(vertex);
            }
            ((MVImgTexFilterBase) filter).setFragment(fragment);
        }
        return filter;
    }

    /**
     * Treats every fid of 100 or more as built-in; e.g. 100 gives true and 99 gives false.
     */
    private boolean isInternalFilter(int fid) {
        if (fid >= BEAUTY_SOFT_FILTER) {
            return true;
        } else {
            return false;
        }
    }
}
