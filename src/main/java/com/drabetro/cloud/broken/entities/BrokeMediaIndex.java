package com.drabetro.cloud.broken.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BrokeMediaIndex implements Parcelable {
    //图片
    public static final int TYPE_IMAGE = 0x2;
    //音频
    public static final int TYPE_AUDIO = 0x3;
    //视频
    public static final int TYPE_VIDEO = 0x4;
    //图片地址 或者 音频地址 或视频地址
    private String path;
    //多媒体类型
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of type then path must match the read order in the Parcel constructor,
        // or the fields would be read wrongly.
        dest.writeInt(this.type);
        dest.writeString(this.path);
    }

    public BrokeMediaIndex(int type, String path) {
        this.type = type;
        this.path = path;
    }

    /**
     * Set only by the audio constructor or setAudioTime, and shown when BrokeMediaAdapter binds an
     * audio row.
     */
    private int audioTime;
    private Bitmap bitmap;

    public BrokeMediaIndex(int type, String path, Bitmap bitmap) {
        this.type = type;
        this.path = path;
        this.bitmap = bitmap;
    }

    public BrokeMediaIndex(int type, String path, int audioTime) {
        this.type = type;
        this.path = path;
        this.audioTime = audioTime;
    }

    /**
     * Reads type then path, in the order writeToParcel wrote them; the other fields keep their
     * defaults.
     */
    protected BrokeMediaIndex(Parcel in) {
        this.type = in.readInt();
        this.path = in.readString();
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BrokeMediaIndex> CREATOR = new
            Creator<BrokeMediaIndex>() {
                @Override
                public BrokeMediaIndex createFromParcel(Parcel source) {
                    return new BrokeMediaIndex(source);
                }

                @Override
                public BrokeMediaIndex[] newArray(int size) {
                    return new BrokeMediaIndex[size];
                }
            };
}
