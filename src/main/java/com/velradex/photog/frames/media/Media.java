/*
 * Carries a saved item's id, URI string and name between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: a presence byte then
 * the id, then uri, then name. CREATOR rebuilds each instance through that constructor, and any
 * field added later must be written and read at matching positions.
 */
package com.velradex.photog.frames.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved image or GIF as handed to the share screen and the Creations grid: its MediaStore id,
 * its content URI (as a string) and its file name.
 */
public class Media implements Parcelable {
    private Long id;
    private String uri;
    private String name;

    public Media() {
    }

    protected Media(Parcel in) {
        // A 0 byte marks a null id with no long after it, so the long is read only when the byte
        // is non-zero; this mirrors the branch in writeToParcel.
        id = in.readByte() == 0 ? null : in.readLong();
        uri = in.readString();
        name = in.readString();
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public Long getId() {
        return id;
    }

    /**
     * Takes a primitive long, so this setter can never put the id back to null; only the
     * no-argument constructor or a 0 presence byte leaves it null.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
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
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(uri);
        dest.writeString(name);
    }
}
