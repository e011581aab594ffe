package unnamed;

/** Service addresses the app keeps hidden; they are not filled in here, so those paths reach no server. */
public class ApiEndpoints {
    public static final String TRACK_SEARCH = "";
    /**
     * Both are constants; each path reads only its own one.
     */
    public static final String searchEndpoint = "";
}
