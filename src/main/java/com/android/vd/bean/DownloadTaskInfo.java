/*
 * Room entity for the download_task table that also travels between components as a Parcelable.
 * Every column is a plain public field with a getter and setter. The attached MediaInfo is stored
 * through MediaInfoConverter in the database and nested as a Parcelable in parcels. The Parcel
 * constructor must read fields in the same order and with the same types that writeToParcel writes
 * them, or every later value is misread.
 */
package com.android.vd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import app.postdb.MediaInfoConverter;

@Entity(tableName = "download_task")
public class DownloadTaskInfo implements Parcelable {

    /**
     * With autoGenerate, Room treats a taskId of 0 as unset and assigns the next id on insert. The
     * inserted object keeps 0 unless the caller stores the returned id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long taskId;
    /**
     * Written by setMediaTotalSize and also by setTotalSize, which assign the same field.
     */
    @ColumnInfo(name = "mediaTotalSize")
    public long mediaTotalSize;
    @ColumnInfo(name = "haveDownloadSize")
    public long haveDownloadSize;
    @ColumnInfo(name = "taskCreateTimeStamp")
    public long taskCreateTimeStamp;
    @ColumnInfo(name = "linkUrl")
    public String linkUrl;
    /**
     * An int separate from the long primary key taskId; it is never generated here and only
     * changes through setDownloadTaskId or a parcel.
     */
    @ColumnInfo(name = "downloadTaskId")
    public int downloadTaskId;
    @ColumnInfo(name = "downloadState")
    public int downloadState;
    @ColumnInfo(name = "savePath")
    public String savePath;
    @ColumnInfo(name = "mediaFileName")
    public String mediaFileName;
    @ColumnInfo(name = "exceptionMessage")
    public String exceptionMessage;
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
    /**
     * Kept in this single column through MediaInfoConverter rather than in a table of its own.
     */
    @ColumnInfo(name = "downloadMedia")
    @TypeConverters(MediaInfoConverter.class)
    public MediaInfo downloadMedia;

    /**
     * Leaves every field at its default: 0 for numbers and null for the strings and downloadMedia.
     */
    public DownloadTaskInfo() {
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

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setTaskCreateTimeStamp(long taskCreateTimeStamp) {
        this.taskCreateTimeStamp = taskCreateTimeStamp;
    }

    public void setMediaTotalSize(long mediaTotalSize) {
        this.mediaTotalSize = mediaTotalSize;
    }

    public MediaInfo getDownloadMedia() {
        return downloadMedia;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public int getDownloadTaskId() {
        return downloadTaskId;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public long getHaveDownloadSize() {
        return haveDownloadSize;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMediaFileName() {
        return mediaFileName;
    }

    public long getMediaTotalSize() {
        return mediaTotalSize;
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

    public String getSavePath() {
        return savePath;
    }

    public long getTaskCreateTimeStamp() {
        return taskCreateTimeStamp;
    }

    public void setDownloadMedia(MediaInfo downloadMedia) {
        this.downloadMedia = downloadMedia;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadTaskId(int downloadTaskId) {
        this.downloadTaskId = downloadTaskId;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public void setHaveDownloadSize(long haveDownloadSize) {
        this.haveDownloadSize = haveDownloadSize;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMediaFileName(String mediaFileName) {
        this.mediaFileName = mediaFileName;
    }

    /**
     * Same effect as setMediaTotalSize.
     */
    public void setTotalSize(long size) {
        mediaTotalSize = size;
    }

    /**
     * Reads four longs, a string, two ints, nine strings and then the parcelable, which is the
     * exact order writeToParcel uses.
     */
    public DownloadTaskInfo(Parcel in) {
        taskId = in.readLong();
        mediaTotalSize = in.readLong();
        haveDownloadSize = in.readLong();
        taskCreateTimeStamp = in.readLong();
        linkUrl = in.readString();
        downloadTaskId = in.readInt();
        downloadState = in.readInt();
        savePath = in.readString();
        mediaFileName = in.readString();
        exceptionMessage = in.readString();
        reserve1 = in.readString();
        reserve2 = in.readString();
        reserve3 = in.readString();
        reserve4 = in.readString();
        reserve5 = in.readString();
        reserve6 = in.readString();
        // Uses MediaInfo's class loader to find MediaInfo.CREATOR; a null written by
        // writeParcelable reads back as null.
        downloadMedia = in.readParcelable(MediaInfo.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<DownloadTaskInfo> CREATOR = new Creator<DownloadTaskInfo>() {
        @Override
        public DownloadTaskInfo createFromParcel(Parcel in) {
            return new DownloadTaskInfo(in);
        }

        @Override
        public DownloadTaskInfo[] newArray(int size) {
            return new DownloadTaskInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing the order or a type here also requires changing the Parcel constructor.
        dest.writeLong(taskId);
        dest.writeLong(mediaTotalSize);
        dest.writeLong(haveDownloadSize);
        dest.writeLong(taskCreateTimeStamp);
        dest.writeString(linkUrl);
        dest.writeInt(downloadTaskId);
        dest.writeInt(downloadState);
        dest.writeString(savePath);
        dest.writeString(mediaFileName);
        dest.writeString(exceptionMessage);
        dest.writeString(reserve1);
        dest.writeString(reserve2);
        dest.writeString(reserve3);
        dest.writeString(reserve4);
        dest.writeString(reserve5);
        dest.writeString(reserve6);
        // writeParcelable records the class name and then calls MediaInfo.writeToParcel; a null
        // downloadMedia is written as a null marker.
        dest.writeParcelable(downloadMedia, flags);
    }
}
