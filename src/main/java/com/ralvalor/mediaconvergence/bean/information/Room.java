package com.ralvalor.mediaconvergence.bean.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A live room of an article; only stored, no field of it is read. Serializable for Parcel.writeList.
 */
public class Room implements Serializable {

    /**
     * Like Information.parseInformation: null for a null or empty array; one Room per object.
     */
    public static List<Room> parseRoom(JSONArray jsonArray) {
        // Returns null, not an empty list, for a null or empty array.
        if (null == jsonArray || jsonArray.length() == 0) {
            return null;
        }
        List<Room> rooms = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Only the count of object entries is kept; their contents are not read.
            if (null != jsonArray.optJSONObject(i)) {
                rooms.add(new Room());
            }
        }
        return rooms;
    }
}
