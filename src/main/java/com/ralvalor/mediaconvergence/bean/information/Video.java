/*
 * Holds a video's placeholder ref, title, cover and URL, built from a JSON array by parseVideo and
 * only read afterwards through its getters.
 */
package com.ralvalor.mediaconvergence.bean.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A video of an article: ref is its placeholder in the content. Serializable for Parcel.writeList.
 */
public class Video implements Serializable {

    private String ref;
    private String title;
    private String cover;
    private String url;

    /**
     * Like Information.parseInformation: null for a null or empty array.
     */
    public static List<Video> parseVideo(JSONArray jsonArray) {
        if (null == jsonArray || jsonArray.length() == 0) {
            // Null means the array was null or empty; one with only non-object entries gives an
            // empty list instead.
            return null;
        }
        List<Video> videos = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and the check below
            // skips it, so [5, {"url":"v.mp4"}] gives one Video.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (null != jsonObject) {
                Video video = new Video();
                // Absent keys read as empty strings.
                video.ref = jsonObject.optString("ref");
                video.title = jsonObject.optString("title");
                video.cover = jsonObject.optString("cover");
                video.url = jsonObject.optString("url");
                videos.add(video);
            }
        }
        return videos;
    }

    public String getRef() {
        return ref;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
