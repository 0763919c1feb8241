/*
 * Represents one lesson or paper entry parsed from a server JSON object and passed between Android
 * components as a Parcelable. The JSON constructor always reads id, title, applyType and
 * trainState, using org.json defaults when they are absent. It reads fileUrl and upId only when
 * their keys exist. writeToParcel and CREATOR must write and read the six fields in the same
 * order, or values land in the wrong fields.
 */
package com.selriza.android.edu.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Lesson implements Parcelable {
    private int id;
    private String title;
    //视频地址
    private String fileUrl;
    private int up_id;
    //标识是试卷还是课程
    private int apply_type;
    private int trainState;

    /**
     * A missing fileUrl leaves the field null and a missing upId leaves 0; the URL is stored as
     * given, without the rewrite done in setFile_url.
     */
    public Lesson(JSONObject obj) {
        id = obj.optInt("id");
        title = obj.optString("title");
        apply_type = obj.optInt("applyType");
        trainState = obj.optInt("trainState");
        if (obj.has("fileUrl")) {
            fileUrl = obj.optString("fileUrl");
        }
        if (obj.has("upId"))
            up_id = obj.optInt("upId");
    }

    public Lesson() {

    }

    public int getId() {
        return id;
    }

    /**
     * Takes a boxed Integer and unboxes it, so passing null throws NullPointerException.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFile_url() {
        return fileUrl;
    }

    public int getUp_id() {
        return up_id;
    }

    public void setUp_id(int up_id) {
        this.up_id = up_id;
    }

    public int getApply_type() {
        return apply_type;
    }

    public void setApply_type(int apply_type) {
        this.apply_type = apply_type;
    }

    public int getTrainState() {
        return trainState;
    }

    public void setTrainState(int trainState) {
        this.trainState = trainState;
    }

    /**
     * URLs containing the player host are rewritten to an MP4 endpoint whose vid is the text after
     * the last "videos/" minus the final four characters; for a path ending in "videos/abc123.swf"
     * the vid becomes "abc123". Other values, including null, are stored unchanged.
     */
    public void setFile_url(String file_url) {
        if (file_url != null && file_url.contains("http://player.asdtv.com")) {
            this.fileUrl = "http://v.asdtv.com/uc/video/getMp4?vid=" + file_url.substring(file_url.lastIndexOf("videos/") + 7, file_url.length() - 4);
        } else {
            this.fileUrl = file_url;
        }
    }

    //--------------------Parcelable begin--------------------
    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(fileUrl);
        dest.writeInt(up_id);
        dest.writeInt(apply_type);
        dest.writeInt(trainState);

    }

    public static final Creator<Lesson> CREATOR = new Creator<Lesson>() {
        public Lesson createFromParcel(Parcel source) {
            Lesson item = new Lesson();
            item.id = source.readInt();
            item.title = source.readString();
            item.fileUrl = source.readString();
            item.up_id = source.readInt();
            item.apply_type = source.readInt();
            item.trainState = source.readInt();

            return item;
        }

        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };
    //--------------------Parcelable end--------------------
}
