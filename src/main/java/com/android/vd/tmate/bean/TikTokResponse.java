package com.android.vd.tmate.bean;

import androidx.annotation.Keep;

import json.JsonKey;

/**
 * Keys here are snake_case. Numbers use wrapper types, so a missing value stays null instead of
 * becoming 0.
 */
@Keep
public class TikTokResponse {


    @JsonKey("code")
    public Integer code;
    @JsonKey("data")
    public DataDTO data;
    @JsonKey("msg")
    public String msg;
    /**
     * A Double, so fractional values survive parsing.
     */
    @JsonKey("processed_time")
    public Double processedTime;

    @Keep
    public static class DataDTO {
        @JsonKey("author")
        public AuthorDTO author;
        @JsonKey("aweme_id")
        public String awemeId;
        @JsonKey("comment_count")
        public Integer commentCount;
        @JsonKey("cover")
        public String cover;
        @JsonKey("create_time")
        public Integer createTime;
        @JsonKey("digg_count")
        public Integer diggCount;
        @JsonKey("download_count")
        public Integer downloadCount;
        @JsonKey("duration")
        public Integer duration;
        @JsonKey("hdplay")
        public String hdplay;
        @JsonKey("id")
        public String id;
        @JsonKey("music")
        public String music;
        @JsonKey("music_info")
        public MusicInfoDTO musicInfo;
        @JsonKey("origin_cover")
        public String originCover;
        @JsonKey("play")
        public String play;
        @JsonKey("play_count")
        public Integer playCount;
        @JsonKey("region")
        public String region;
        @JsonKey("share_count")
        public Integer shareCount;
        @JsonKey("title")
        public String title;
        @JsonKey("wmplay")
        public String wmplay;

        /**
         * Kept separately for the same reason as DataDTO.
         */
        @Keep
        public static class AuthorDTO {
            @JsonKey("avatar")
            public String avatar;
            @JsonKey("id")
            public String id;
            @JsonKey("nickname")
            public String nickname;
            @JsonKey("unique_id")
            public String uniqueId;



        }

        /**
         * original is a Boolean, so it is null when not set rather than false.
         */
        @Keep
        public static class MusicInfoDTO {
            @JsonKey("album")
            public String album;
            @JsonKey("author")
            public String author;
            @JsonKey("cover")
            public String cover;
            @JsonKey("duration")
            public Integer duration;
            @JsonKey("id")
            public String id;
            @JsonKey("original")
            public Boolean original;
            @JsonKey("play")
            public String play;
            @JsonKey("title")
            public String title;


        }
    }
}
