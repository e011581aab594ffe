/*
 * MainActivity keeps a search fragment and a library fragment in one container and moves between
 * tabs by hiding and showing them, never by removing them; the Settings tab hides both and shows a
 * separate settings view. Screens pushed over a tab go on the fragment back stack. Back pops that
 * stack, and any tab selection clears it. Broadcasts from other screens and the players open
 * history, favourite or playlist screens, lock the orientation for full-screen video, or recolour
 * the UI. The receiver for these broadcasts lives from onCreate to onDestroy. Each resume marks
 * the app as open and, once overlay permission is granted, starts the player services.
 */
package com.dalnonix.playervideo;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnonix.playervideo.model.MyPlayListObject;
import com.dalnonix.playervideo.player.MusicPlayerService;
import com.dalnonix.playervideo.player.PlayerService;
import com.dalnonix.playervideo.player.ServiceFloating;

import unnamed.AboutAdapter;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.HistoryFragment;
import unnamed.HistoryListener;
import unnamed.MyPlaylistFragment;
import unnamed.PlayingListDialog;
import unnamed.PlaylistFragment2;
import unnamed.SearchFragment;
import unnamed.SettingsAdapter;
import unnamed.SleepTimerDialog;
import unnamed.ThemeColors;

/**
 * The start: a search box over three tabs, Search, Library and Settings. Screens the library opens
 * are pushed over the tabs and back returns from them.
 */
public class MainActivity extends AppCompatActivity implements HistoryListener {
    /**
     * The activity both sends and receives COLOR_STYLE: chooseTheme broadcasts it, and the
     * receiver turns it into applyColors. It only receives FULL_SCREEN and STOP_VIDEO.
     */
    private static final String COLOR_STYLE = "action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE";
    private static final String FULL_SCREEN = "action.videotube.podcast.INTENT_CHANGE_FULL_SCREEN";
    private static final String STOP_VIDEO = "action.videotube.podcast.INTENT_STOP_VIDEO_PLAYING_AND_HIDE_SLIDING";
    /**
     * The index chosen here is saved as the theme id, so the order must match the ids ThemeColors
     * reads. AppUtils.createDialogBuilder treats ids 0 and 5 (Light red, Light blue) as light
     * themes.
     */
    private static final String[] THEMES = {"Light red", "Dark red", "Black", "Dark blue", "Dark green", "Light blue"};
    /**
     * The index chosen here is saved as the floating size, matching AppSettings' scale of 0 small
     * to 3 large.
     */
    private static final String[] SIZES = {"Small", "Normal", "Medium", "Large"};

