/*
 * Gson model for a JSON response with code, message, success flag, time and a nested data object
 * holding author, caption, music and video fields with several media URLs. Gson fills the private
 * fields by reflection, matching the @SerializedName keys rather than the getters. Keys missing
 * from the JSON leave primitives at 0 or false and objects null. The getters and setters only read
 * and write those fields.
 */
package com.android.vd.tmate.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TikTokFirstConfig {

    /**
     * Being primitive, code reads 0 and success reads false when their keys are absent, the same
     * as explicit values.
     */
    @SerializedName("code") private int code;
    /**
     * Null when the response has no data key, so callers of getData must check before reading
     * nested fields.
     */
    @SerializedName("data") private DataBean data;
    @SerializedName("message") private String message;
    @SerializedName("success") private boolean success;
    @SerializedName("time") private String time;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Gson maps the field itself, so this getter's name has no effect on parsing.
     */
    public boolean getSuccess() {
        return success;
    }

    public String getTime() {
        return time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Static, so Gson can create it without an outer TikTokFirstConfig instance.
     */
    @Keep
    public static class DataBean {

        @SerializedName("avatar") private String avatar;
        @SerializedName("awemeId") private String awemeId;
        @SerializedName("desc") private String desc;
        @SerializedName("musicCover") private String musicCover;
        @SerializedName("musicTitle") private String musicTitle;
        @SerializedName("musicUrl") private String musicUrl;
        @SerializedName("nickName") private String nickName;

        public String getAvatar() {
            return avatar;
        }

        public String getAwemeId() {
            return awemeId;
        }

        public String getDesc() {
            return desc;
        }

        public String getMusicCover() {
            return musicCover;
        }

        public String getMusicTitle() {
            return musicTitle;
        }

        public String getMusicUrl() {
            return musicUrl;
        }

        public String getNickName() {
            return nickName;
        }

        /**
         * Null if the JSON lacked the noWaterMarkUrl key.
         */
        public String getNoWaterMarkUrl() {
            return noWaterMarkUrl;
        }

        public String getVideoCover() {
            return videoCover;
        }

        public String getWaterMarkUrl() {
            return waterMarkUrl;
        }

        /**
         * Declared after the getters; field order does not affect Gson's key-to-field mapping.
         */
        @SerializedName("noWaterMarkUrl") private String noWaterMarkUrl;
        @SerializedName("videoCover") private String videoCover;
        @SerializedName("waterMarkUrl") private String waterMarkUrl;

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAwemeId(String awemeId) {
            this.awemeId = awemeId;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setMusicCover(String musicCover) {
            this.musicCover = musicCover;
        }

        public void setMusicTitle(String musicTitle) {
            this.musicTitle = musicTitle;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setNoWaterMarkUrl(String noWaterMarkUrl) {
            this.noWaterMarkUrl = noWaterMarkUrl;
        }

        public void setVideoCover(String videoCover) {
            this.videoCover = videoCover;
        }

        public void setWaterMarkUrl(String waterMarkUrl) {
            this.waterMarkUrl = waterMarkUrl;
        }
    }
}
