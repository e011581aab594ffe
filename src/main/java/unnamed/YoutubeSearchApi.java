/*
 * Searches YouTube for videos and playlists, loads the videos of a playlist, and pages through
 * each kind of result. The blocking methods download a results or playlist page over HTTP, post
 * its raw HTML as the form field "content" to an endpoint obtained from AppUtils.resolveString,
 * and parse the JSON that comes back. The Async methods instead give a request object and
 * parameters to an HttpCacheLoader and parse the JSON string its callback delivers. In both cases
 * each element of the "results" array becomes a VideoObject or PlaylistObject, and the optional
 * "nextPageUrl" is handed back with the list so the caller can pass it to the matching next-page
 * method. The class keeps no fields; each call creates its own client or loader and its own result
 * list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dalnonix.playervideo.model.PlaylistObject;
import com.dalnonix.playervideo.model.VideoObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only; results never come back as return values but always through a
 * VideoResultListener or PlaylistResultListener.
 */
public class YoutubeSearchApi {

    /**
     * Blocking first-page video search; execute() waits on the network, so on Android this must
     * run off the main thread. query and param are joined into the URL as given, without encoding.
     * The listener is called once on the calling thread, unless an unchecked exception escapes the
     * try.
     */
    public static void searchVideos(String query, String param, VideoResultListener listener) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        // Stays null when the reply is empty, has no nextPageUrl, or a step fails, so the caller
        // gets null rather than a stale page link.
        String nextUrl = null;
        try {
            String url = "https://www.youtube.com/results?search_query=" + query + param;
            // The HTML of the results page is not examined here; it is sent whole to the parsing
            // endpoint below.
            String content = fetchPage(url);

            // Address of the service that turns page HTML into the JSON read below.
            String link = AppUtils.resolveString("");
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            // The whole page travels in this one form field, so the POST body is about as large as
            // the downloaded page.
            formBodyBuilder.add("content", content);
            FormBody formBody = formBodyBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(link);
            builder.post(formBody);
            // string() reads the full reply into memory. A missing body would raise
            // NullPointerException, which the IOException|JSONException handler does not catch, so
            // the listener would not be called.
            String result = client.newCall(builder.build()).execute().body().string();

            // An empty or null reply skips parsing, and the listener receives an empty list and a
            // null next URL.
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);

