/*
 * Parcelable model of one audio track, covering several kinds of data: descriptive metadata (name,
 * artist, album, genre, year, track number), links (audio URL, image, cover, lyrics), playback
 * numbers (duration, bitrate, sample rate, start offset, volume), counters (play count, rating)
 * and a checksum string. Instances are filled through setters or the public fields, written to a
 * Parcel field by field, and rebuilt by the Parcel constructor that CREATOR calls. The write and
 * read sequences must match in order and type, so a new field must go into both at the same spot.
 */
package com.dalnonix.playervideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackObject implements Parcelable {

    /**
     * Every field except checksum starts as 0 or an empty string. checksum starts as null and only
     * gets a value by direct assignment or a parcel read.
     */
    public int id = 0;
    public String name = "";
    public String image = "";
    public String artist = "";
    public String album = "";
    public String urlMp3 = "";
    public int duration = 0;
    public int bitrate = 0;
    public String genre = "";
    public int year = 0;
    public int trackNumber = 0;
    public String trackIdNameSite = "";
    public int playCount = 0;
    public int rating = 0;
    /**
     * startOffset is what getPosition and setPosition read and write; the class has no separate
     * position field.
     */
    public int startOffset = 0;
    public int volume = 0;
    public int sampleRate = 0;
    public String lyricsUrl = "";
    public String coverUrl = "";
    public String checksum;

    public String getUrlMp3() {
        return urlMp3;
    }

    public void setUrlMp3(String url) {
        this.urlMp3 = url;
    }

    public String getTrackIdNameSite() {
        return trackIdNameSite;
    }

    public void setTrackIdNameSite(String trackIdNameSite) {
        this.trackIdNameSite = trackIdNameSite;
    }

    /**
     * Includes only id, name, image, urlMp3 and trackIdNameSite, each after the first starting on
     * a new line. For example, id 7 and name "A" begin "TrackObject{id=7\n, name='A'".
     */
    @Override
    public String toString() {
        return "TrackObject{" +
                "id=" + id +
                "\n, name='" + name + '\'' +
                "\n, image='" + image + '\'' +
                "\n, urlMp3='" + urlMp3 + '\'' +
                "\n, trackIdNameSite='" + trackIdNameSite + '\'' +
                "\n}";
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public int getTrackNumber() {

        return trackNumber;
    }

    /**
     * Returns startOffset, the same field that setPosition below stores into.
     */
    public int getPosition() {

        return startOffset;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getGenre() {
        return genre;
    }

    public int getYear() {
        return year;
    }

    public int getRating() {
        return rating;
    }

    public int getPlayCount() {
        return playCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twenty values: ints and strings in field declaration order. The Parcel
        // constructor must read the same twenty with the matching readInt or readString at each
        // position.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(urlMp3);
        dest.writeInt(duration);
        dest.writeInt(bitrate);
        dest.writeString(genre);
        dest.writeInt(year);
        dest.writeInt(trackNumber);
        dest.writeString(trackIdNameSite);
        dest.writeInt(playCount);
        dest.writeInt(rating);
        dest.writeInt(startOffset);
        dest.writeInt(volume);
        dest.writeInt(sampleRate);
        dest.writeString(lyricsUrl);
        dest.writeString(coverUrl);
        // checksum may still be null here. Parcel.writeString accepts null and readString gives it
        // back as null, so the null survives the round trip.
        dest.writeString(checksum);


    }

    public static final Parcelable.Creator<TrackObject> CREATOR = new Parcelable.Creator<TrackObject>() {
        @Override
        public TrackObject createFromParcel(Parcel source) {
            return new TrackObject(source);
        }

        @Override
        public TrackObject[] newArray(int size) {
            return new TrackObject[size];
        }
    };

    /**
     * Mirrors writeToParcel step by step. A parcel written in any other order would put values
     * into the wrong fields, or mismatch types, with no clear error.
     */
    public TrackObject(Parcel source) {
        id = source.readInt();
        name = source.readString();
        image = source.readString();
        artist = source.readString();
        album = source.readString();
        urlMp3 = source.readString();
        duration = source.readInt();
        bitrate = source.readInt();
        genre = source.readString();
        year = source.readInt();
        trackNumber = source.readInt();
        trackIdNameSite = source.readString();
        playCount = source.readInt();
        rating = source.readInt();
        startOffset = source.readInt();
        volume = source.readInt();
        sampleRate = source.readInt();
        lyricsUrl = source.readString();
        coverUrl = source.readString();
        checksum = source.readString();
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this one is
     * needed for plain creation. It leaves every field at its declared default.
     */
    public TrackObject() {
        super();
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setSampleRate(int rate) {
        this.sampleRate = rate;
    }

    /**
     * Stores into startOffset, the same field getPosition returns.
     */
    public void setPosition(int position) {
        this.startOffset = position;
    }
}
