/*
 * Checks that Gson fills both TikTok answer beans from JSON, including nested objects.
 */
package app.net3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vd.tmate.bean.TikTokFirstConfig;
import com.android.vd.tmate.bean.TikTokResponse;
import com.google.gson.Gson;

import org.junit.Test;

public class BeansJsonTest {
    @Test
    public void bothAnswersReadTheirKeysIntoTheirFields() {
        // Snake_case keys such as aweme_id, origin_cover, unique_id and processed_time must land
        // in camelCase fields, through the nested data, author and music_info objects.
        TikTokResponse response = new Gson().fromJson("{\"code\":0,\"processed_time\":0.25,\"data\":{\"aweme_id\":\"123\","
                + "\"origin_cover\":\"c\",\"author\":{\"unique_id\":\"bob\"},\"music_info\":{\"duration\":12}}}", TikTokResponse.class);
        assertEquals("123", response.data.awemeId);
        assertEquals("c", response.data.originCover);
        assertEquals("bob", response.data.author.uniqueId);
        assertEquals(Integer.valueOf(12), response.data.musicInfo.duration);
        assertEquals(0.25, response.processedTime, 0);

        // This answer's keys are already camelCase and are read back through getters.
        TikTokFirstConfig config = new Gson().fromJson("{\"success\":true,\"data\":{\"awemeId\":\"9\",\"noWaterMarkUrl\":\"u\"}}", TikTokFirstConfig.class);
        assertTrue(config.getSuccess());
        assertEquals("9", config.getData().getAwemeId());
        assertEquals("u", config.getData().getNoWaterMarkUrl());
    }
}
