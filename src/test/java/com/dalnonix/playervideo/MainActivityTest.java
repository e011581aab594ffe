/*
 * Starts MainActivity under Robolectric and checks that its toolbar and container exist and that
 * resetSearchText fills the search box and leaves the cursor at the end.
 */
package com.dalnonix.playervideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndShowsItsFrame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.main_toolbar));
        assertNotNull(activity.findViewById(R.id.main_container));
        activity.resetSearchText("lofi");
        EditText box = activity.findViewById(R.id.edt_search);
        assertEquals("lofi", box.getText().toString());
        // A selection start of 4 equals the length of "lofi", so the cursor sits after the last
        // character.
        assertEquals(4, box.getSelectionStart());
    }
}
