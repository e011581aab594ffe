/*
 * Writes favourites and playlist membership for tracks and videos, then confirms each change with
 * a toast and a refresh broadcast through done. Adding to a playlist goes through choosePlaylist.
 * It offers the existing playlists in a dialog or, when there are none, falls through to the
 * new-playlist dialog. Either way the picked playlist reaches a PlaylistChosen callback. A missing
 * entry is first inserted into the track or video store, and only then linked to the playlist.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.dalnonix.playervideo.model.MyPlayListObject;
import com.dalnonix.playervideo.model.TrackObject;
import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

/**
 * Favourites and the user's playlists: each change is stored, then announced with the refresh
 * broadcast its lists listen for.
 */
public class PlaylistActions {
    /**
     * These are the same action strings that the favourite and playlist list pages return from
     * getRefreshActions.
     */
    private static final String REFRESH_FAVORITE = "action.videotube.podcast.ACTION_REFRESH_FAVORITE";
    private static final String REFRESH_MYPLAYLIST = "action.videotube.podcast.ACTION_REFRESH_MYPLAYLIST";

    /** Called with the playlist the user picked or made. */
    private interface PlaylistChosen {
        void onChosen(MyPlayListObject playlist);
    }

    /** The next favourite order number; the newest favourite has the highest. */
    private static int nextFavoriteOrder(Activity activity) {
        // Returns the stored counter and saves it plus one. With the counter at 7 this returns 7
        // and stores 8, so the next favourite gets 8.
        AppSettings settings = new AppSettings(activity);
        int order = settings.getFavoriteCounter();
        settings.setFavoriteCounter(order + 1);
        return order;
    }

