package app.postdb;

import androidx.room.TypeConverter;

import com.android.vd.bean.MediaInfo;

import l3.e_2;

/**
 * TypeConverter pair storing a single MediaInfo as one string column.
 */
public class MediaInfoConverter {

    @TypeConverter
    public String toJson(MediaInfo mediaInfo) {
        return new e_2().q(mediaInfo);
    }

    @TypeConverter
    public MediaInfo fromJson(String json) {
        return new e_2().h(json, MediaInfo.class);
    }
}
