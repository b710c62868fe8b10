/*
 * Parcelable value object describing one downloadable media item: URL, type code, MIME type, size
 * in pixels, frame rate, byte size, quality and duration strings, and six spare string slots.
 * Width and height setters take strings and parse them, keeping the old value when parsing fails.
 * writeToParcel and the Parcel constructor share one fixed field order, which starts with mimeType
 * rather than following the order the fields are declared in.
 */
package com.android.vd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {

    /**
     * Codes for mediaType. setMediaType does not check the value, so any int can be stored.
     */
    public static final int ONLY_AUDIO = 0;
    public static final int ONLY_VIDEO = 1;
    public static final int BOTH_AUDIO_VIDEO = 2;
    public static final int ONLY_IMAGE = 3;
    public static final int ONLY_GIF = 4;

    private String mUrl;
    private int mediaType;
    private String mimeType;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mFps;
    private String reserve1;
    private String reserve2;
    private String reserve3;
    private String reserve4;
    private String reserve5;
    private String reserve6;
    private long mTotalSize;
    private String quality;
    private String duration;

    public MediaInfo() {
    }

    /**
     * Mirrors writeToParcel: mimeType, mediaType, mUrl, three ints, one long, then eight strings.
     * Reordering either side shifts every later field.
     */
    public MediaInfo(Parcel in) {
        mimeType = in.readString();
        mediaType = in.readInt();
        mUrl = in.readString();
        mVideoWidth = in.readInt();
        mVideoHeight = in.readInt();
        mFps = in.readInt();
        mTotalSize = in.readLong();
        quality = in.readString();
        duration = in.readString();
        reserve1 = in.readString();
        reserve2 = in.readString();
        reserve3 = in.readString();
        reserve4 = in.readString();
        reserve5 = in.readString();
        reserve6 = in.readString();
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public String getDuration() {
        return duration;
    }

    public int getFps() {
        return mFps;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getQuality() {
        return quality;
    }

    public String getReserve1() {
        return reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public String getReserve3() {
        return reserve3;
    }

    public String getReserve4() {
        return reserve4;
    }

    public String getReserve5() {
        return reserve5;
    }

    public String getReserve6() {
        return reserve6;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFps(int fps) {
        this.mFps = fps;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public void setReserve3(String reserve3) {
        this.reserve3 = reserve3;
    }

    public void setReserve4(String reserve4) {
        this.reserve4 = reserve4;
    }

    public void setReserve5(String reserve5) {
        this.reserve5 = reserve5;
    }

    public void setReserve6(String reserve6) {
        this.reserve6 = reserve6;
    }

    public void setTotalSize(long totalSize) {
        this.mTotalSize = totalSize;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric input such as "720p".
     * The exception is caught and printed, and mVideoHeight keeps its previous value, which is 0
     * on a new object.
     */
    public void setVideoHeight(String videoHeight) {
        try {
            this.mVideoHeight = Integer.parseInt(videoHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing rule as setVideoHeight: "1280" sets 1280, while "" or null leaves mVideoWidth
     * unchanged.
     */
    public void setVideoWidth(String videoWidth) {
        try {
            this.mVideoWidth = Integer.parseInt(videoWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor that takes a Parcel must read in this same order.
        dest.writeString(mimeType);
        dest.writeInt(mediaType);
        dest.writeString(mUrl);
        dest.writeInt(mVideoWidth);
        dest.writeInt(mVideoHeight);
        dest.writeInt(mFps);
        dest.writeLong(mTotalSize);
        dest.writeString(quality);
        dest.writeString(duration);
        dest.writeString(reserve1);
        dest.writeString(reserve2);
        dest.writeString(reserve3);
        dest.writeString(reserve4);
        dest.writeString(reserve5);
        dest.writeString(reserve6);
    }
}
