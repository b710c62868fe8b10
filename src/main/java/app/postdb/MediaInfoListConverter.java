package app.postdb;

import androidx.room.TypeConverter;

import com.android.vd.bean.MediaInfo;

import java.lang.reflect.Type;
import java.util.List;

import l3.e_2;
import r3.a_2;

/**
 * Stores a whole List<MediaInfo> in one text column; PostResultDaoImpl uses it for downloadMedias
 * in every read and write.
 */
public class MediaInfoListConverter {

    @TypeConverter
    public String toJson(List<MediaInfo> mediaInfoList) {
        return new e_2().q(mediaInfoList);
    }

    @TypeConverter
    public List<MediaInfo> fromJson(String json) {
        // Anonymous subclass captures the generic list type for deserialization
        Type listType = new a_2<List<MediaInfo>>(){}.e();
        return (List<MediaInfo>) new e_2().i(json, listType);
    }
}
