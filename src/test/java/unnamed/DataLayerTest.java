package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dalnonix.playervideo.AppTestBase;
import com.dalnonix.playervideo.model.MyPlayListObject;
import com.dalnonix.playervideo.model.TrackObject;
import com.dalnonix.playervideo.model.VideoObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends AppTestBase {
    /**
     * Repeated below with fresh AppSettings objects to show that values persist in storage and not
     * in fields.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    static TrackObject track(String name, String key) {
        TrackObject track = new TrackObject();
        track.setName(name);
        track.setTrackIdNameSite(key);
        return track;
    }

    static VideoObject video(String id) {
        VideoObject video = new VideoObject();
        video.setVideoId(id);
        video.setTitle("Title " + id);
        return video;
    }

    @Test
    public void settingsKeepValuesAcrossInstances() {
        new AppSettings(context).setSleepTimerMillis(90_000);
        new AppSettings(context).setPlayingTrackId("7_xiami");
        AppSettings settings = new AppSettings(context);
        assertEquals(90_000, settings.getSleepTimerMillis());
        assertEquals("7_xiami", settings.getPlayingTrackId());
        // Values never set read as the empty string, and playback is allowed by default.
        assertEquals("", settings.getCurrentVideoId());
        assertTrue(settings.isPlaybackAllowed());
    }

    @Test
    public void themeNumberGivesItsColours() {
        // Themes 5 and 3 swap background and text colours. An unknown number such as 9 falls back
        // to theme id 0.
        ThemeColors light = new ThemeColors(5);
        ThemeColors dark = new ThemeColors(3);
        assertEquals(0xFFFFFFFF, light.getBackgroundColor());
        assertEquals(0xFF212121, light.getPrimaryTextColor());
        assertEquals(0xFF212121, dark.getBackgroundColor());
        assertEquals(0xFFFFFFFF, dark.getPrimaryTextColor());
        assertEquals(0xFF1565C0, dark.getToolbarColor());
        assertEquals(0, new ThemeColors(9).getThemeId());
    }

    @Test
    public void favouriteTracksComeBackNewestFirst() {
        TrackStore store = new TrackStore(context);
        TrackObject first = track("First", "1_xiami");
        first.setDuration(1);
        TrackObject second = track("Second", "2_xiami");
        second.setDuration(2);
        store.insertTrack(first);
        store.insertTrack(second);
        store.insertTrack(track("Not a favourite", "3_xiami"));

        // Favourites come back newest insert first: Second, then First. The third track is
        // inserted the same way but is not expected among them.
        ArrayList<TrackObject> favourites = new TrackDao(Database.getDatabase(context), context).getFavoriteTracks();
        assertEquals(2, favourites.size());
        assertEquals("Second", favourites.get(0).getName());
        assertEquals("First", favourites.get(1).getName());
    }

    @Test
    public void storedTrackIsFoundByItsKeyAndKeepsItsFavouriteWhenPlayed() {
        TrackStore store = new TrackStore(context);
        TrackObject favourite = track("Song", "42_xiami");
        favourite.setDuration(3);
        favourite.setPosition(12);
        store.insertTrack(favourite);
        // A second insert of the same key is ignored.
        store.insertTrack(track("Other", "42_xiami"));

        // Playing the same key again must keep the stored name, duration 3 and position 12, even
        // though this object has none of them.
        TrackObject played = track("Song", "42_xiami");
        played.setBitrate(8);
        store.updateHistory(played);

        assertTrue(store.hasTrack("42_xiami"));
        TrackObject stored = store.getTrack("42_xiami");
        assertEquals("Song", stored.getName());
        assertEquals(3, stored.getDuration());
        assertEquals(12, stored.getPosition());
        assertEquals("Song", store.getAll().get(0).getName());
        assertFalse(store.hasTrack("43_xiami"));
    }

    @Test
    public void videoHistoryComesBackWithoutTouchingFavourites() {
        VideoDao dao = new VideoDao(context);
        VideoObject favourite = video("fav");
        favourite.setLikeCount(4);
        dao.insert(favourite);
        // Same id as the favourite. getAll must show the history copy (dislikes 9), while
        // getAllVideos keeps the inserted favourite (likes 4).
        VideoObject watched = video("fav");
        watched.setDislikeCount(9);
        dao.updateHistory(watched);

        assertTrue(dao.exists("fav"));
        assertEquals("fav", dao.getAll().get(0).getVideoId());
        assertEquals(9, dao.getAll().get(0).getDislikeCount());
        assertEquals(4, dao.getAllVideos().get(0).getLikeCount());
        assertFalse(dao.exists("other"));
    }

    @Test
    public void playlistKeepsItsEntries() {
        TrackPlaylistDao playlists = new TrackPlaylistDao(context);
        MyPlayListObject playlist = new MyPlayListObject();
        playlist.setName("Road trip");
        playlists.add(playlist);
        assertTrue(playlists.contains("Road trip"));
        // Relies on add filling in the playlist id.
        assertEquals("Road trip", playlists.getItem(playlist.getId()).getName());
        assertTrue(new VideoPlaylistDao(context).getAll().isEmpty());

        TrackRepository entries = new TrackRepository(context);
        entries.addTrack(new PlaylistItem2(playlist.getId(), "abc"));
        // The same pair added twice, yet a single remove must leave hasTrack false.
        entries.addTrack(new PlaylistItem2(playlist.getId(), "abc"));
        assertTrue(entries.hasTrack(playlist.getId(), "abc"));
        entries.removeTrack(new PlaylistItem2(playlist.getId(), "abc"));
        assertFalse(entries.hasTrack(playlist.getId(), "abc"));

        // Assumes this playlist is the first row.
        playlists.removeAt(0);
        assertNull(playlists.getItem(playlist.getId()));
    }

    @Test
    public void playlistTracksKeepTheirOwnFields() {
        TrackStore store = new TrackStore(context);
        TrackObject rated = track("Rated", "5_xiami");
        rated.setRating(4);
        store.insertTrack(rated);
        // Playlist 9 comes back as the track number, and the rating stored with the track is kept.
        store.addToPlaylist(9, rated);

        TrackObject listed = store.getPlaylistTracks(9).get(0);
        assertEquals(4, listed.getRating());
        assertEquals(9, listed.getTrackNumber());
    }

    /**
     * In the test environment the prebuilt database copy fails, and open must report that as
     * SQLException.
     */
    @Test(expected = android.database.SQLException.class)
    public void openFailsWhenThePrebuiltDatabaseCannotBeCopied() {
        new Database(context).open();
    }

    @Test
    public void formatsDurationsCountsAndDates() {
        // 185 s is 3 min 5 s, so "03:05". formatTime takes milliseconds: 3,661,000 ms is 1 h 1 min
        // 1 s. 01:02:03 is 3600 + 120 + 3 = 3723 s.
        assertEquals("03:05", DurationFormatter.formatDuration(185));
        assertEquals("1:01:01", DurationFormatter.formatTime(3_661_000));
        assertEquals(3723, DurationFormatter.toSeconds("01:02:03"));
        assertEquals("1,234,567", AppUtils.formatCount(1234567));
        assertEquals("Mar 5, 2024", AppUtils.formatDate("2024-03-05T10:00:00Z"));
        // Text that is not an ISO date is passed through unchanged.
        assertEquals("3 days ago", AppUtils.formatDate("3 days ago"));
    }
}