    private AppSettings settings;
    private EditText searchBox;
    private TabLayout tabs;
    private View settingsView;
    /**
     * The two tab fragments are created once, or found again by the tags "search" and "library"
     * after recreation. push and showTab only hide and show them.
     */
    private SearchFragment searchFragment;
    private PlaylistFragment2 libraryFragment;
    private SettingsAdapter settingsAdapter;
    private AboutAdapter aboutAdapter;
    /** Set while resetSearchText fills the box, so the text change searches nothing. */
    private boolean settingText;
    /**
     * This is true from a FULL_SCREEN broadcast with full set until a FULL_SCREEN with full
     * cleared or a STOP_VIDEO. While it is set, back shows the floating player instead of
     * navigating.
     */
    private boolean playerFullScreen;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // History and favourites share one fragment, told apart by the "favorite" argument.
            // The activity is set as the listener, and its onBack pops the screen off the back
            // stack.
            if ("INTENT_SHOW_HISTORY_FRAGMENT".equals(action) || "INTENT_SHOW_FAVORITE_FRAGMENT".equals(action)) {
                HistoryFragment screen = new HistoryFragment();
                Bundle args = new Bundle();
                args.putBoolean("favorite", "INTENT_SHOW_FAVORITE_FRAGMENT".equals(action));
                screen.setArguments(args);
                screen.setListener(MainActivity.this);
                push(screen);
            } else if ("INTENT_GET_DETAIL_OF_PLAYLIST_VIDEO".equals(action)
                    || "INTENT_GET_DETAIL_OF_PLAYLIST_TRACK".equals(action)) {
                // Both playlist actions carry the playlist in "playlistObject". The flag passed to
                // newInstance is true for the video action and false for the track action.
                MyPlayListObject playlist = intent.getParcelableExtra("playlistObject");
                MyPlaylistFragment screen = MyPlaylistFragment.newInstance(playlist,
                        "INTENT_GET_DETAIL_OF_PLAYLIST_VIDEO".equals(action));
                screen.setNavigator(MainActivity.this);
                push(screen);
            } else if (FULL_SCREEN.equals(action)) {
                // A missing "full" extra counts as false, so the orientation is unlocked.
                playerFullScreen = intent.getBooleanExtra("full", false);
                if (playerFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    // After the switch to landscape, the player is told to recompute its size, the
                    // same broadcast choosePlayerSize sends.
                    sendBroadcast(new Intent("action.videotube.podcast.INTENT_PLAYER_SIZE_CHANGED"));
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            } else if (STOP_VIDEO.equals(action)) {
                // Stopping the video also leaves full-screen state, so back navigates normally
                // again.
                playerFullScreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (COLOR_STYLE.equals(action)) {
                applyColors();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = new AppSettings(this);
        searchBox = findViewById(R.id.edt_search);
        settingsView = findViewById(R.id.view_settings);

        FragmentManager fragments = getSupportFragmentManager();
        // Tab fragments are added only on first creation. After a restore, the fragment manager
        // has already recreated them, so adding them again would stack duplicates; they are looked
        // up by tag instead. commitNow makes them exist before showTab or resetSearchText touches
        // them. The library starts hidden, so Search shows first.
        if (savedInstanceState == null) {
            searchFragment = new SearchFragment();
            libraryFragment = new PlaylistFragment2();
            fragments.beginTransaction().add(R.id.main_container, searchFragment, "search")
                    .add(R.id.main_container, libraryFragment, "library").hide(libraryFragment).commitNow();
        } else {
            searchFragment = (SearchFragment) fragments.findFragmentByTag("search");
            libraryFragment = (PlaylistFragment2) fragments.findFragmentByTag("library");
        }

        // The tab positions 0, 1 and 2 are the indices showTab and push rely on.
        tabs = findViewById(R.id.main_tabs);
        tabs.addTab(tabs.newTab().setText("Search"));
        tabs.addTab(tabs.newTab().setText("Library"));
        tabs.addTab(tabs.newTab().setText("Settings"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting also runs showTab, which clears pushed screens, so tapping the
                // current tab returns to its root.
                showTab(tab.getPosition());
            }
        });

        setupSearchBox();
        setupSettings();
        findViewById(R.id.btn_playing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlayingQueue();
            }
        });
        // applyColors reads tabs, settingsView and both adapters, so it must run after
        // setupSettings.
        applyColors();

        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"INTENT_SHOW_HISTORY_FRAGMENT", "INTENT_SHOW_FAVORITE_FRAGMENT",
                "INTENT_GET_DETAIL_OF_PLAYLIST_VIDEO", "INTENT_GET_DETAIL_OF_PLAYLIST_TRACK",
                FULL_SCREEN, STOP_VIDEO, COLOR_STYLE}) {
            filter.addAction(action);
        }
        // From API 33 the receiver is registered as not exported, so only broadcasts sent by this
        // app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app_open flag is true only while the activity is in the foreground; onPause clears
        // it.
        settings.setAppOpen(true);
        // The video player floats over other apps, which needs the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Without the permission, no service starts. The user returns from the settings screen
            // to another onResume, which checks again.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
        } else {
            startService(new Intent(this, PlayerService.class));
            startService(new Intent(this, ServiceFloating.class));
        }
    }

    @Override
    protected void onPause() {
        settings.setAppOpen(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: full-screen video first, then any pushed screen, then the
        // default, which finishes the activity.
        if (playerFullScreen) {
            sendBroadcast(new Intent("action.videotube.podcast.INTENT_FLOAT_SHOW"));
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /** Puts a query in the search box without searching again (the caller already searched it). */
    public void resetSearchText(String query) {
        settingText = true;
        searchBox.setText(query);
        // This puts the cursor at the end of the new text, so query must not be null.
        searchBox.setSelection(query.length());
        settingText = false;
        // The search view is shown after the text is set, so the flag is already cleared again.
        searchFragment.showSearch();
    }

    @Override
    public void onBack() {
        getSupportFragmentManager().popBackStack();
    }

    /** Shows a screen over the current tab; back removes it. */
    public void push(Fragment screen) {
        // Whichever tab fragment is visible gets hidden. If the library is hidden, Search is taken
        // as current; on the Settings tab both are hidden, and hiding Search again changes
        // nothing.
        Fragment current = libraryFragment.isHidden() ? searchFragment : libraryFragment;
        // addToBackStack records the hide and the add as one entry. Popping it reverses both, so
        // the screen goes away and the tab fragment reappears.
        getSupportFragmentManager().beginTransaction().hide(current).add(R.id.main_container, screen)
                .addToBackStack(null).commit();
    }

    public void showTab(int position) {
        FragmentManager fragments = getSupportFragmentManager();
        // A null name with INCLUSIVE pops every pushed screen. Immediate means the pops finish
        // before the show and hide below, so they cannot undo them.
        fragments.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragments.beginTransaction();
        // Exactly one of the three tabs ends up visible: position 2 hides both fragments and shows
        // settingsView.
        if (position == 0) transaction.show(searchFragment); else transaction.hide(searchFragment);
        if (position == 1) transaction.show(libraryFragment); else transaction.hide(libraryFragment);
        transaction.commitNow();
        settingsView.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        searchBox.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    /** Shows the music player's queue. */
    private void showPlayingQueue() {
        // The binding is used once: it reads the queue in the callback and unbinds at once.
        // BIND_AUTO_CREATE creates the service if it is not running.
        bindService(new Intent(this, MusicPlayerService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                MusicPlayerService player = ((MusicPlayerService.LocalBinder) binder).getService();
                // A null or empty playlist shows a toast instead of an empty dialog.
                if (player.getPlaylist() == null || player.getPlaylist().isEmpty()) {
                    Toast.makeText(MainActivity.this, "Nothing is playing", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("KEY_LIST_TRACKS", player.getPlaylist());
                    PlayingListDialog dialog = new PlayingListDialog();
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "playing");
                }
                // Unbinding inside the callback ends this one-shot connection once the queue has
                // been read.
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    private void setupSearchBox() {
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query. Returning true consumes it; any
                // other action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchFragment.showSearch();
                    searchFragment.search(view.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Clearing the box by hand hides the search view. Text set by resetSearchText
                // never does, because of settingText.
                if (!settingText && text.length() == 0) {
                    searchFragment.hideSearch();
                }
            }
        });
    }

    private void setupSettings() {
        RecyclerView settingsList = findViewById(R.id.recycler_view_settings);
        settingsList.setLayoutManager(new LinearLayoutManager(this));
        settingsAdapter = new SettingsAdapter(this);
        settingsAdapter.setOnItemClickListener(new SettingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Settings rows are 0 theme, 1 popup size and 2 sleep timer; other positions do
                // nothing.
                if (position == 0) {
                    chooseTheme();
                } else if (position == 1) {
                    choosePlayerSize();
                } else if (position == 2) {
                    new SleepTimerDialog().show(getSupportFragmentManager(), "sleep_timer");
                }
            }
        });
        settingsList.setAdapter(settingsAdapter);

        RecyclerView aboutList = findViewById(R.id.recycler_view_about);
        aboutList.setLayoutManager(new LinearLayoutManager(this));
        aboutAdapter = new AboutAdapter(this);
        aboutAdapter.setItemClickListener(new AboutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String storePage = "https://play.google.com/store/apps/details?id=" + getPackageName();
                // Rows 0 and 3 both open the store listing. The market: address is tried first,
                // and the web page is the fallback when no app can handle it.
                if (position == 0 || position == 3) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)));
                    }
                } else if (position == 1) {
                    AppUtils.shareLink(MainActivity.this, storePage);
                } else if (position == 2) {
                    // The mailto: address has no recipient, so the mail app starts with only the
                    // subject filled in.
                    Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback");
                    startActivity(Intent.createChooser(mail, "Feedback"));
                } else if (position == 4) {
                    showAbout();
                }
            }
        });
        aboutList.setAdapter(aboutAdapter);
    }

    private void chooseTheme() {
        AppUtils.createDialogBuilder(this).setTitle("Theme")
                .setSingleChoiceItems(THEMES, settings.getThemeColors().getThemeId(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setThemeId(which);
                        sendBroadcast(new Intent(COLOR_STYLE));
                        dialog.dismiss();
                    }
                }).show();
    }

    private void choosePlayerSize() {
        AppUtils.createDialogBuilder(this).setTitle("Popup Player Size")
                .setSingleChoiceItems(SIZES, settings.getFloatingSize(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setFloatingSize(which);
                        // The popup size is saved before the broadcast, so listeners read the new
                        // value.
                        sendBroadcast(new Intent("action.videotube.podcast.INTENT_PLAYER_SIZE_CHANGED"));
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showAbout() {
        // If the package lookup fails, the version stays empty and About shows "Version" with
        // nothing after it.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppUtils.createDialogBuilder(this).setTitle("About")
                .setMessage(getString(R.string.app_name) + "\nVersion " + version)
                .setPositiveButton("OK", null).show();
    }

    private void applyColors() {
        ThemeColors colors = settings.getThemeColors();
        findViewById(R.id.main_toolbar).setBackgroundColor(colors.getToolbarColor());
        tabs.setBackgroundColor(colors.getToolbarColor());
        tabs.setSelectedTabIndicatorColor(colors.getAccentColor());
        // Tab text is 70% white (alpha 0xB3) when unselected and fully white when selected,
        // whatever the theme.
        tabs.setTabTextColors(0xB3FFFFFF, 0xFFFFFFFF);
        settingsView.setBackgroundColor(colors.getBackgroundColor());
        // Both adapters are told their data changed, so their rows are bound again after a theme
        // change.
        settingsAdapter.notifyDataSetChanged();
        aboutAdapter.notifyDataSetChanged();
    }
}