    /**
     * Shows the message and sends the broadcast. Every caller invokes it only after the store has
     * been written, so listeners that reload see the new state.
     */
    private static void done(Activity activity, String message, String action) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        activity.sendBroadcast(new Intent(action));
    }

    public static void addTrackToFavorites(Activity activity, TrackObject track) {
        // The favourite order number travels in the track's duration field, so the caller's track
        // object is changed by this call.
        track.setDuration(nextFavoriteOrder(activity));
        TrackStore store = new TrackStore(activity);
        // A track that is already stored goes through updateFavorite; otherwise it is inserted
        // whole.
        if (store.hasTrack(track.getTrackIdNameSite())) {
            store.updateFavorite(track);
        } else {
            store.insertTrack(track);
        }
        done(activity, "Added to favorite", REFRESH_FAVORITE);
    }

    public static void addVideoToFavorites(Activity activity, VideoObject video) {
        // For videos the order number is carried in the like count.
        video.setLikeCount(nextFavoriteOrder(activity));
        VideoDao dao = new VideoDao(activity);
        if (dao.exists(video.getVideoId())) {
            dao.updateFavorite(video);
        } else {
            dao.insert(video);
        }
        done(activity, "Added to favorite", REFRESH_FAVORITE);
    }

    private static void addTrack(Activity activity, MyPlayListObject playlist, TrackObject track) {
        TrackStore store = new TrackStore(activity);
        // The track is stored first if it is missing, so the playlist link refers to a stored
        // track. addToPlaylist runs whether or not the track was new.
        if (!store.hasTrack(track.getTrackIdNameSite())) {
            store.insertTrack(track);
        }
        store.addToPlaylist(playlist.getId(), track);
    }

    private static void addVideo(Activity activity, MyPlayListObject playlist, VideoObject video) {
        VideoDao dao = new VideoDao(activity);
        if (!dao.exists(video.getVideoId())) {
            dao.insert(video);
        }
        // The link is a pair of playlist id and video id; removeVideoFromPlaylist builds the same
        // pair to delete it.
        new TrackRepository(activity).addTrack(new PlaylistItem2(playlist.getId(), video.getVideoId()));
    }

    public static void showAddTrackToPlaylistDialog(final Activity activity, final TrackObject track) {
        choosePlaylist(activity, new TrackPlaylistDao(activity).storage, new PlaylistChosen() {
            @Override
            public void onChosen(MyPlayListObject playlist) {
                addTrack(activity, playlist, track);
                // When no playlist existed, this runs from the new-playlist dialog. That dialog
                // then also shows "Playlist created" and sends a second refresh.
                done(activity, "Added to " + playlist.getName(), REFRESH_MYPLAYLIST);
            }
        });
    }

    public static void showAddVideoToPlaylistDialog(final Activity activity, final VideoObject video) {
        choosePlaylist(activity, new VideoPlaylistDao(activity).storage, new PlaylistChosen() {
            @Override
            public void onChosen(MyPlayListObject playlist) {
                addVideo(activity, playlist, video);
                done(activity, "Added to " + playlist.getName(), REFRESH_MYPLAYLIST);
            }
        });
    }

    public static void showNewVideoPlaylistDialog(Activity activity) {
        // There is no callback here, so the playlist is only created and announced.
        showNewPlaylistDialog(activity, new VideoPlaylistDao(activity).storage, null);
    }

    public static void showNewTrackPlaylistDialog(Activity activity) {
        showNewPlaylistDialog(activity, new TrackPlaylistDao(activity).storage, null);
    }

    /** Saves the playing queue as a new video playlist. */
    public static void saveVideoPlaylist(final Activity activity, final ArrayList<VideoObject> videos) {
        // The new-playlist dialog calls this after the playlist has its id and before its own
        // refresh broadcast. One refresh therefore covers every added video; the loops here send
        // none themselves.
        showNewPlaylistDialog(activity, new VideoPlaylistDao(activity).storage, new PlaylistChosen() {
            @Override
            public void onChosen(MyPlayListObject playlist) {
                for (VideoObject video : videos) {
                    addVideo(activity, playlist, video);
                }
            }
        });
    }

    /** Saves the playing queue as a new track playlist. */
    public static void saveTrackPlaylist(final Activity activity, final ArrayList<TrackObject> tracks) {
        showNewPlaylistDialog(activity, new TrackPlaylistDao(activity).storage, new PlaylistChosen() {
            @Override
            public void onChosen(MyPlayListObject playlist) {
                for (TrackObject track : tracks) {
                    addTrack(activity, playlist, track);
                }
            }
        });
    }

    /** Removes a track shown in a playlist; the track carries the playlist id in its track number. */
    public static void removeTrackFromPlaylist(Activity activity, TrackObject track) {
        // Track removal goes through the track store, while videos are unlinked through
        // TrackRepository.
        new TrackStore(activity).removeFromPlaylist(track.getTrackNumber(), track);
        done(activity, "Removed", REFRESH_MYPLAYLIST);
    }

    /** Removes a video shown in a playlist; the video carries the playlist id in its comment count. */
    public static void removeVideoFromPlaylist(Activity activity, VideoObject video) {
        new TrackRepository(activity).removeTrack(new PlaylistItem2(video.getCommentCount(), video.getVideoId()));
        done(activity, "Removed", REFRESH_MYPLAYLIST);
    }

    /** Lists the playlists to pick from; with none yet, asks for a new one first. */
    private static void choosePlaylist(Activity activity, PlaylistTable table, final PlaylistChosen chosen) {
        // The list is captured as final so the dialog's click index maps into the same snapshot
        // the names came from.
        final ArrayList<MyPlayListObject> playlists = table.getAll();
        if (playlists.isEmpty()) {
            // With no playlist yet, the chosen callback is handed to the create dialog, so the add
            // still completes once the user names a playlist.
            showNewPlaylistDialog(activity, table, chosen);
            return;
        }
        String[] names = new String[playlists.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = playlists.get(i).getName();
        }
        AppUtils.createDialogBuilder(activity).setTitle("Add to playlist")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index in names, and names runs parallel to
                        // playlists.
                        chosen.onChosen(playlists.get(which));
                    }
                }).show();
    }

    private static void showNewPlaylistDialog(final Activity activity, final PlaylistTable table,
                                              final PlaylistChosen created) {
        final EditText nameField = new EditText(activity);
        nameField.setSingleLine();
        AppUtils.createDialogBuilder(activity).setTitle("New playlist").setView(nameField)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed before it is checked. An empty name, or one that
                        // table.contains already finds, only shows a toast and creates nothing.
                        String name = nameField.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(activity, "Enter a name", Toast.LENGTH_SHORT).show();
                        } else if (table.contains(name)) {
                            Toast.makeText(activity, "This playlist already exists", Toast.LENGTH_SHORT).show();
                        } else {
                            MyPlayListObject playlist = new MyPlayListObject();
                            playlist.setName(name);
                            // add assigns the new row id to the playlist. The callback needs that
                            // id to link entries, so add must come before onChosen.
                            table.add(playlist);
                            if (created != null) {
                                created.onChosen(playlist);
                            }
                            done(activity, "Playlist created", REFRESH_MYPLAYLIST);
                        }
                    }
                }).show();
    }
}
