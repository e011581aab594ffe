/*
 * Parcelable model of one video. It holds identity and text (id, title, description, channel,
 * author, category, subtitle), links (thumbnail, page URL, stream URL), counters (views, likes,
 * dislikes, comments), and timing and file details (duration, length in ms, timestamp, publish
 * date, quality, format, file size, license). Objects are filled by setters or direct field
 * writes, flattened by writeToParcel and rebuilt through CREATOR by the Parcel constructor. Those
 * two methods move twenty-two values by position, so their order and types must match exactly.
 */
package com.dalnonix.playervideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoObject implements Parcelable {

    public String videoId = "";
    public String title = "";
    public String thumbnail = "";
    public String description = "";
    /**
     * duration is a long, unlike the int counters. Its setter and getter take and return long, and
     * the parcel moves it with writeLong and readLong.
     */
    public long duration = 0;
    public int viewCount = 0;
    public String channelTitle = "";
    public int likeCount = 0;
    public int dislikeCount = 0;
    public int commentCount = 0;
    /**
     * Kept as a plain string; nothing in this class parses or checks it as a date.
     */
    public String publishedAt = "";
    /**
     * lengthMs and duration are separate fields, and nothing in this class derives one from the
     * other.
     */
    public long lengthMs = 0;
    public long timestamp = 0;
    /**
     * quality and license start as "none" rather than an empty string. getQuality therefore
     * returns "none" until setQuality is called.
     */
    public String quality = "none";
    public String url = "";
    public String streamUrl = "";
    public String format = "";
    public long fileSize = 0;
    public String subtitle = "";
    public String author = "";
    public String category = "";
    public String license = "none";

    public String getDescription() {
        return description;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getQuality() {
        return quality;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Needed because the Parcel constructor removes Java's implicit default constructor. Every
     * field keeps its declared default.
     */
    public VideoObject() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(description);
        // The four long fields (duration, lengthMs, timestamp, fileSize) use writeLong and must be
        // read with readLong at the same position. Reading one as an int would shift all later
        // values.
        dest.writeLong(duration);
        dest.writeInt(viewCount);
        dest.writeString(channelTitle);
        dest.writeInt(likeCount);
        dest.writeInt(dislikeCount);
        dest.writeInt(commentCount);
        dest.writeString(publishedAt);
        dest.writeLong(lengthMs);
        dest.writeLong(timestamp);
        dest.writeString(quality);
        dest.writeString(url);
        dest.writeString(streamUrl);
        dest.writeString(format);
        dest.writeLong(fileSize);
        dest.writeString(subtitle);
        dest.writeString(author);
        dest.writeString(category);
        dest.writeString(license);
    }

    public static final Parcelable.Creator<VideoObject> CREATOR = new Parcelable.Creator<VideoObject>() {
        @Override
        public VideoObject createFromParcel(Parcel source) {
            return new VideoObject(source);
        }

        @Override
        public VideoObject[] newArray(int size) {
            return new VideoObject[size];
        }
    };

    /**
     * Reads the twenty-two values in the exact order writeToParcel writes them. A field added on
     * one side only would misalign every value after it.
     */
    public VideoObject(Parcel source) {
        videoId = source.readString();
        title = source.readString();
        thumbnail = source.readString();
        description = source.readString();
        duration = source.readLong();
        viewCount = source.readInt();
        channelTitle = source.readString();
        likeCount = source.readInt();
        dislikeCount = source.readInt();
        commentCount = source.readInt();
        publishedAt = source.readString();
        lengthMs = source.readLong();
        timestamp = source.readLong();
        quality = source.readString();
        url = source.readString();
        streamUrl = source.readString();
        format = source.readString();
        fileSize = source.readLong();
        subtitle = source.readString();
        author = source.readString();
        category = source.readString();
        license = source.readString();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public long getDuration() {
        return duration;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Takes a long to match the field, so callers holding an int widen automatically.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getVideoId() {
        return videoId;
    }
}
