/*
 * Room entity for the post_result_info table that is also Parcelable and Cloneable. It holds what
 * one request for a post produced: URLs, title, description, a list of MediaInfo items, post and
 * user details, a request timestamp and nine spare strings. The media list is stored in one column
 * through MediaInfoListConverter and parcelled with writeTypedList. clone copies the list
 * container but shares its MediaInfo objects. The Parcel constructor reads fields in the same
 * order writeToParcel writes them, and the *Field accessors read or write the same maskUrl and
 * postUrl fields as the plain getters and setters.
 */
package com.android.vd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import app.postdb.MediaInfoListConverter;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "post_result_info")
public class PostResultInfo implements Parcelable, Cloneable {
    /**
     * Room assigns the id on insert when resultId is 0. clone copies the value, so a clone carries
     * the same id as its source.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long resultId;
    @ColumnInfo(name = "postUrl")
    public String postUrl;
    /**
     * The "" defaults apply only through the no-arg constructor. The Parcel constructor and the
     * setters can store null here.
     */
    @ColumnInfo(name = "maskUrl")
    public String maskUrl = "";
    @ColumnInfo(name = "videoTitle")
    public String videoTitle = "";
    @ColumnInfo(name = "videoDesc")
    public String videoDesc = "";
    /**
     * Starts as an empty list on new objects, and the whole list is kept in a single column
     * through MediaInfoListConverter.
     */
    @ColumnInfo(name = "downloadMedias")
    @TypeConverters(MediaInfoListConverter.class)
    public List<MediaInfo> downloadMedias = new ArrayList<>();
    @ColumnInfo(name = "postId")
    public String postId;
    @ColumnInfo(name = "tag")
    public String tag;
    @ColumnInfo(name = "userUrl")
    public String userUrl;
    @ColumnInfo(name = "userName")
    public String userName;
    @ColumnInfo(name = "userId")
    public String userId;
    @ColumnInfo(name = "requestTimeStamp")
    public long requestTimeStamp;
    @ColumnInfo(name = "reserve1")
    public String reserve1;
    @ColumnInfo(name = "reserve2")
    public String reserve2;
    @ColumnInfo(name = "reserve3")
    public String reserve3;
    @ColumnInfo(name = "reserve4")
    public String reserve4;
    @ColumnInfo(name = "reserve5")
    public String reserve5;
    @ColumnInfo(name = "reserve6")
    public String reserve6;

    @ColumnInfo(name = "reserve7")
    public String reserve7;
    @ColumnInfo(name = "reserve8")
    public String reserve8;
    @ColumnInfo(name = "reserve9")
    public String reserve9;

    public void setMaskUrl(String maskUrl) {
        this.maskUrl = maskUrl;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show up here.
     */
    public void setDownloadMedias(List<MediaInfo> downloadMedias) {
        this.downloadMedias = downloadMedias;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setRequestTimeStamp(long requestTimeStamp) {
        this.requestTimeStamp = requestTimeStamp;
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

    public void setReserve7(String reserve7) {
        this.reserve7 = reserve7;
    }

    public void setReserve8(String reserve8) {
        this.reserve8 = reserve8;
    }

    public void setReserve9(String reserve9) {
        this.reserve9 = reserve9;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    /**
     * super.clone copies every field shallowly, then downloadMedias is replaced with a new list
     * holding the same MediaInfo objects. Example: with two items, adding one to the clone leaves
     * the original at two, but editing a shared MediaInfo shows in both. If downloadMedias is
     * null, addAll throws NullPointerException.
     */
    @NonNull
    @Override
    public PostResultInfo clone() throws CloneNotSupportedException {
        // The class implements Cloneable, so Object.clone does not throw
        // CloneNotSupportedException here.
        PostResultInfo postResultInfo = (PostResultInfo) super.clone();
        postResultInfo.downloadMedias = new ArrayList<>();
        postResultInfo.getDownloadMedias().addAll(this.getDownloadMedias());
        return postResultInfo;
    }

    public long getResultId() {
        return resultId;
    }

    public String getMaskUrl() {
        return maskUrl;
    }

    public List<MediaInfo> getDownloadMedias() {
        return downloadMedias;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public long getRequestTimeStamp() {
        return requestTimeStamp;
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

    public String getReserve7() {
        return reserve7;
    }

    public String getReserve8() {
        return reserve8;
    }

    public String getReserve9() {
        return reserve9;
    }

    public String getTag() {
        return tag;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setResultId(long resultId) {
        this.resultId = resultId;
    }

    /**
     * Reads a long, four strings, the typed list, five strings, a long and nine strings, which
     * matches writeToParcel exactly.
     */
    public PostResultInfo(Parcel in) {
        resultId = in.readLong();
        postUrl = in.readString();
        maskUrl = in.readString();
        videoTitle = in.readString();
        videoDesc = in.readString();
        // createTypedArrayList rebuilds each item through MediaInfo.CREATOR and returns null when
        // a null list was written.
        downloadMedias = in.createTypedArrayList(MediaInfo.CREATOR);
        postId = in.readString();
        tag = in.readString();
        userUrl = in.readString();
        userName = in.readString();
        userId = in.readString();
        requestTimeStamp = in.readLong();
        reserve1 = in.readString();
        reserve2 = in.readString();
        reserve3 = in.readString();
        reserve4 = in.readString();
        reserve5 = in.readString();
        reserve6 = in.readString();
        reserve7 = in.readString();
        reserve8 = in.readString();
        reserve9 = in.readString();
    }

    /**
     * Used when building a result field by field; it keeps the "" and empty-list defaults.
     */
    public PostResultInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(resultId);
        dest.writeString(postUrl);
        dest.writeString(maskUrl);
        dest.writeString(videoTitle);
        dest.writeString(videoDesc);
        // writeTypedList writes the item count and then each MediaInfo through its own
        // writeToParcel; a null list is written as a count of -1.
        dest.writeTypedList(downloadMedias);
        dest.writeString(postId);
        dest.writeString(tag);
        dest.writeString(userUrl);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeLong(requestTimeStamp);
        dest.writeString(reserve1);
        dest.writeString(reserve2);
        dest.writeString(reserve3);
        dest.writeString(reserve4);
        dest.writeString(reserve5);
        dest.writeString(reserve6);
        dest.writeString(reserve7);
        dest.writeString(reserve8);
        dest.writeString(reserve9);
    }

    public static final Creator<PostResultInfo> CREATOR = new Creator<PostResultInfo>() {
        @Override
        public PostResultInfo createFromParcel(Parcel in) {
            return new PostResultInfo(in);
        }

        @Override
        public PostResultInfo[] newArray(int size) {
            return new PostResultInfo[size];
        }
    };

    /**
     * Same effect as setMaskUrl.
     */
    public void setMaskUrlField(String maskUrlField) {
        this.maskUrl = maskUrlField;
    }

    public String getMaskUrlField() {
        return maskUrl;
    }

    /**
     * Returns postUrl, the same value as getPostUrl.
     */
    public String getPostUrlField() {
        return postUrl;
    }

    public void setPostUrlField(String postUrl) {
        this.postUrl = postUrl;
    }
}
