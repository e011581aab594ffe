/*
 * Wraps the YouTube Data API client and a suggestion endpoint to turn queries and playlist ids
 * into lists of VideoObject and PlaylistObject. Each listing call first collects ids and titles,
 * then a second request (fillVideoDetails or fillPlaylistDetails) loads details for the whole
 * batch at once. The last search or playlist-items request and the nextPageToken field live on the
 * instance. The next* methods must therefore follow their matching first-page call, and they share
 * one token across every kind of listing. Most failures are printed and turned into empty or
 * partial lists rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.text.Html;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.dalnonix.playervideo.model.PlaylistObject;
import com.dalnonix.playervideo.model.VideoObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class YouTubeRepository {
    /**
     * Static, so every instance builds its client on the same transport and JSON factory.
     */
    public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    public static final JsonFactory JSON_FACTORY = new JacksonFactory();
    /**
     * Shared paging cursor. Every first-page and next-page call writes it, whichever ran last, and
     * both nextSearch methods and nextPlaylistVideos read it. It starts empty; after a response
     * without a further page it holds whatever getNextPageToken returned, which may be null.
     */
    public String nextPageToken = "";
    public Context context;
    public YouTube youtube;
    /**
     * Set by searchVideos or searchPlaylists so the nextSearch methods can resend it with a new
     * page token; null until one of those runs.
     */
    public YouTube.Search.List searchRequest;
    /**
     * Set by getPlaylistVideos for nextPlaylistVideos; null before that call.
     */
    public YouTube.PlaylistItems.List playlistItemsRequest;

    public YouTubeRepository(Context context) {
        this.context = context;
        // Building the client here matters because searchPlaylists uses youtube without calling
        // initYouTube itself.
        initYouTube();
    }

    /**
     * Returns each suggestion as a StringHolder. If the request or body read fails it returns
     * null. If parsing fails midway it returns the items gathered so far, possibly none, so
     * callers must handle both outcomes.
     */
    public static List<StringHolder> fetchSuggestions(String query) {
        List<StringHolder> list = null;
        try {
            // The query is URL-encoded as UTF-8 so spaces and symbols survive in the q parameter,
            // e.g. "a b&c" becomes "a+b%26c".
            String url = String.format( "http://suggestqueries.google.com/complete/search?hl=en&ds=yt&client=youtube&hjson=t&cp=1&q=%s&format=5&alt=json", URLEncoder.encode( query, "UTF-8" ) );
            final OkHttpClient httpClient = new OkHttpClient();
            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url( url );
            // execute() blocks until the response arrives, so this must run off Android's main
            // thread.
            Response httpResponse = httpClient.newCall( httpRequestBuilder.build() ).execute();
            String response = httpResponse.body().string();
            list = new ArrayList<>();
            JSONArray a = new JSONArray( response );
            // The suggestions sit at index 1 of the top-level array; each is an array whose first
            // element is the text.
            a = a.getJSONArray( 1 );
            for (int i = 0; i < a.length(); i++) {
                String text = a.getJSONArray( i ).getString( 0 );
                // Decodes HTML entities in the suggestion text, e.g. "&amp;" becomes "&".
                String value = Html.fromHtml( text ).toString();
                StringHolder holder = new StringHolder();
                holder.setValue( value );
                list.add( holder );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // Turns an ISO 8601 duration such as PT1H2M3S into "HH:MM:SS" and hands it to DurationFormatter.toSeconds.
    public static int isoDurationToSeconds(String iso) {
        // When no H is present the string has no hours field. PT45S gives "00:45" and PT4M5S gives
        // "04:05", so toSeconds then receives two fields, not three.
        String curr = "";
        boolean h = false, m = false, s = false;
        // The flags decide where each field starts: after T if no earlier unit is present,
        // otherwise after the previous unit's letter.
        h = iso.contains( "H" );
        m = iso.contains( "M" );
        s = iso.contains( "S" );
        // Trace for PT1H2M3S: hours "1" becomes "01:", minutes between H and M give "01:02:", and
        // seconds between M and S give "01:02:03".
        if (h) {
            curr = iso.substring( iso.indexOf( "T" ) + 1, iso.indexOf( "H" ) );
            // Single digits are padded; longer values pass through unchanged, e.g. "12" stays
            // "12".
            if (curr.length() == 1)
                curr = "0" + curr;
            curr = curr + ":";
        }
        if (m) {
            String minutes;
            if (h)
                minutes = iso.substring( iso.indexOf( "H" ) + 1, iso.indexOf( "M" ) );
            else
                minutes = iso.substring( iso.indexOf( "T" ) + 1, iso.indexOf( "M" ) );

            if (minutes.length() == 1)
                minutes = "0" + minutes;
            curr = curr + minutes + ":";
        } else {
            // An absent minutes part still emits "00:", so PT1H5S becomes "01:00:05".
            curr += "00:";
        }
        if (s) {
            if (h) {

                if (m) {
                    String f = iso.substring( iso.indexOf( "M" ) + 1, iso.indexOf( "S" ) );
                    if (f.length() == 1)
                        f = "0" + f;
                    curr += f;

                } else {

                    String f = iso.substring( iso.indexOf( "H" ) + 1, iso.indexOf( "S" ) );
                    if (f.length() == 1)
                        f = "0" + f;
                    curr += f;

                }
            } else if (m) {
                String f = iso.substring( iso.indexOf( "M" ) + 1, iso.indexOf( "S" ) );
                if (f.length() == 1)
                    f = "0" + f;

                curr += f;
            } else {
                String f = iso.substring( iso.indexOf( "T" ) + 1, iso.indexOf( "S" ) );
                if (f.length() == 1)
                    f = "0" + f;

                curr += f;
            }
        } else {
            // An absent seconds part still emits "00", so PT2M becomes "02:00".
            curr += "00";
        }

        return DurationFormatter.toSeconds( curr );

    }

    /**
     * Returns the token from whichever listing ran last, which is not necessarily a search.
     */
    public String getPageToken() {
        return nextPageToken;
    }

    /**
     * Creates the client once; later calls do nothing. Because the method is final, no subclass
     * can override it, so the constructor's call always runs this body.
     */
    public final void initYouTube() {
        if (youtube == null) {
            // This object is used to make YouTube Data API requests. The last
            // argument is required, but since we don't need anything
            // initialized when the HttpRequest is initialized, we override
            // the interface and provide a no-op function.
            youtube = new YouTube.Builder( HTTP_TRANSPORT, JSON_FACTORY, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {
                }
            } ).setApplicationName( "MusicTube" ).build();
        }
    }

    /**
     * Runs a first-page video search and replaces searchRequest and nextPageToken, which resets
     * paging for nextSearchVideos. Result order and titles come from fillVideoDetails. If that
     * second request fails, the method returns an empty list even when the search itself
     * succeeded.
     */
    public ArrayList<VideoObject> searchVideos(String query) {
        ArrayList<VideoObject> results = new ArrayList<>();
        initYouTube();
        AppSettings settings = new AppSettings( context );
        try {
            // The 'search' method call identifies the API endpoint that will be invoked.
            searchRequest = youtube.search().list( Collections.singletonList( "id,snippet" ) );
            searchRequest.setQ( query );
            {
                // The key is read from ApiKeys.getSavedQuery for every request rather than cached
                // on the instance.
                searchRequest.setKey(
                        (ApiKeys.getSavedQuery( context ) ) );
                searchRequest.setOrder( "relevance" );
                searchRequest.setType( Collections.singletonList( "video" ) );
                searchRequest.setVideoCategoryId( "10" );
                // Restricts the response to paging data and id plus snippet, so reading any other
                // field below requires widening this mask.
                searchRequest.setFields( "pageInfo,nextPageToken,items(id,snippet)" );
                searchRequest.setMaxResults( 20L  );
            }


            SearchListResponse response = searchRequest.execute();
            nextPageToken = response.getNextPageToken();
            response.getPageInfo().getTotalResults().intValue();

            // Keep each search result whose kind is youtube#video.
            List<SearchResult> searchResults = response.getItems();
            if (searchResults != null) {
                for (SearchResult searchResult : searchResults) {
                    ResourceId rId = searchResult.getId();
                    if ((rId.getKind().equals( "youtube#video" ))) {
                        VideoObject video = new VideoObject();
                        video.setVideoId( rId.getVideoId() );
                        video.setTitle(searchResult.getSnippet().getTitle());
                        results.add( video );
                    }
                }
            }
            // fillVideoDetails returns new objects, so only the videos it returns survive, and
            // they come back in its order.
            results = fillVideoDetails( results );


        } catch (GoogleJsonResponseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Called even after a failure, with 0 or the count of whatever was gathered.
        onResultCount(results.size());
        return results;
    }

    // Hook called with the number of results; does nothing here.
    public void onResultCount(int size)
    {
        return;
    }

    /**
     * Runs a first-page playlist search and replaces searchRequest and nextPageToken. Each
     * PlaylistObject keeps its playlist id in the author field, which fillPlaylistDetails then
     * uses to match detail records.
     */
    public ArrayList<PlaylistObject> searchPlaylists(String query) {
        ArrayList<PlaylistObject> results = new ArrayList<>();
        try {
            // The 'search' method call identifies the API endpoint that will be invoked.
            searchRequest = youtube.search().list( Collections.singletonList( "id,snippet" ) );
            searchRequest.setQ( query );
            {
                searchRequest.setKey(
                        (ApiKeys.getSavedQuery( context ) ) );
                searchRequest.setOrder( "relevance" );
                searchRequest.setType( Collections.singletonList( "playlist" ) );
                // No field mask is set here, so the full search snippet comes back.
                searchRequest.setMaxResults( 20L );
            }


            SearchListResponse response = searchRequest.execute();
            nextPageToken = response.getNextPageToken();
            response.getPageInfo().getTotalResults().intValue();


            // Keep each search result whose kind is youtube#playlist.
            List<SearchResult> searchResults = response.getItems();
            if (searchResults != null) {
                for (SearchResult searchResult : searchResults) {
                    ResourceId rId = searchResult.getId();
                    if ((rId.getKind().equals( "youtube#playlist" ))) {
                        PlaylistObject video = new PlaylistObject();
                        try {
                            video.setTitle( searchResult.getSnippet().getTitle() );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The playlist id goes into the author field. fillPlaylistDetails
                            // matches on getAuthor, so storing it anywhere else breaks the detail
                            // lookup.
                            video.setAuthor( rId.getPlaylistId() );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        results.add( video );
                    }
                }
                // Fills the same objects in place, so the return value is not needed. It is
                // skipped when items is null, which leaves the list empty.
                fillPlaylistDetails( results );
            }


        } catch (GoogleJsonResponseException e) {
            System.err.println( "There was a service error: " + e.getDetails().getCode() + " : "
                    + e.getDetails().getMessage() );
        } catch (IOException e) {
            System.err.println( "There was an IO error: " + e.getCause() + " : " + e.getMessage() );
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return results;
    }

    /**
     * Lists the first page, up to 20 items, of a playlist and keeps playlistItemsRequest and
     * nextPageToken for nextPlaylistVideos. Any exception is printed and the method returns
     * whatever results holds at that point.
     */
    public ArrayList<VideoObject> getPlaylistVideos(String playListId) {
        ArrayList<VideoObject> results = new ArrayList<>();
        initYouTube();

        try {
            playlistItemsRequest = youtube.playlistItems().list( Collections.singletonList( "snippet" ) );

            playlistItemsRequest.setKey(
                    (ApiKeys.getSavedQuery( context ) ) );
            playlistItemsRequest.setPlaylistId( playListId );


            // Only title and resourceId of each snippet are requested. The video id used below
            // lives in snippet.resourceId, not in the item's own id.
            playlistItemsRequest.setFields( "pageInfo,nextPageToken,items(id,snippet/title,snippet/resourceId)" );
            playlistItemsRequest.setMaxResults( 20L );


            PlaylistItemListResponse response = playlistItemsRequest.execute();
            nextPageToken = response.getNextPageToken();
            response.getPageInfo().getTotalResults().intValue();
            List<PlaylistItem> searchResults = response.getItems();
            if (searchResults != null) {
                for (PlaylistItem searchResult : searchResults) {
                    ResourceId rId = searchResult.getSnippet().getResourceId();
                    // Entries whose resource is not a video are dropped.
                    if ((rId.getKind().equals( "youtube#video" ))) {
                        VideoObject video = new VideoObject();
                        video.setVideoId( rId.getVideoId() );
                        video.setTitle( searchResult.getSnippet().getTitle() );
                        results.add( video );
                    }
                }
                // Replaced by detailed copies; a failed detail call leaves an empty list.
                results = fillVideoDetails( results );
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;

    }

    /**
     * Fetches the following page with the request kept by getPlaylistVideos and the shared token.
     * Called before getPlaylistVideos, playlistItemsRequest is null; the resulting exception is
     * caught and an empty list returned. If another listing ran in between, its token is sent with
     * this request.
     */
    public ArrayList<VideoObject> nextPlaylistVideos() {
        ArrayList<VideoObject> results = new ArrayList<>();
        try {
            playlistItemsRequest.setPageToken( nextPageToken );

            PlaylistItemListResponse response = playlistItemsRequest.execute();
            nextPageToken = response.getNextPageToken();


            // Keep each playlist item whose kind is youtube#video.
            List<PlaylistItem> searchResults = response.getItems();
            if (searchResults != null) {
                for (PlaylistItem searchResult : searchResults) {
                    ResourceId rId = searchResult.getSnippet().getResourceId();
                    if ((rId.getKind().equals( "youtube#video" ))) {
                        VideoObject video = new VideoObject();
                        video.setVideoId( rId.getVideoId() );
                        video.setTitle( searchResult.getSnippet().getTitle() );
                        results.add( video );
                    }
                }
                results = fillVideoDetails( results );
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    // Loads full details for the given videos in one request and returns them as new objects.
    public ArrayList<VideoObject> fillVideoDetails(ArrayList<VideoObject> results) {
        // Builds fresh objects from the videos endpoint and reads the input objects only for their
        // ids. Titles from the earlier listing are therefore replaced by those in the detail
        // response.
        ArrayList<VideoObject> resultsFilled = new ArrayList<>();
        try {
            initYouTube();

            YouTube.Videos.List videosRequest = youtube.videos().list( Collections.singletonList( "id,snippet,statistics,contentDetails" ) );
            videosRequest.setKey(
                    (ApiKeys.getSavedQuery( context ) ) );
            // Joins the ids into one comma-separated string, e.g. ids a and b give "a,b,". It is
            // sent as a single id value, so the whole batch needs one request.
            String l = "";
            for (int i = 0; i < results.size(); i++) {
                l += results.get( i ).getVideoId() + ",";
            }
            videosRequest.setId( Collections.singletonList( l ) );
            videosRequest.setFields( "items(id,snippet,statistics,contentDetails)" );
            videosRequest.setMaxResults( 20L );
            VideoListResponse response = videosRequest.execute();
            List<Video> videos = response.getItems();
            // An empty or absent item list yields an empty result, not the input list.
            if (videos != null && videos.size() > 0) {
                for (int i = 0; i < videos.size(); i++) {
                    Video singleVideo = videos.get( i );
                    VideoObject video = new VideoObject();
                    // Each field has its own try, so one absent value, such as thumbnails, loses
                    // only that field and the video is still kept.
                    try {
                        video.setVideoId( singleVideo.getId() );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        video.setDescription( singleVideo.getSnippet().getChannelTitle() );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        video.setTitle( singleVideo.getSnippet().getTitle() );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Uses the medium thumbnail only, with no fallback to the default one as
                        // fillPlaylistDetails has.
                        video.setThumbnail( singleVideo.getSnippet().getThumbnails().getMedium().getUrl().toString() );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        video.setViewCount( isoDurationToSeconds( singleVideo.getContentDetails().getDuration() ) );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        video.setDuration( singleVideo.getStatistics().getViewCount().longValue() );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Stored as the DateTime's string form.
                        video.setPublishedAt( singleVideo.getSnippet().getPublishedAt().toString() );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        video.setUrl( singleVideo.getSnippet().getChannelId() );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        video.setQuality( singleVideo.getSnippet().getLiveBroadcastContent() );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    resultsFilled.add( video );
                }

            }

        } catch (GoogleJsonResponseException e) {
            System.err.println( "There was a service error: " + e.getDetails().getCode() + " : "
                    + e.getDetails().getMessage() );
        } catch (IOException e) {
            System.err.println( "There was an IO error: " + e.getCause() + " : " + e.getMessage() );
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Empty whenever the request itself fails.
        return resultsFilled;
    }

    /**
     * Fetches the next page of the last search through searchRequest. setPageToken runs outside
     * the try, so calling this before either search method throws a NullPointerException to the
     * caller. Inside the try only IOException is caught. If the last search was for playlists,
     * every item is filtered out here as not being a video.
     */
    public ArrayList<VideoObject> nextSearchVideos() {
        ArrayList<VideoObject> results = new ArrayList<>();
        {

            searchRequest.setPageToken( nextPageToken );
            try {

                SearchListResponse response = searchRequest.execute();
                nextPageToken = response.getNextPageToken();


                // Keep each search result whose kind is youtube#video.
                List<SearchResult> searchResults = response.getItems();
                if (searchResults != null) {
                    for (SearchResult searchResult : searchResults) {
                        ResourceId rId = searchResult.getId();
                        if ((rId.getKind().equals( "youtube#video" ))) {
                            VideoObject video = new VideoObject();
                            video.setVideoId( rId.getVideoId() );
                            video.setTitle( searchResult.getSnippet().getTitle() );
                            results.add( video );
                        }
                    }
                }
                // Called even when items is null, unlike in the playlist methods.
                results = fillVideoDetails( results );


            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Reports the page's count through the same hook as searchVideos.
        onResultCount(results.size());
        return results;
    }

    // Fills in channel, item count, title and thumbnail of the given playlists in place.
    public final ArrayList<PlaylistObject> fillPlaylistDetails(ArrayList<PlaylistObject> results) {

        // Mutates the entries of the given list and returns that same list, so callers may ignore
        // the return value.
        try {
            initYouTube();

            YouTube.Playlists.List videosRequest = youtube.playlists().list( Collections.singletonList( "id,snippet,contentDetails" ) );
            videosRequest.setKey(
                    (ApiKeys.getSavedQuery( context ) ) );
            // Ids come from getAuthor and are joined as in fillVideoDetails, e.g. "p1,p2,".
            String l = "";
            for (int i = 0; i < results.size(); i++) {
                l += results.get( i ).getAuthor() + ",";
            }
            videosRequest.setId( Collections.singletonList( l ) );
            videosRequest.setFields( "items(id,snippet,contentDetails)" );
            videosRequest.setMaxResults( 20L );
            PlaylistListResponse response = videosRequest.execute();
            List<Playlist> videos = response.getItems();
            if (videos != null && videos.size() > 0) {
                for (int i = 0; i < videos.size(); i++) {
                    Playlist singleVideo = videos.get( i );
                    // Each detail record is matched against every entry with the same id, so
                    // duplicate playlists all get filled. The cost grows as records times entries,
                    // and both are capped at 20 by the requests here.
                    for (int j = 0; j < results.size(); j++) {
                        // An entry whose author is null throws here, and the outer catch ends the
                        // whole fill, leaving later entries as they were.
                        if (results.get( j ).getAuthor().equals( singleVideo.getId() )) {


                            try {
                                results.get( j ).setUrl( singleVideo.getSnippet().getChannelTitle() );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The item count is parsed from its string form, e.g. 42 gives 42.
                                // A count beyond int range fails parseInt and leaves the position
                                // unset.
                                results.get( j ).setPosition( Integer.parseInt( singleVideo.getContentDetails().getItemCount().toString() ) );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                results.get( j ).setTitle( singleVideo.getSnippet().getTitle() );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Prefers the medium thumbnail and falls back to the default one.
                                // If that is absent too, the exception from the catch block
                                // escapes to the outer handler and stops filling the remaining
                                // records.
                                results.get( j ).setThumbnailUrl( singleVideo.getSnippet().getThumbnails().getMedium().getUrl() );
                            } catch (Exception e) {
                                results.get( j ).setThumbnailUrl( singleVideo.getSnippet().getThumbnails().getDefault().getUrl() );
                                e.printStackTrace();
                            }


                        }

                    }



                }


            }

        } catch (GoogleJsonResponseException e) {
            System.err.println( "There was a service error: " + e.getDetails().getCode() + " : "
                    + e.getDetails().getMessage() );
        } catch (IOException e) {
            System.err.println( "There was an IO error: " + e.getCause() + " : " + e.getMessage() );
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return results;
    }

    /**
     * Fetches the next page of the last search as playlists. As in nextSearchVideos, setPageToken
     * is outside the try and only IOException is caught inside it. After a video search, no item
     * matches the playlist kind.
     */
    public ArrayList<PlaylistObject> nextSearchPlaylists() {

        ArrayList<PlaylistObject> results = new ArrayList<>();
        {

            searchRequest.setPageToken( nextPageToken );
            try {

                SearchListResponse response = searchRequest.execute();
                nextPageToken = response.getNextPageToken();


                // Keep each search result whose kind is youtube#playlist.
                List<SearchResult> searchResults = response.getItems();
                if (searchResults != null) {
                    for (SearchResult searchResult : searchResults) {
                        ResourceId rId = searchResult.getId();
                        if ((rId.getKind().equals( "youtube#playlist" ))) {
                            PlaylistObject video = new PlaylistObject();
                            try {
                                video.setTitle( searchResult.getSnippet().getTitle() );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                video.setAuthor( rId.getPlaylistId() );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            results.add( video );
                        }
                    }
                    // Fills the entries in place only when items came back.
                    fillPlaylistDetails( results );
                }


            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return results;
    }


}
