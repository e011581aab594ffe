/*
 * Parcelable model of one playlist entry: title, author, thumbnail, link, description, position,
 * timestamp and a selection flag. writeToParcel flattens it, and CREATOR rebuilds it through the
 * Parcel constructor. A parcel carries values by position, not by name, so those two methods must
 * list the fields in the same order and with the same types.
 */
package com.dalnonix.playervideo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

public class PlaylistObject implements Parcelable {

	/**
	 * Fields start as empty strings, zero or false, so a new object holds no null strings until a
	 * setter or a parcel read stores one.
	 */
	public String title = "";
	public String author = "";
	public String thumbnailUrl = "";
	public int position = 0;
	public String url = "";
	public String description = "";
	public long timestamp = 0;
	public boolean selected = false;

	public PlaylistObject() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Parses the title as HTML and returns only its text, so tags are dropped and entities
	 * decoded. For example, "Tom &amp; <b>Jerry</b>" gives "Tom & Jerry".
	 */
	public String getPlainTitle() {
		return Html.fromHtml(title).toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(author);
		dest.writeString(thumbnailUrl);
		dest.writeInt(position);
		dest.writeString(url);
		dest.writeString(description);
		dest.writeLong(timestamp);
		// The flag travels as one byte, 1 for true and 0 for false, and the Parcel constructor
		// turns any nonzero byte back into true.
		dest.writeByte((byte) (selected ? 1 : 0));
	}

	public static final Parcelable.Creator<PlaylistObject> CREATOR = new Parcelable.Creator<PlaylistObject>() {
		@Override
		public PlaylistObject createFromParcel(Parcel source) {
			return new PlaylistObject(source);
		}

		@Override
		public PlaylistObject[] newArray(int size) {
			return new PlaylistObject[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel wrote. Reordering either side shifts every later
	 * value into the wrong field.
	 */
	public PlaylistObject(Parcel source) {
		title = source.readString();
		author = source.readString();
		thumbnailUrl = source.readString();
		position = source.readInt();
		url = source.readString();
		description = source.readString();
		timestamp = source.readLong();
		selected = source.readByte() != 0;
	}


}
