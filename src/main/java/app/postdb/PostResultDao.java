package app.postdb;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.android.vd.bean.PostResultInfo;

import java.util.List;

/**
 * Inserts skip conflicting rows silently rather than failing.
 */
@Dao
public interface PostResultDao {

    // Insert a post result into the database
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertPostResult(PostResultInfo postResult);

    // Get all post results from the database
    @Query("SELECT * FROM post_result_info")
    List<PostResultInfo> getAllPostResults();

    // Delete a post result from the database
    @Delete
    void deletePostResult(PostResultInfo postResult);

    /**
     * LIKE treats % and _ in url as wildcards and ignores ASCII case, so similar urls can also
     * match.
     */
    @Query("SELECT id FROM post_result_info WHERE postUrl LIKE :url and requestTimeStamp == :time")
    long findIdByUrlAndTime(String url, long time);

}
