/*
 * Room type converter that stores a whole list of MediaInfo as one JSON text value and rebuilds it
 * with Gson, creating a new Gson per call.
 */
package app.postdb;

import androidx.room.TypeConverter;

import com.android.vd.bean.MediaInfo;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MediaInfoListConverter {

    @TypeConverter
    public String toJson(List<MediaInfo> mediaInfoList) {
        return new Gson().toJson(mediaInfoList);
    }

    @TypeConverter
    public List<MediaInfo> fromJson(String json) {
        // Anonymous subclass captures the generic list type for deserialization
        Type listType = new TypeToken<List<MediaInfo>>(){}.getType();
        // Gson returns null for a null or empty input string, so a NULL column reads back as a
        // null list, not an empty one.
        return (List<MediaInfo>) new Gson().fromJson(json, listType);
    }
}
