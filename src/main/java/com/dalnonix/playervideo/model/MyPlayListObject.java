/*
 * MyPlayListObject is a Parcelable pair of a playlist id and name, carried in intents and bundles;
 * MainActivity reads one from the "playlistObject" extra.
 */
package com.dalnonix.playervideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A playlist the user made (or a built-in one such as History): its id and name. */
public class MyPlayListObject implements Parcelable {
    private int id;
    /**
     * name starts empty only through the no-argument constructor. A parcel holding a null string
     * leaves it null.
     */
    private String name = "";

    public MyPlayListObject() {
    }

    /**
     * Fields are read in the order writeToParcel writes them, the int and then the string, so the
     * two methods must change together.
     */
    protected MyPlayListObject(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<MyPlayListObject> CREATOR = new Creator<MyPlayListObject>() {
        @Override
        public MyPlayListObject createFromParcel(Parcel in) {
            return new MyPlayListObject(in);
        }

        @Override
        public MyPlayListObject[] newArray(int size) {
            return new MyPlayListObject[size];
        }
    };
}
