/*
 * Carries one image's placeholder ref, URL, pixel size and alt text. parseImage builds a list of
 * these from a JSON array, and the Parcelable methods let them travel between components.
 * writeToParcel and the Parcel constructor share one field order.
 */
package com.ralvalor.mediaconvergence.bean.information;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An image of an article: ref is its placeholder in the content, src its URL; also what the image
 * viewer pages through.
 */
public class Image implements Parcelable {

    private String ref;
    private String src;
    private int width;
    private int height;
    private String alt;

    public Image() {
    }

    /**
     * Like Information.parseInformation: null for a null or empty array.
     */
    public static List<Image> parseImage(JSONArray jsonArray) {
        // An array whose entries are all non-objects passes this check and yields an empty list,
        // not null.
        if (null == jsonArray || jsonArray.length() == 0) {
            return null;
        }
        List<Image> images = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Entries that are not JSON objects are skipped; for [{"src":"a.jpg"}, 5] the result
            // holds one Image.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (null != jsonObject) {
                Image image = new Image();
                // Missing string keys come back as empty strings and missing sizes as 0, so the
                // string fields of a parsed Image are never null.
                image.ref = jsonObject.optString("ref");
                image.src = jsonObject.optString("src");
                image.width = jsonObject.optInt("width");
                image.height = jsonObject.optInt("height");
                image.alt = jsonObject.optString("alt");
                images.add(image);
            }
        }
        return images;
    }

    public String getRef() {
        return ref;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getAlt() {
        return alt;
    }

    protected Image(Parcel in) {
        // Reads in the order writeToParcel writes: ref, src, width, height, alt. Changing one side
        // without the other mixes the fields up.
        this.ref = in.readString();
        this.src = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.alt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ref);
        dest.writeString(this.src);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.alt);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
