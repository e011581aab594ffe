/*
 * Builds a two-tab screen whose pages are list fragments picked by the "favorite" argument, with a
 * title, a back button and colors from the current AppSettings theme. onCreateView inflates the
 * layout, caches the host activity, creates AppSettings, then builds the pager, tabs and toolbar
 * in initViews. It also registers a color-style broadcast receiver on the host activity, which
 * onDestroy unregisters. The back button calls the HistoryListener passed to setListener, so one
 * must be set before the user can press it.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonix.playervideo.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {


    /**
     * Cached in onCreateView; settings, the receiver and the tab text colors all go through it.
     */
    public Activity activity;
    /**
     * Set only in history mode; in favorite mode the pager gets other fragment types and these
     * stay null.
     */
    public VideoListFragment2 videoFragment;
    public AudioListFragment audioFragment;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public MainPagerAdapter pagerAdapter;

    public View rootView, tabDivider;
    public TextView titleView;
    public ImageView backButton;

    public AppSettings settings;

    public HistoryListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_fragment_history_favorite, container, false);

        // Must come before setupLayout and registerColorReceiver, since both use this field.
        activity = getActivity();

        setupLayout(v);

        registerColorReceiver();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(colorReceiver);
    }

    public final void setupLayout(View view){

        // Created before initViews, which reads the theme colors from it.
        settings = new AppSettings(activity);
        initViews(view);

    }

    public final void initViews(View view){
        viewPager = view.findViewById(R.id.viewpager);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());

        List<Fragment> listFragments = new ArrayList<>();
        // Favorite mode uses VideoListFragment3 and FavoriteTrackFragment; history mode keeps
        // references to the fragments it creates.
        if (isFavorite()) {
            listFragments.add(new VideoListFragment3());
            listFragments.add(new FavoriteTrackFragment());
        } else {
            videoFragment = new VideoListFragment2();
            audioFragment = new AudioListFragment();
            listFragments.add(videoFragment);
            listFragments.add(audioFragment);
        }

        // The same two titles serve both modes and pair with the fragments by index: "Video" for
        // page 0, "Mp3" for page 1.
        List<String> listTitles = new ArrayList<>();
        listTitles.add("Video");
        listTitles.add("Mp3");
        pagerAdapter.setFragments(listFragments, listTitles);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With a limit equal to the page count, here 2, the pager keeps every page alive instead
        // of destroying the off-screen one.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });


        tabLayout = view.findViewById(R.id.tab_layout);
        // Passing false means the tabs are not rebuilt automatically when the adapter's data
        // changes.
        tabLayout.setupWithViewPager(viewPager, false);

        tabDivider = view.findViewById(R.id.view_tab_divider);
        rootView = view.findViewById(R.id.view_root);
        titleView = view.findViewById(R.id.txt_title);
        titleView.setText(isFavorite() ? "Favorite" : "History");
        backButton = view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws if no listener was set through setListener.
                listener.onBack();
            }
        });

        // Colors are applied once, when the view is built.
        ThemeColors themeColors = settings.getThemeColors();
        final View toolbar = view.findViewById(R.id.view_toolbar);
        toolbar.setBackgroundColor(themeColors.getToolbarColor());
        tabDivider.setBackgroundColor(themeColors.getAccentColor());
        tabLayout.setSelectedTabIndicatorColor(themeColors.getAccentColor());
        tabLayout.setBackgroundColor(themeColors.getBackgroundColor());
        tabLayout.setTabTextColors(AppUtils.getTabTextColors(activity));
        rootView.setBackgroundColor(themeColors.getBackgroundColor());

    }

    /** With the argument "favorite" this screen shows the favourites instead of the history. */
    public boolean isFavorite() {
        // Null arguments and a missing key both read as false, so history is the default.
        return getArguments() != null && getArguments().getBoolean("favorite");
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    public final void registerColorReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE");
        // Registered on the activity rather than the fragment, so onDestroy unregisters this same
        // receiver from the same activity.
        activity.registerReceiver(colorReceiver, intentFilter);
    }

    public BroadcastReceiver colorReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE".equals(intent.getAction())) {

            }
        }
    };



}
