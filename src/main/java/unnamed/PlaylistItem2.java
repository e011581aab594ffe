package unnamed;

public class PlaylistItem2 {

    /**
     * A no-argument instance has playlist id 0 and an empty song id.
     */
    public int playlistId = 0;
    public String songId = "";

    public PlaylistItem2() {
    }

    public PlaylistItem2(int playlistId, String songId) {
        this.playlistId = playlistId;
        this.songId = songId;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public String getSongId() {
        return songId;
    }
}
