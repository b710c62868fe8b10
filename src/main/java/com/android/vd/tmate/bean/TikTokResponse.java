/*
 * Gson model with public fields for a response carrying code, msg, processed_time and a data
 * object with author, counts, timestamps, cover images and several media URLs (play, wmplay,
 * hdplay, music). Nested static classes hold the author and music_info objects. All numbers and
 * flags use boxed types, so a missing key stays null and can be told apart from zero or false.
 */
package com.android.vd.tmate.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TikTokResponse {


    /**
     * Boxed, so it is null when absent; unboxing it into an int then throws NullPointerException.
     */
    @SerializedName("code")
    public Integer code;
    @SerializedName("data")
    public DataDTO data;
    @SerializedName("msg")
    public String msg;
    /**
     * The snake_case JSON key maps onto the camelCase field through the annotation.
     */
    @SerializedName("processed_time")
    public Double processedTime;

    @Keep
    public static class DataDTO {
        @SerializedName("author")
        public AuthorDTO author;
        @SerializedName("aweme_id")
        public String awemeId;
        @SerializedName("comment_count")
        public Integer commentCount;
        @SerializedName("cover")
        public String cover;
        /**
         * Held as Integer, so a JSON number outside int range fails parsing instead of being
         * truncated.
         */
        @SerializedName("create_time")
        public Integer createTime;
        @SerializedName("digg_count")
        public Integer diggCount;
        @SerializedName("download_count")
        public Integer downloadCount;
        @SerializedName("duration")
        public Integer duration;
        @SerializedName("hdplay")
        public String hdplay;
        @SerializedName("id")
        public String id;
        @SerializedName("music")
        public String music;
        @SerializedName("music_info")
        public MusicInfoDTO musicInfo;
        @SerializedName("origin_cover")
        public String originCover;
        @SerializedName("play")
        public String play;
        @SerializedName("play_count")
        public Integer playCount;
        @SerializedName("region")
        public String region;
        @SerializedName("share_count")
        public Integer shareCount;
        @SerializedName("title")
        public String title;
        @SerializedName("wmplay")
        public String wmplay;

        /**
         * Static nested so Gson can instantiate it without an enclosing instance.
         */
        @Keep
        public static class AuthorDTO {
            @SerializedName("avatar")
            public String avatar;
            @SerializedName("id")
            public String id;
            @SerializedName("nickname")
            public String nickname;
            @SerializedName("unique_id")
            public String uniqueId;



        }

        @Keep
        public static class MusicInfoDTO {
            @SerializedName("album")
            public String album;
            @SerializedName("author")
            public String author;
            @SerializedName("cover")
            public String cover;
            @SerializedName("duration")
            public Integer duration;
            @SerializedName("id")
            public String id;
            /**
             * Null when the key is missing, distinct from an explicit false.
             */
            @SerializedName("original")
            public Boolean original;
            @SerializedName("play")
            public String play;
            @SerializedName("title")
            public String title;


        }
    }
}
