/*
 * Holds a link's placeholder ref, target and title, built from a JSON array by parseLink; these
 * fields have no setters, so they are read-only afterwards.
 */
package com.ralvalor.mediaconvergence.bean.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A link of an article: ref is its placeholder in the content. Serializable for Parcel.writeList.
 */
public class Link implements Serializable {

    private String ref;
    private String href;
    private String title;

    /**
     * Like Information.parseInformation: null for a null or empty array.
     */
    public static List<Link> parseLink(JSONArray jsonArray) {
        if (null == jsonArray || jsonArray.length() == 0) {
            // Null stands for no links; an array with only non-object entries still gives an empty
            // list.
            return null;
        }
        List<Link> links = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (null != jsonObject) {
                Link link = new Link();
                // A missing key yields an empty string, so ref, href and title are non-null after
                // parsing; non-object entries are skipped.
                link.ref = jsonObject.optString("ref");
                link.href = jsonObject.optString("href");
                link.title = jsonObject.optString("title");
                links.add(link);
            }
        }
        return links;
    }

    public String getRef() {
        return ref;
    }

    public String getHref() {
        return href;
    }

    public String getTitle() {
        return title;
    }
}