                // A missing or non-array "results" throws JSONException, which jumps to the catch
                // with whatever has been collected so far.
                JSONArray dataArray = jsonObject.getJSONArray("results");
                if (dataArray.length() > 0) {
                    // Every element needs all eight keys, with numeric duration and view. The
                    // first element that fails throws and ends the loop, keeping the items already
                    // added before it.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject element = dataArray.getJSONObject(i);
                        String id = element.getString("id");
                        String title = element.getString("title");
                        String author = element.getString("user");
                        String thumbnail = element.getString("image");
                        int duration = element.getInt("duration");
                        String livebroadcast = element.getString("date");
                        String description = element.getString("description");
                        long view = element.getLong("view");

                        // Fields are stored as follows: user into description, duration into view
                        // count, description into channel title, and view into duration. The other
                        // full video parsers use the same mapping, so a change here must be
                        // repeated in each of them.
                        VideoObject videoObj = new VideoObject();
                        videoObj.setVideoId(id);
                        videoObj.setDescription(author);
                        videoObj.setViewCount(duration);
                        videoObj.setThumbnail(toMediumThumbnail(thumbnail));
                        videoObj.setTitle(title);
                        videoObj.setPublishedAt(livebroadcast);
                        videoObj.setChannelTitle(description);
                        videoObj.setDuration(view);
                        // A duration of 0 or less marks the item live; for example, 0 sets quality
                        // to "live", while 245 leaves quality untouched.
                        if (duration <= 0) {
                            videoObj.setQuality("live");
                        }
                        videos.add(videoObj);
                    }
                }

                // nextPageUrl is optional. Any exception here leaves nextUrl null but keeps the
                // videos already parsed.
                try {
                    nextUrl = jsonObject.getString("nextPageUrl");
                } catch (Exception ignored) {
                }
            }
        } catch (IOException | JSONException e) {
            // The failure is only logged; the listener below still runs with the partial list.
            e.printStackTrace();
        }
        // Reached on success and after a checked failure alike.
        listener.onVideos(videos, nextUrl);
    }

    /**
     * Non-blocking version of searchVideos. HttpCacheLoader performs the request described by the
     * request and params objects and returns a JSON string in onResult, which is parsed exactly as
     * in the blocking method.
     */
    public static void searchVideosAsync(Context context, String query, VideoResultListener listener) {
        final HttpCacheLoader cacheLoader = new HttpCacheLoader(context);

        // The query is set and the next-page URL is null here; searchNextVideosAsync passes the
        // reverse.
        SearchVideosRequest searchVideosCall = new SearchVideosRequest(query, null);
        // Passes the same 0 as searchNextVideosAsync; the playlist searches pass 1.
        SearchRequestParams requestParams = new SearchRequestParams(context, 0);
        cacheLoader.fetch(searchVideosCall, requestParams, new HttpCacheLoader.ResultCallback() {
            @Override
            public void onResult(HttpCacheLoader loader, Exception err, Object result) {
                // err is never read. A null result survives the cast, then counts as empty, so a
                // failed load reaches the listener as an empty list with a null next URL.
                String resultString = (String) result;

                ArrayList<VideoObject> videos = new ArrayList<>();
                String nextUrl = null;
                try {
                    if (!TextUtils.isEmpty(resultString)) {
                        JSONObject jsonObject = new JSONObject(resultString);
                        JSONArray dataArray = jsonObject.getJSONArray("results");
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject element = dataArray.getJSONObject(i);
                                String id = element.getString("id");
                                String title = element.getString("title");
                                String author = element.getString("user");
                                String thumbnail = element.getString("image");
                                int duration = element.getInt("duration");
                                String livebroadcast = element.getString("date");
                                String description = element.getString("description");
                                long view = element.getLong("view");

                                // Same field mapping as searchVideos, including duration into view
                                // count and view into duration.
                                VideoObject videoObj = new VideoObject();
                                videoObj.setVideoId(id);
                                videoObj.setDescription(author);
                                videoObj.setViewCount(duration);
                                videoObj.setThumbnail(YoutubeSearchApi.toMediumThumbnail(thumbnail));
                                videoObj.setTitle(title);
                                videoObj.setPublishedAt(livebroadcast);
                                videoObj.setChannelTitle(description);
                                videoObj.setDuration(view);
                                // Same live rule: a duration of 0 or less sets quality to "live".
                                if (duration <= 0) {
                                    videoObj.setQuality("live");
                                }
                                videos.add(videoObj);
                            }
                        }
                        // A missing nextPageUrl is swallowed so the parsed list is still
                        // delivered.
                        try {
                            nextUrl = jsonObject.getString("nextPageUrl");
                        } catch (Exception ignored) {
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; the listener call below runs after it.
                    e.printStackTrace();
                }

                listener.onVideos(videos, nextUrl);
            }
        });
    }

    /**
     * Blocking first-page playlist search with the same fetch, post and parse steps as
     * searchVideos.
     */
    public static void searchPlaylists(String term, PlaylistResultListener listener) {
        ArrayList<PlaylistObject> playlists = new ArrayList<>();
        String nextUrl = null;
        try {
            String link = AppUtils.resolveString("");
            // The term is joined unencoded. The fixed suffix is a percent-encoded comma and space
            // followed by the word playlist, which narrows the search text.
            String url = "https://www.youtube.com/results?search_query=" + term + "%2C+playlist";
            String content = fetchPage(url);
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            formBodyBuilder.add("content", content);
            FormBody formBody = formBodyBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(link);
            builder.post(formBody);
            String result = client.newCall(builder.build()).execute().body().string();

            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray dataArray = jsonObject.getJSONArray("results");
                if (dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject element = dataArray.getJSONObject(i);
                        String id = element.getString("id");
                        String title = element.getString("title");
                        String author = element.getString("user");
                        String thumbnail = element.getString("image");
                        // videoCount must be present and numeric, or JSONException stops the loop.
                        int videoCount = element.getInt("videoCount");

                        // id is stored as author, user as url, and videoCount as position; the
                        // other playlist parsers use the same mapping.
                        PlaylistObject playlistObj = new PlaylistObject();
                        playlistObj.setAuthor(id);
                        playlistObj.setUrl(author);
                        playlistObj.setPosition(videoCount);
                        playlistObj.setThumbnailUrl(YoutubeSearchApi.toMediumThumbnail(thumbnail));
                        playlistObj.setTitle(title);

                        playlists.add(playlistObj);
                    }
                }
                try {
                    nextUrl = jsonObject.getString("nextPageUrl");
                } catch (Exception ignored) {
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // Called after success or after a caught failure, with any playlists parsed before the
        // error.
        listener.onPlaylists(playlists, nextUrl);
    }

    /**
     * Non-blocking version of searchPlaylists, going through HttpCacheLoader.
     */
    public static void searchPlaylistsAsync(Context context, String term, PlaylistResultListener listener) {
        final HttpCacheLoader cacheLoader = new HttpCacheLoader(context);
        // The term is set and the next URL is null; searchNextPlaylistsAsync passes the reverse.
        PlaylistRequestTask videoTask = new PlaylistRequestTask(term, null);
        // Passes the same 1 as searchNextPlaylistsAsync; the video searches pass 0.
        SearchRequestParams searchRequestParams = new SearchRequestParams(context, 1);
        cacheLoader.fetch(videoTask, searchRequestParams, new HttpCacheLoader.ResultCallback() {
            @Override
            public void onResult(HttpCacheLoader loader, Exception err, Object result) {

                ArrayList<PlaylistObject> playlists = new ArrayList<>();
                String nextUrl = null;

                try {
                    // The cast sits inside the try, but only JSONException is caught, so the
                    // placement adds no protection.
                    String resultString = (String) result;

                    if (!TextUtils.isEmpty(resultString)) {
                        JSONObject jsonObject = new JSONObject(resultString);
                        JSONArray dataArray = jsonObject.getJSONArray("results");
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject element = dataArray.getJSONObject(i);
                                String id = element.getString("id");
                                String title = element.getString("title");
                                String author = element.getString("user");
                                String thumbnail = element.getString("image");
                                int videoCount = element.getInt("videoCount");

                                PlaylistObject playlistObj = new PlaylistObject();
                                playlistObj.setAuthor(id);
                                playlistObj.setUrl(author);
                                playlistObj.setPosition(videoCount);
                                playlistObj.setThumbnailUrl(YoutubeSearchApi.toMediumThumbnail(thumbnail));
                                playlistObj.setTitle(title);

                                playlists.add(playlistObj);
                            }
                        }
                        try {
                            nextUrl = jsonObject.getString("nextPageUrl");
                        } catch (Exception ignored) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Receives an empty list and a null next URL when the result is null or empty.
                listener.onPlaylists(playlists, nextUrl);
            }
        });
    }

    /**
     * Turns a thumbnail URL into its medium-size form. For example, ".../vi/abc/hqdefault.jpg"
     * becomes ".../vi/abc/mqdefault.jpg".
     */
    public static String toMediumThumbnail(String defaultThumbnail) {
        if (defaultThumbnail != null && defaultThumbnail.contains("hqdefault")) {
            // replace swaps every occurrence of the marker, not only the first.
            return defaultThumbnail.replace("hqdefault", "mqdefault");
        } else {
            // null, and any URL without the marker, come back unchanged.
            return defaultThumbnail;
        }
    }

    /**
     * Blocking fetch of the next page of video results. nextUrl is the value an earlier listener
     * received and is requested exactly as given. On failure this method reports an empty list,
     * unlike its siblings.
     */
    public static void searchNextVideos(String nextUrl, VideoResultListener listener) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        String nextNextUrl = null;
        try {
            String link = AppUtils.resolveString("");

            // A null or malformed nextUrl makes OkHttp's Request.Builder.url throw
            // IllegalArgumentException or NullPointerException, which the catch below does not
            // handle.
            String content = fetchPage(nextUrl);

            OkHttpClient client = new OkHttpClient();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            formBodyBuilder.add("content", content);
            FormBody formBody = formBodyBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(link);
            builder.post(formBody);
            String result = client.newCall(builder.build()).execute().body().string();

            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray dataArray = jsonObject.getJSONArray("results");
                if (dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject element = dataArray.getJSONObject(i);
                        String id = element.getString("id");
                        String title = element.getString("title");
                        String author = element.getString("user");
                        String thumbnail = element.getString("image");
                        int duration = element.getInt("duration");
                        String livebroadcast = element.getString("date");
                        String description = element.getString("description");
                        long view = element.getLong("view");


                        // Same mapping as searchVideos: user into description, duration into view
                        // count, and view into duration.
                        VideoObject videoObj = new VideoObject();
                        videoObj.setVideoId(id);
                        videoObj.setDescription(author);
                        videoObj.setViewCount(duration);
                        videoObj.setThumbnail(toMediumThumbnail(thumbnail));
                        videoObj.setTitle(title);
                        videoObj.setPublishedAt(livebroadcast);
                        videoObj.setChannelTitle(description);
                        videoObj.setDuration(view);
                        if (duration <= 0) {
                            videoObj.setQuality("live");
                        }
                        videos.add(videoObj);
                    }
                }
                try {
                    nextNextUrl = jsonObject.getString("nextPageUrl");
                } catch (Exception ignored) {
                }
            }
        } catch (IOException | JSONException e) {
            // Items parsed before the error are dropped, and the caller sees an empty page with no
            // further link.
            e.printStackTrace();
            listener.onVideos(new ArrayList<VideoObject>(), null);
            // The return stops the listener from being called a second time below.
            return;
        }

        // Reached only when no checked exception occurred.
        listener.onVideos(videos, nextNextUrl);
    }

    /**
     * Non-blocking next page of video results, parsed like searchVideosAsync.
     */
    public static void searchNextVideosAsync(Context context, String nextPageUrl, VideoResultListener listener) {
        final HttpCacheLoader cacheLoader = new HttpCacheLoader(context);
        // Query null, next-page URL set, mirroring the arguments of searchVideosAsync.
        SearchVideosRequest searchVideosCall = new SearchVideosRequest(null, nextPageUrl);
        SearchRequestParams requestParams = new SearchRequestParams(context, 0);

        cacheLoader.fetch(searchVideosCall, requestParams, new HttpCacheLoader.ResultCallback() {
            @Override
            public void onResult(HttpCacheLoader loader, Exception err, Object result) {
                // err is ignored, as in the other callbacks; a null result yields an empty list.
                String resultString = (String) result;

                ArrayList<VideoObject> videos = new ArrayList<>();
                String nextNextUrl = null;

                try {
                    if (!TextUtils.isEmpty(resultString)) {
                        JSONObject jsonObject = new JSONObject(resultString);
                        JSONArray dataArray = jsonObject.getJSONArray("results");
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {

                                JSONObject element = dataArray.getJSONObject(i);
                                String id = element.getString("id");
                                String title = element.getString("title");
                                String author = element.getString("user");
                                String thumbnail = element.getString("image");
                                int duration = element.getInt("duration");
                                String livebroadcast = element.getString("date");
                                String description = element.getString("description");
                                long view = element.getLong("view");

                                VideoObject videoObj = new VideoObject();
                                videoObj.setVideoId(id);
                                videoObj.setDescription(author);
                                videoObj.setViewCount(duration);
                                videoObj.setThumbnail(YoutubeSearchApi.toMediumThumbnail(thumbnail));
                                videoObj.setTitle(title);
                                videoObj.setPublishedAt(livebroadcast);
                                videoObj.setChannelTitle(description);
                                videoObj.setDuration(view);

                                // Same live rule: a duration of 0 or less sets quality to "live".
                                if (duration <= 0) {
                                    videoObj.setQuality("live");
                                }
                                videos.add(videoObj);
                            }
                        }
                        try {
                            nextNextUrl = jsonObject.getString("nextPageUrl");
                        } catch (Exception ignored) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // nextNextUrl can be passed back into this method to continue paging.
                listener.onVideos(videos, nextNextUrl);
            }
        });
    }

    /**
     * Blocking next page of a playlist's videos. Only id, title, user, image and duration are
     * read. Date, description and view are neither required nor stored, and no live marking is
     * applied.
     */
    public static void getNextPlaylistVideos(String nextUrl, VideoResultListener listener) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        String nextNextUrl = null;
        try {
            // The page is fetched before the endpoint is resolved; the two steps do not depend on
            // each other.
            String content = fetchPage(nextUrl);

            String link = AppUtils.resolveString("");
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            formBodyBuilder.add("content", content);
            FormBody formBody = formBodyBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(link);
            builder.post(formBody);
            String result = client.newCall(builder.build()).execute().body().string();

            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray dataArray = jsonObject.getJSONArray("results");
                if (dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject element = dataArray.getJSONObject(i);
                        String id = element.getString("id");
                        String title = element.getString("title");
                        String author = element.getString("user");
                        String thumbnail = element.getString("image");
                        // Duration must still be numeric; a missing or non-numeric value throws
                        // and ends the loop.
                        int duration = element.getInt("duration");


                        // Only video id, description (from user), view count (from duration),
                        // thumbnail and title are set.
                        VideoObject videoObj = new VideoObject();
                        videoObj.setVideoId(id);
                        videoObj.setDescription(author);
                        videoObj.setViewCount(duration);
                        videoObj.setThumbnail(toMediumThumbnail(thumbnail));
                        videoObj.setTitle(title);
                        videos.add(videoObj);
                    }
                }
                try {
                    nextNextUrl = jsonObject.getString("nextPageUrl");
                } catch (Exception ignored) {
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // Called after success or after a caught failure, with any videos parsed before the error.
        listener.onVideos(videos, nextNextUrl);
    }

    /**
     * Blocking first page of a playlist's videos. id is appended unencoded to the playlist page
     * address, and parsing matches getNextPlaylistVideos.
     */
    public static void getPlaylistVideos(String id, VideoResultListener listener) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        String nextUrl = null;
        try {
            String url = "https://www.youtube.com/playlist?list=" + id;
            String content = fetchPage(url);

            String link = AppUtils.resolveString("");
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            formBodyBuilder.add("content", content);
            FormBody formBody = formBodyBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(link);
            builder.post(formBody);
            String result = client.newCall(builder.build()).execute().body().string();

            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray dataArray = jsonObject.getJSONArray("results");
                if (dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject element = dataArray.getJSONObject(i);
                        String videoId = element.getString("id");
                        String title = element.getString("title");
                        String author = element.getString("user");
                        String thumbnail = element.getString("image");
                        // Only these five fields are read per element, so elements lacking date or
                        // view still parse.
                        int duration = element.getInt("duration");

                        VideoObject videoObj = new VideoObject();
                        videoObj.setVideoId(videoId);
                        videoObj.setDescription(author);
                        videoObj.setViewCount(duration);
                        videoObj.setThumbnail(toMediumThumbnail(thumbnail));
                        videoObj.setTitle(title);
                        videos.add(videoObj);
                    }
                }
                try {
                    nextUrl = jsonObject.getString("nextPageUrl");
                } catch (Exception ignored) {
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // nextUrl from here feeds getNextPlaylistVideos for the following page.
        listener.onVideos(videos, nextUrl);
    }

    /**
     * Blocking next page of playlist search results; url is the nextPageUrl from an earlier
     * playlist search and is fetched as is.
     */
    public static void searchNextPlaylists(String url, PlaylistResultListener listener) {
        ArrayList<PlaylistObject> playlists = new ArrayList<>();
        String nextUrl = null;
        try {

            String link = AppUtils.resolveString("");
            // Here, too, a null or malformed url throws from Request.Builder before any network
            // call, outside the caught exception types.
            String content = fetchPage(url);
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            formBodyBuilder.add("content", content);
            FormBody formBody = formBodyBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(link);
            builder.post(formBody);
            String result = client.newCall(builder.build()).execute().body().string();

            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);

                JSONArray dataArray = jsonObject.getJSONArray("results");
                if (dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject element = dataArray.getJSONObject(i);
                        String id = element.getString("id");
                        String title = element.getString("title");
                        String author = element.getString("user");
                        String thumbnail = element.getString("image");
                        int videoCount = element.getInt("videoCount");

                        PlaylistObject playlistObj = new PlaylistObject();
                        playlistObj.setAuthor(id);
                        playlistObj.setUrl(author);
                        // videoCount goes into position, as in searchPlaylists.
                        playlistObj.setPosition(videoCount);
                        playlistObj.setThumbnailUrl(YoutubeSearchApi.toMediumThumbnail(thumbnail));
                        playlistObj.setTitle(title);

                        playlists.add(playlistObj);
                    }
                }
                try {
                    nextUrl = jsonObject.getString("nextPageUrl");
                } catch (Exception ignored) {
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // Unlike searchNextVideos, a failure here still delivers the playlists parsed before it.
        listener.onPlaylists(playlists, nextUrl);
    }

    /**
     * Non-blocking next page of playlist search results through HttpCacheLoader.
     */
    public static void searchNextPlaylistsAsync(Context context, String nextPageUrl, PlaylistResultListener listener) {
        final HttpCacheLoader cacheLoader = new HttpCacheLoader(context);
        // Term null, next-page URL set, mirroring searchPlaylistsAsync.
        PlaylistRequestTask videoTask = new PlaylistRequestTask(null, nextPageUrl);
        // Passes the same 1 as the first-page playlist search.
        SearchRequestParams searchRequestParams = new SearchRequestParams(context, 1);
        cacheLoader.fetch(videoTask, searchRequestParams, new HttpCacheLoader.ResultCallback() {
            @Override
            public void onResult(HttpCacheLoader loader, Exception err, Object result) {
                String resultString = (String) result;

                ArrayList<PlaylistObject> playlists = new ArrayList<>();
                String nextNextUrl = null;
                try {
                    if (!TextUtils.isEmpty(resultString)) {
                        JSONObject jsonObject = new JSONObject(resultString);
                        JSONArray dataArray = jsonObject.getJSONArray("results");
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject element = dataArray.getJSONObject(i);
                                String id = element.getString("id");
                                String title = element.getString("title");
                                String author = element.getString("user");
                                String thumbnail = element.getString("image");
                                int videoCount = element.getInt("videoCount");

                                PlaylistObject playlistObj = new PlaylistObject();
                                playlistObj.setAuthor(id);
                                playlistObj.setUrl(author);
                                playlistObj.setPosition(videoCount);
                                playlistObj.setThumbnailUrl(YoutubeSearchApi.toMediumThumbnail(thumbnail));
                                playlistObj.setTitle(title);

                                playlists.add(playlistObj);
                            }
                        }
                        try {
                            nextNextUrl = jsonObject.getString("nextPageUrl");
                        } catch (Exception ignored) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Empty list and null next URL when the loader gives no usable string.
                listener.onPlaylists(playlists, nextNextUrl);
            }
        });
    }

    /**
     * Non-blocking next page of a playlist's videos. It uses PlaylistFetcher and
     * PlaylistRequestParams instead of the search request types, and reads the same five fields as
     * getNextPlaylistVideos.
     */
    public static void getNextPlaylistVideosAsync(Context context, String nextPageUrl, VideoResultListener listener) {
        final HttpCacheLoader cacheLoader = new HttpCacheLoader(context);
        // null goes in the first slot and the next-page URL in the second; getPlaylistVideosAsync
        // fills the first slot instead.
        PlaylistFetcher searchVideosCall = new PlaylistFetcher(null,nextPageUrl);
        PlaylistRequestParams requestParams = new PlaylistRequestParams(context);

        cacheLoader.fetch(searchVideosCall, requestParams, new HttpCacheLoader.ResultCallback() {
            @Override
            public void onResult(HttpCacheLoader loader, Exception err, Object result) {
                String resultString = (String) result;

                ArrayList<VideoObject> videos = new ArrayList<>();
                String nextNextUrl = null;
                try {
                    if (!TextUtils.isEmpty(resultString)) {
                        JSONObject jsonObject = new JSONObject(resultString);
                        JSONArray dataArray = jsonObject.getJSONArray("results");
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject element = dataArray.getJSONObject(i);
                                String id = element.getString("id");
                                String title = element.getString("title");
                                String author = element.getString("user");
                                String thumbnail = element.getString("image");
                                // No live check here; quality stays unset regardless of duration.
                                int duration = element.getInt("duration");

                                VideoObject videoObj = new VideoObject();
                                videoObj.setVideoId(id);
                                videoObj.setDescription(author);
                                videoObj.setViewCount(duration);
                                videoObj.setThumbnail(YoutubeSearchApi.toMediumThumbnail(thumbnail));
                                videoObj.setTitle(title);
                                videos.add(videoObj);
                            }
                        }
                        try {
                            nextNextUrl = jsonObject.getString("nextPageUrl");
                        } catch (Exception ignored) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // nextNextUrl can be fed back into this method for the following page.
                listener.onVideos(videos, nextNextUrl);
            }
        });
    }
    /**
     * Non-blocking first page of a playlist's videos. Despite its name, the nextPageUrl argument
     * goes in PlaylistFetcher's first slot, the one getNextPlaylistVideosAsync leaves null.
     */
    public static void getPlaylistVideosAsync(Context context, String nextPageUrl, VideoResultListener listener) {
        final HttpCacheLoader cacheLoader = new HttpCacheLoader(context);
        // The second slot is null, the reverse of the next-page call.
        PlaylistFetcher searchVideosCall = new PlaylistFetcher(nextPageUrl,null);
        PlaylistRequestParams requestParams = new PlaylistRequestParams(context);

        cacheLoader.fetch(searchVideosCall, requestParams, new HttpCacheLoader.ResultCallback() {
            @Override
            public void onResult(HttpCacheLoader loader, Exception err, Object result) {
                String resultString = (String) result;

                ArrayList<VideoObject> videos = new ArrayList<>();
                String nextNextUrl = null;
                try {
                    if (!TextUtils.isEmpty(resultString)) {
                        JSONObject jsonObject = new JSONObject(resultString);
                        JSONArray dataArray = jsonObject.getJSONArray("results");
                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject element = dataArray.getJSONObject(i);
                                String id = element.getString("id");
                                String title = element.getString("title");
                                String author = element.getString("user");
                                String thumbnail = element.getString("image");
                                int duration = element.getInt("duration");

                                VideoObject videoObj = new VideoObject();
                                videoObj.setVideoId(id);
                                videoObj.setDescription(author);
                                videoObj.setViewCount(duration);
                                videoObj.setThumbnail(YoutubeSearchApi.toMediumThumbnail(thumbnail));
                                videoObj.setTitle(title);
                                videos.add(videoObj);
                            }
                        }
                        try {
                            nextNextUrl = jsonObject.getString("nextPageUrl");
                        } catch (Exception ignored) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Delivers the list and the link to pass to getNextPlaylistVideosAsync.
                listener.onVideos(videos, nextNextUrl);
            }
        });
    }

    /**
     * Plain GET with default OkHttp settings; a network failure throws IOException to the caller.
     * The body is returned whatever the status code, so an error page is forwarded like any other
     * page.
     */
    public static String fetchPage(String pageUrl) throws IOException {

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(pageUrl);
        // string() reads the entire body and closes the response; a null body would throw
        // NullPointerException.
        return client.newCall(builder.build()).execute().body().string();
    }

    /**
     * Receives the parsed videos and the link to the next page. The shown callers never pass a
     * null list, but pass null for the link when there is no further page or a step failed.
     */
    public interface VideoResultListener {
        void onVideos(ArrayList<VideoObject> videos, String nextPageUrl);
    }

    /**
     * Playlist counterpart of VideoResultListener, with the same rules for the list and the
     * next-page link.
     */
    public interface PlaylistResultListener {
        void onPlaylists(ArrayList<PlaylistObject> playlists, String nextPageUrl);
    }

}
