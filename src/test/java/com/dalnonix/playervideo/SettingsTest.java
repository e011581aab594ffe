/*
 * Robolectric tests of MainActivity's Settings tab. settingsRow selects the third main tab, checks
 * that the search and library fragments are hidden, and taps a settings row; choose then picks an
 * item in the latest AlertDialog's list. The tests check the stored theme and the search page's
 * background colour, the floating window's width after a popup-size choice, and the intents and
 * dialog started by the about rows.
 */
package com.dalnonix.playervideo;

import static com.dalnonix.playervideo.Ui.click;
import static com.dalnonix.playervideo.Ui.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dalnonix.playervideo.model.VideoObject;
import com.dalnonix.playervideo.player.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import unnamed.AboutAdapter;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.SettingsAdapter;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
    /**
     * JUnit creates a new test instance for each test method, so every test starts a fresh
     * MainActivity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    void settingsRow(int row) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(2).select();
        Ui.idle();
        // The settings page shows alone: the search and library pages are hidden.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("search").isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("library").isHidden());
        click(list(activity.getWindow().getDecorView(), SettingsAdapter.class), row);
    }

    /**
     * Passes which as both the position and the id, as a tap on that dialog row would.
     */
    static void choose(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        Ui.idle();
    }

    @Test
    public void chosenThemeIsStoredAndRecoloursTheSearchPage() throws Exception {
        View searchPage = activity.getSupportFragmentManager().findFragmentByTag("search").getView();
        // The search page starts white; after theme 2 is chosen it turns black.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) searchPage.getBackground()).getColor());
        settingsRow(0);
        choose(2);
        assertEquals(2, new AppSettings(activity).getThemeColors().getThemeId());
        assertEquals(0xFF000000, ((ColorDrawable) searchPage.getBackground()).getColor());
    }

    @Test
    public void chosenPopupSizeWidensTheFloatingWindow() throws Exception {
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        ArrayList<VideoObject> queue = new ArrayList<>();
        queue.add(new VideoObject());
        AppUtils.playVideoQueue(activity, queue, 0);
        Ui.idle();
        // At the default size the floating root layout is floating_drag_width wide.
        int normal = player.rootLayout.getLayoutParams().width;
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.floating_drag_width), normal);

        settingsRow(1);
        // Size choice 3 resizes the running floating window to floating_drag_width_large without
        // restarting the player.
        choose(3);
        assertEquals(3, new AppSettings(activity).getFloatingSize());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.floating_drag_width_large),
                player.rootLayout.getLayoutParams().width);
    }

    @Test
    public void aboutRowsStartTheirIntents() throws Exception {
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(2).select();
        Ui.idle();
        // Rows 0 to 3 start a market view, a share chooser, a mail chooser and one more view
        // intent.
        String[] expected = {Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, Intent.ACTION_CHOOSER, Intent.ACTION_VIEW};
        for (int row = 0; row < 4; row++) {
            click(list(activity.getWindow().getDecorView(), AboutAdapter.class), row);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The first started activity is the overlay permission page that onResume asks for.
            while (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(started.getAction())) {
                started = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(expected[row], started.getAction());
            if (row == 0) assertEquals("market://details?id=com.dalnonix.playervideo", started.getDataString());
            if (row == 1) assertEquals(Intent.ACTION_SEND, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            if (row == 2) assertEquals("mailto:", ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        }
        // Row 4 opens a dialog that shows the app name and version.
        click(list(activity.getWindow().getDecorView(), AboutAdapter.class), 4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Player Video\nVersion 1.0"));
    }
}
