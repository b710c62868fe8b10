/*
 * Room type converter that turns one MediaInfo into JSON text and back with Gson, building a new
 * Gson on each call.
 */
package app.postdb;

import androidx.room.TypeConverter;

import com.android.vd.bean.MediaInfo;

import com.google.gson.Gson;

public class MediaInfoConverter {

    @TypeConverter
    public String toJson(MediaInfo mediaInfo) {
        return new Gson().toJson(mediaInfo);
    }

    @TypeConverter
    public MediaInfo fromJson(String json) {
        return new Gson().fromJson(json, MediaInfo.class);
    }
}
