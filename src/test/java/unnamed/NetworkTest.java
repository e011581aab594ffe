package unnamed;

import static com.dalnonix.playervideo.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.pelrotor.android.util.TelephonyUtilsKt;
import com.pelrotor.android.util.UserAgentTask;

import com.dalnonix.playervideo.AppTestBase;
import com.dalnonix.playervideo.model.PlaylistObject;
import com.dalnonix.playervideo.model.VideoObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppTestBase {


    @Test
    public void dataApiVideoSearchReturnsTheMatchingVideosWithTheirFields() {
        YouTubeRepository repository = new YouTubeRepository(RuntimeEnvironment.getApplication());
        ArrayList<VideoObject> videos = repository.searchVideos("jazz");

        assertEquals(2, videos.size());
        VideoObject first = videos.get(0);
        assertEquals("vJazz01", first.getVideoId());
        assertEquals("Smooth Jazz Evening", first.getTitle());
        assertEquals("Blue Room", first.getDescription());
        assertEquals(4200, first.getViewCount());
        assertEquals(301455, first.getDuration());
        assertEquals("none", first.getQuality());
        // A result that fits one page leaves no page token.
        assertNull(repository.getPageToken());

        // Seven lofi videos come in pages of five.
        ArrayList<VideoObject> lofi = repository.searchVideos("lofi");
        assertEquals(5, lofi.size());
        assertEquals("live", lofi.get(3).getQuality());
        // After the first five lofi videos the token is "5". The next page holds the last two,
        // with vLofi07 second.
        assertEquals("5", repository.getPageToken());
        assertEquals("vLofi07", repository.nextSearchVideos().get(1).getVideoId());
    }

    @Test
    public void dataApiPlaylistSearchFillsCountAndChannel() {
        YouTubeRepository repository = new YouTubeRepository(RuntimeEnvironment.getApplication());
        ArrayList<PlaylistObject> playlists = repository.searchPlaylists("jazz");
        assertEquals(1, playlists.size());
        assertEquals("PLjazz", playlists.get(0).getAuthor());
        assertEquals(3, playlists.get(0).getPosition());
        assertEquals("Jazz Piano Classics", repository.getPlaylistVideos("PLjazz").get(1).getTitle());
    }

    @Test
    public void suggestionsListTheMatchingTitlesWithTheirEntitiesDecoded() {
        List<StringHolder> found = YouTubeRepository.fetchSuggestions("blues");
        assertEquals(1, found.size());
        // The entity in the title comes back decoded as "&".
        assertEquals("Rhythm & Blues Nights", found.get(0).getValue());
        // No match gives an empty list, not null.
        assertTrue(YouTubeRepository.fetchSuggestions("polka").isEmpty());
    }

    @Test
    public void cacheLoaderAnswersARepeatedRequestFromItsCache() throws Exception {
        HttpCacheLoader loader = new HttpCacheLoader(RuntimeEnvironment.getApplication());
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://youtube.googleapis.com/youtube/v3/search?q=rock&part=id").build();
        List<Response> responses = new CopyOnWriteArrayList<>();
        List<String> bodies = new CopyOnWriteArrayList<>();
        // The body is read in the callback because an OkHttp body can be read only once. Both
        // lists are thread safe, since the callback may run on a worker thread. The body is added
        // before the response, so when waitFor sees the response its body is already there.
        HttpCacheLoader.ResultCallback<Response> callback = (l, error, response) -> {
            try {
                bodies.add(response.body().string());
            } catch (Exception e) {
                bodies.add("failed");
            }
            responses.add(response);
        };
        loader.execute(request, callback);
        waitFor(() -> responses.size() == 1);
        // The first answer must come from the network.
        assertNotNull(responses.get(0).networkResponse());

        loader.execute(request, callback);
        waitFor(() -> responses.size() == 2);
        // The repeat must come from the cache alone, with the same body.
        assertNull(responses.get(1).networkResponse());
        assertNotNull(responses.get(1).cacheResponse());
        assertEquals(bodies.get(0), bodies.get(1));
        assertTrue(bodies.get(1).contains("vRock02"));
    }

    @Test
    public void apiClientDeliversAParsedPageAndAnError() throws Exception {
        List<String> pages = new ArrayList<>();
        List<Exception> errors = new ArrayList<>();
        StringParser parser = new StringParser() {
            @Override
            public void onSuccess(String response, int id) {
                pages.add(response);
            }

            @Override
            public void onError(Call call, Exception error, int id) {
                errors.add(error);
            }
        };
        ApiClient.newRequestBuilder().url(Urls.xiamiApiUrl).addQueryParam("key", "jazz")
                .addQueryParam("r", "search/songs").addQueryParam("page", "1")
                .addHeader("referer", Urls.xiamiSiteUrl).build().execute(parser);
        waitFor(() -> !pages.isEmpty());
        JSONObject data = new JSONObject(pages.get(0)).getJSONObject("data");
        assertEquals(2, data.getInt("total"));
        assertEquals("Blue Jazz Waltz", data.getJSONArray("songs").getJSONObject(0).getString("song_name"));

        // An unknown path must reach onError, not onSuccess, with the 404 in the message.
        ApiClient.newRequestBuilder().url("http://api.xiami.com/missing").build().execute(parser);
        waitFor(() -> !errors.isEmpty());
        assertTrue(errors.get(0).getMessage().contains("404"));
    }

    @Test
    public void failedNextPageIsReportedOnce() {
        List<ArrayList<VideoObject>> pages = new ArrayList<>();
        // Nothing listens on port 1, so the call fails. The callback must run exactly once, before
        // the call returns, with an empty page.
        YoutubeSearchApi.searchNextVideos("http://localhost:1/next", (videos, next) -> pages.add(videos));
        assertEquals(1, pages.size());
        assertTrue(pages.get(0).isEmpty());
    }

    @Test
    public void executorGrowsItsPoolOnWifi() {
        NetworkAwareExecutor executor = new NetworkAwareExecutor();
        // Wi-Fi must set both core and maximum pool sizes to 4.
        executor.updatePoolSize(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(4, executor.getCorePoolSize());
        assertEquals(4, executor.getMaximumPoolSize());
        // Stops the pool's threads so they don't outlive the test.
        executor.shutdown();
    }

    @Test
    public void userAgentReachesACallerThatTakesLate() throws Exception {
        new WebView(RuntimeEnvironment.getApplication()); // the first WebView is slow to make
        SynchronousQueue<String> queue = new SynchronousQueue<>();
        List<String> taken = new CopyOnWriteArrayList<>();
        // The caller waits 200 ms before taking, so the task must still hand over a value to a
        // taker that comes late. If the 5-second poll times out it gives null, which
        // String.valueOf turns into "null" and the assert catches.
        Thread caller = new Thread(() -> {
            try {
                Thread.sleep(200);
                taken.add(String.valueOf(queue.poll(5, TimeUnit.SECONDS)));
            } catch (InterruptedException ignored) {
            }
        });
        caller.start();
        new UserAgentTask(RuntimeEnvironment.getApplication(), queue).run();
        caller.join();
        assertFalse(taken.get(0).equals("null"));
    }

    @Test
    public void cellQueriesFallBackWhenNoCellIsVisible() {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted, the empty cell list is what the queries see, and both must
        // give -1.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setAllCellInfo(new ArrayList<>());
        assertEquals(-1, TelephonyUtilsKt.getCellId(telephony));
        assertEquals(-1, TelephonyUtilsKt.getLac(telephony));
    }

    @Test
    public void cancelledTaskSkipsItsPostExecute() throws Exception {
        // Only built, not created: the tasks just need an Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<String> steps = new CopyOnWriteArrayList<>();
        BackgroundTask finished = new BackgroundTask(activity) {
            @Override
            public void doInBackground() {
                steps.add("background");
            }

            @Override
            public void onPostExecute() {
                steps.add("post");
            }
        };
        BackgroundTask cancelled = new BackgroundTask(activity) {
            @Override
            public void doInBackground() {
                steps.add("cancelled background");
                throw new IllegalArgumentException("hidden address");
            }

            @Override
            public void onPostExecute() {
                steps.add("cancelled post");
            }
        };
        // Cancelled right after start. Its background step still runs, and throws, but its post
        // step must never run.
        cancelled.start();
        cancelled.cancel();
        finished.start();
        waitFor(() -> steps.contains("post"));
        // Gives a late post step from the cancelled task time to run before its absence is
        // checked.
        Thread.sleep(100);
        com.dalnonix.playervideo.Ui.idle();
        assertTrue(steps.contains("cancelled background"));
        assertFalse(steps.contains("cancelled post"));
    }
}
