/*
 * Search screen that hosts a tab pager of child result fragments and a list of top searches. The
 * saved search type decides which tabs exist, and each search sends the query only to the current
 * tab. The stored query is resent to whichever tab becomes selected. Every non-empty search
 * updates a persisted counter, and when that count is a multiple of the ad interval an
 * interstitial of the configured ad type loads behind a modal loading dialog. A color-change
 * broadcast reapplies the theme colors to the views built in initViews.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.dalnonix.playervideo.MainActivity;
import com.dalnonix.playervideo.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private TopSearchAdapter resultAdapter;

    private View countryView;
    private View searchView;
    private View rootView;
    private View tabDivider;
    private TextView topSearchText;

    private Activity activity;
    private AppSettings prefs;
    /**
     * Stays false until initViews has built the pager and fragments; search() does not touch the
     * tabs before that.
     */
    private boolean initialized = false;
    /**
     * Tracks whether the search panel is shown, so showSearch does nothing when it is already
     * visible.
     */
    private boolean searchVisible = false;

    /**
     * Last query; tab switches resend it to the newly selected tab.
     */
    private String query;

    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * All six fragments are created, but only the ones for the current search type are added to
     * the pager; tab positions map to them as set in initPager.
     */
    private YoutubeSearchFragment youtubeFragment;
    private TrackSearchFragment jamendoFragment;
    private TrackSearchFragment2 mp3Server1Fragment;
    private SearchFragment2 mp3Server2Fragment;
    private VideoListFragment videoFragment;
    private YoutubeSearchFragment playlistFragment;
    private AlertDialog loadingDialog;

    /**
     * Reapplies the theme colors when the color-style broadcast arrives; registered at the end of
     * initViews.
     */
    BroadcastReceiver colorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE")) {
                applyThemeColors();
            }
        }
    };

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View resultView = inflater.inflate(R.layout.view_fragment_search, container, false);
        // Stored first because initViews and every ad and dialog helper use it as the Context.
        activity = getActivity();
        initViews(resultView);
        return resultView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made at the end of initViews.
        activity.unregisterReceiver(colorReceiver);
    }


    /**
     * declare all view
     */
    public void initViews(View contentView){
        // Must be created before initPager, which reads the search type from it.
        prefs = new AppSettings(activity);

        searchView = contentView.findViewById(R.id.view_search);
        countryView = contentView.findViewById(R.id.view_country);
        topSearchText = contentView.findViewById(R.id.txt_top_search);
        rootView = contentView.findViewById(R.id.view_root);

        initPager(contentView);
        initRecycler(contentView);

        // Runs after initPager and initRecycler, because it colors the tab layout, the divider and
        // the result adapter that they create.
        applyThemeColors();
        initLoadingDialog();

        // The flag is set before search(""), so the first tab receives an empty query. An empty
        // query is not counted toward ads.
        initialized = true;
        search("");

        registerColorReceiver();
    }


    /**
     * initialize view pager and tab layout
     */
    private void initPager(View contentView){
        tabLayout = contentView.findViewById(R.id.tab_layout);
        viewPager = contentView.findViewById(R.id.viewpager);

        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());

        List<Fragment> fragments = new ArrayList<>();
        youtubeFragment = new YoutubeSearchFragment();
        jamendoFragment = new TrackSearchFragment();
        mp3Server1Fragment = new TrackSearchFragment2();
        mp3Server2Fragment = new SearchFragment2();
        videoFragment = new VideoListFragment();
        playlistFragment = new YoutubeSearchFragment();
        // The second YouTube fragment is switched to playlist mode through this flag.
        playlistFragment.showingVideos = false;
        List<String> titles = new ArrayList<>();

        // Type 0 gives two fixed tabs (Video, Playlist), type 1 gives two scrollable tabs, and
        // type 2 gives four. Any other value leaves the lists empty, so the pager has no tabs.
        if(prefs.getSearchType()==0){
            //search from phone
            fragments.add(videoFragment);
            fragments.add(playlistFragment);

            titles.add("Video");
            titles.add("Playlist");
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }else if(prefs.getSearchType()==1) {
            //search from youtube and jamendo
            fragments.add(youtubeFragment);
            fragments.add(jamendoFragment);

            titles.add("Youtube");
            titles.add("Jamendo");
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }else if(prefs.getSearchType()==2){
            //get all
            fragments.add(youtubeFragment);
            fragments.add(jamendoFragment);
            fragments.add(mp3Server1Fragment);
            fragments.add(mp3Server2Fragment);

            titles.add("Youtube");
            titles.add("Jamendo");
            titles.add("Mp3 Server1");
            titles.add("Mp3 Server2");
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        pagerAdapter.setFragments(fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Keeps every tab's fragment alive off screen, so the fragment fields above stay attached
        // while their tabs are hidden.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow the add order in the branches above; cases 2 and 3 exist only
                // with search type 2. Each newly selected tab gets the stored query, so tabs that
                // missed an earlier search catch up.
                switch (position) {
                    case 0:
                        //search youtube video or phone video
                        if(prefs.getSearchType()==0) {
                            videoFragment.setQuery(query);
                        }
                        else{
                            youtubeFragment.updateQuery(query);
                        }
                        break;
                    case 1:
                        //search playlist or jamendo song
                        if(prefs.getSearchType()==0) {
                            playlistFragment.updateQuery(query);
                        }
                        else{
                            jamendoFragment.setQuery(query);
                        }
                        break;
                    case 2:
                        //search mp3Server1
                        mp3Server1Fragment.setQuery(query);
                        break;
                    case 3:
                        //search mp3Server2
                        mp3Server2Fragment.setQuery(query);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With false, the tabs are not rebuilt when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, false);

        tabDivider = contentView.findViewById(R.id.view_tab_divider);
    }

    /**
     * initialize top search recycle view
     */
    private void initRecycler(View view){
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        resultAdapter = new TopSearchAdapter(activity);
        recyclerView.setAdapter(resultAdapter);

        resultAdapter.setListener(new TopSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tapped top-search name becomes the query. It is searched, echoed into the
                // host's search box and the country view is hidden. The cast requires the host
                // activity to be MainActivity.
                query = resultAdapter.getName(position);
                search(query);
                MainActivity activity = (MainActivity) SearchFragment.this.activity;
                activity.resetSearchText(query);
                countryView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * initialize loading dialog
     */
    private void initLoadingDialog(){
        View loadingView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_loading, null);
        AlertDialog.Builder loadingBuilder = AppUtils.createDialogBuilder(activity);
        // The user cannot dismiss the dialog; it closes only through hideLoadingDialog, which each
        // ad callback path below calls.
        loadingBuilder.setCancelable(false);
        loadingBuilder.setView(loadingView);
        loadingDialog = loadingBuilder.create();
        // Clears the window background so only the loading view's own drawing is seen.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * load admob interstitial ad
     */
    private void loadAdMob(){
        showLoading();

        // The SDK is initialized with the app id before the interstitial is created and given its
        // unit id.
        MobileAds.initialize(activity, getString(R.string.admob_app_id));
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
        adMobInterstitial.setAdUnitId(getString(R.string.admob_unitid_intertistial));
        adMobInterstitial.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Tells other components, via broadcast, that the ad has closed; onAdLoaded sends
                // the matching hide broadcast just before showing the ad.
                activity.sendBroadcast(new Intent("action.videotube.podcast.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE"));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The dialog is dismissed before show(), so it does not stay above the ad.
                hideLoadingDialog();
                activity.sendBroadcast(new Intent("action.videotube.podcast.INTENT_HIDE_FLOATING_FOR_SHOW_ADS"));
                adMobInterstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                hideLoadingDialog();
            }
        });
        // The listener is set before the request, so load callbacks are not missed.
        loadAdMobRequest();
    }

    /**
     * load interstitial ad of the configured ad type
     */
    private void loadAdByType(){
        // Ad type 0, 1 and 2 pick one of three networks; any other value shows no ad and no
        // loading dialog.
        if(prefs.getAdType()==0){
            showLoading();
            loadStartAppAd();
        }else if(prefs.getAdType()==1){
            showLoading();
            loadFacebookAd();
        }else if(prefs.getAdType()==2){
            showLoading();
            loadAdMob();
        }
    }

    private void loadFacebookAd(){
        // A previous interstitial is destroyed before it is replaced, so each call starts from a
        // fresh ad object.
        if(facebookInterstitial!=null){
            facebookInterstitial.destroy();
            facebookInterstitial  = null;
        }

        facebookInterstitial = new InterstitialAd(activity, prefs.getFacebookPlacementId());
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On a load error the ad is destroyed and the dialog is closed, so the screen is
                // not left blocked.
                facebookInterstitial.destroy();
                hideLoadingDialog();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                hideLoadingDialog();
                activity.sendBroadcast(new Intent("action.videotube.podcast.INTENT_HIDE_FLOATING_FOR_SHOW_ADS"));
                facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                activity.sendBroadcast(new Intent("action.videotube.podcast.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE"));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        facebookInterstitial.loadAd();
    }

    private void loadStartAppAd(){
        // Initializes the SDK and turns off its automatic interstitials and splash, so only the ad
        // requested here appears.
        StartAppSDK.init(activity, getString(R.string.startapp_app_id), false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();

        final StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                // The ad is shown as soon as it arrives. Both the displayed and not-displayed
                // callbacks close the loading dialog, so it clears either way.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        hideLoadingDialog();
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * hide loading dialog
     */
    private void hideLoadingDialog(){
        // Null and visibility checks make repeated or late callbacks harmless, even before the
        // dialog exists or after it has closed.
        if(loadingDialog != null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * register color receiver
     */
    private void registerColorReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE");
        activity.registerReceiver(colorReceiver, filter);
    }

    /**
     * count all search
     * if search count reaches the ad interval, show an interstitial ad
     */
    private void countSearchAndShowAd(){
        // The check runs before the increment. With interval 5, stored counts 0, 5, 10 trigger an
        // ad and counts 1 to 4 do not. The count is saved in prefs, so it carries across sessions.
        if(prefs.getSearchCount() % prefs.getAdInterval()==0){
            loadAdByType();
        }
        prefs.setSearchCount(prefs.getSearchCount()+1);
    }

    /**
     * show loading dialog
     */
    private void showLoading(){
        // Does nothing if called before initLoadingDialog has created the dialog.
        if(loadingDialog!=null){
            loadingDialog.show();
        }
    }

    /**
     * show or hide your search
     */
    public void showSearch(){
        // Showing the search panel hides the country view; hideSearch does the reverse, and it
        // does so whether or not the panel was visible.
        if(!searchVisible){
            searchVisible = true;
            searchView.setVisibility(View.VISIBLE);
            countryView.setVisibility(View.GONE);
        }
    }

    public void hideSearch(){
        searchVisible = false;
        searchView.setVisibility(View.GONE);
        countryView.setVisibility(View.VISIBLE);
    }

    /**
     * emit query change
     * @param query search text
     */
    public void search(String query) {
        // Before initialization the query is neither stored nor sent, although a non-empty one is
        // still counted below.
        if(initialized){
            this.query = query;
            // Only the visible tab gets the query now; the others get it from the page-change
            // listener when selected.
            int itemIndex = viewPager.getCurrentItem();
            switch (itemIndex) {
                case 0:
                    //search youtube video or phone video
                    if(prefs.getSearchType()==0) {
                        videoFragment.setQuery(query);
                    }
                    else{
                        youtubeFragment.updateQuery(query);
                    }
                    break;
                case 1:
                    //search playlist or jamendo song
                    if(prefs.getSearchType()==0) {
                        playlistFragment.updateQuery(query);
                    }
                    else{
                        jamendoFragment.setQuery(query);
                    }
                    break;
                case 2:
                    //search mp3Server1
                    mp3Server1Fragment.setQuery(query);
                    break;
                case 3:
                    //search mp3Server2
                    mp3Server2Fragment.setQuery(query);
                    break;
            }
        }

        // Empty or null queries, such as the one from initViews, skip counting and ads.
        if(!TextUtils.isEmpty(query)) {
            //if search something count 1 search
            countSearchAndShowAd();
        }
    }

    /**
     * apply color setting for all view in this page
     */
    private void applyThemeColors(){
        // All backgrounds share the theme background color, while the accent color marks the tab
        // indicator and divider.
        ThemeColors colors = prefs.getThemeColors();
        tabDivider.setBackgroundColor(colors.getAccentColor());
        tabLayout.setSelectedTabIndicatorColor(colors.getAccentColor());
        tabLayout.setBackgroundColor(colors.getBackgroundColor());
        tabLayout.setTabTextColors(AppUtils.getTabTextColors(activity));
        // Forces the top-search rows to rebind after a color change.
        resultAdapter.notifyDataSetChanged();
        countryView.setBackgroundColor(colors.getBackgroundColor());
        searchView.setBackgroundColor(colors.getBackgroundColor());
        rootView.setBackgroundColor(colors.getBackgroundColor());
        topSearchText.setTextColor(colors.getPrimaryTextColor());
    }

    /**
     * load admob request
     */
    private void loadAdMobRequest(){
        // Only requests when the ad is neither loaded nor loading, so repeated calls do not start
        // duplicate requests. The listed test devices receive test ads instead of live ones.
        if(!adMobInterstitial.isLoaded() && !adMobInterstitial.isLoading()){
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("559E856439EB16A3B2D4FC596EC4AF02")
                    .addTestDevice("ED04A59D2DCC4F87B71962CCB74F5A1E")
                    .addTestDevice("2F640093D0FA27EC0F8F0DA0BB0B79C5")
                    .build();
            adMobInterstitial.loadAd(adRequest);
        }
    }
    /**
     * Returns true whatever the fragment's state.
     */
    public boolean isActive(){
        return true;
    }
}
