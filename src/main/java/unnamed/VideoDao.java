/*
 * Reads and writes rows of VideoTable through the shared database from Database.getDatabase.
 * insert and update write all ten columns via toValues, while updateHistory and updateFavorite
 * each touch one column. Every list query goes through query, which maps rows back to VideoObject
 * and adds the playlist id only for the join.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

/**
 * The stored videos in VideoTable. The fields keep the meanings the lists give them: duration holds
 * the view count, viewCount the length in seconds, likeCount the favourite order and dislikeCount
 * the history order (both positive when set).
 */
public class VideoDao {
    private final SQLiteDatabase db;

    public VideoDao(Context context) {
        db = Database.getDatabase(context);
    }

    public boolean exists(String videoId) {
        // True when at least one row has this id; the try block closes the cursor.
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM VideoTable WHERE videoId = ?", new String[]{videoId})) {
            return cursor.moveToFirst();
        }
    }

    public long insert(VideoObject video) {
        // On a constraint conflict the row is skipped and -1 is returned instead of a row id.
        return db.insertWithOnConflict("VideoTable", null, toValues(video), SQLiteDatabase.CONFLICT_IGNORE);
    }

    public int update(VideoObject video) {
        // Returns the number of rows changed, so 0 means the video is not stored.
        return db.update("VideoTable", toValues(video), "videoId = ?", new String[]{video.getVideoId()});
    }

    public int updateHistory(VideoObject video) {
        ContentValues values = new ContentValues();
        // Only the history order is written. Writing 0 takes the video out of the history lists,
        // which keep only rows above 0.
        values.put("dislikeCount", video.getDislikeCount());
        return db.update("VideoTable", values, "videoId = ?", new String[]{video.getVideoId()});
    }

    public int updateFavorite(VideoObject video) {
        ContentValues values = new ContentValues();
        values.put("likeCount", video.getLikeCount());
        return db.update("VideoTable", values, "videoId = ?", new String[]{video.getVideoId()});
    }

    /** Every played video, most recent first. */
    public ArrayList<VideoObject> getHistoryVideos() {
        // Rows with dislikeCount 0 or below are left out, whatever their other fields.
        return query("SELECT * FROM VideoTable WHERE dislikeCount > 0 ORDER BY dislikeCount DESC");
    }

    /** The playlist's videos, each carrying the playlist id in its comment count. */
    public ArrayList<VideoObject> getPlaylistVideos(int playlistId) {
        // The join adds joinTable's playlistId column, which query copies into the comment count.
        // There is no ORDER BY, so rows come in whatever order SQLite returns them.
        return query("SELECT * FROM VideoTable JOIN joinTable ON videoId = songId WHERE playlistId = ?",
                String.valueOf(playlistId));
    }

    /** The 20 most recently played videos. */
    public ArrayList<VideoObject> getAll() {
        // Uses the same filter and order as getHistoryVideos, cut to the first 20 rows.
        return query("SELECT * FROM VideoTable WHERE dislikeCount > 0 ORDER BY dislikeCount DESC LIMIT 20");
    }

    /** The favourite videos, newest first. */
    public ArrayList<VideoObject> getAllVideos() {
        // Uses likeCount the way history uses dislikeCount: only rows above 0, largest first.
        return query("SELECT * FROM VideoTable WHERE likeCount > 0 ORDER BY likeCount DESC");
    }

    /**
     * Column names match the fields one to one; commentCount is never written.
     */
    private static ContentValues toValues(VideoObject video) {
        ContentValues values = new ContentValues();
        values.put("videoId", video.getVideoId());
        values.put("title", video.getTitle());
        values.put("thumbnail", video.getThumbnail());
        values.put("description", video.getDescription());
        values.put("duration", video.getDuration());
        values.put("viewCount", video.getViewCount());
        values.put("publishedAt", video.getPublishedAt());
        values.put("quality", video.getQuality());
        values.put("likeCount", video.getLikeCount());
        values.put("dislikeCount", video.getDislikeCount());
        return values;
    }

    /**
     * Columns are found by name, so their order in the table does not matter.
     */
    private ArrayList<VideoObject> query(String sql, String... args) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                VideoObject video = new VideoObject();
                video.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
                video.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                video.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                video.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                // duration is read as a long; viewCount and the two order columns are read as
                // ints.
                video.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                video.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
                video.setPublishedAt(cursor.getString(cursor.getColumnIndex("publishedAt")));
                video.setQuality(cursor.getString(cursor.getColumnIndex("quality")));
                video.setLikeCount(cursor.getInt(cursor.getColumnIndex("likeCount")));
                video.setDislikeCount(cursor.getInt(cursor.getColumnIndex("dislikeCount")));
                // getColumnIndex gives -1 when the result has no such column, which is the case
                // for every query here except the playlist join.
                int playlistColumn = cursor.getColumnIndex("playlistId");
                if (playlistColumn >= 0) {
                    video.setCommentCount(cursor.getInt(playlistColumn));
                }
                videos.add(video);
            }
        }
        return videos;
    }
}
