package unnamed;

public class PlaylistItem2 {

    /**
     * A no-argument instance has code 0 and an empty message.
     */
    public int code = 0;
    public String message = "";

    public PlaylistItem2() {
    }

    public PlaylistItem2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
