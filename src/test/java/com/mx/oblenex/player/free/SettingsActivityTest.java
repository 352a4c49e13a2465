/*
 * Drives SettingsActivity through Robolectric against the process-wide PlayerManager and AppPrefs
 * singletons, which setUp clears before each test. One test checks that the background audio
 * switch starts from the saved preference and that each click flips both the preference and the
 * video's playback. The other checks that back only finishes the screen when no colour was picked.
 * After a swatch click, back instead relaunches FirstActivity in a fresh task, already in the new
 * colour.
 */
package com.mx.oblenex.player.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mx.oblenex.player.free.kxUtil.AppPrefs;
import com.mx.oblenex.player.free.model.MediaFile;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Settings screen as a user uses it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final PlayerManager pm = PlayerManager.getInstance();
    private final AppPrefs prefs = AppPrefs.getInstance(TestMedia.app());

    @Before
    public void setUp() {
        TestMedia.reset();
        // Registers the service's binder so that the screen's bindService connects and pm.service
        // gets set.
        TestMedia.bindVideoService();
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static int toolbarColor(Activity a) {
        return ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    /** The first marked swatch. */
    private static int marked(RecyclerView grid) {
        // Returns the index of the first child whose text is not empty, or the child count when
        // every child is empty; with children 0 and 1 empty and child 2 holding text, it gives 2.
        int i = 0;
        while (i < grid.getChildCount() && ((TextView) grid.getChildAt(i)).length() == 0)
            i++;
        return i;
    }

    @Test
    public void switchShowsSavedValueAndPausesOrPlaysTheVideo() throws Exception {
        prefs.setBackgroundAudioEnabled(true);
        pm.currentItem = new MediaFile();
        pm.currentItem.setPath(TestMedia.copyClip(TestMedia.app().getFilesDir(), "a.mp4").getPath());
        Switch audio = open().findViewById(R.id.backgroundAudioSwitch);
        // The binding is delivered through the main looper, so the looper has to run before
        // pm.service can be used.
        assertTrue(TestMedia.idleUntil(() -> pm.service != null, 3000));
        pm.service.startPlayback(0, false);

        assertTrue(audio.isChecked());
        audio.performClick();
        assertFalse(pm.isPlaying() || prefs.isBackgroundAudioEnabled());
        audio.performClick();
        assertTrue(pm.isPlaying() && prefs.isBackgroundAudioEnabled());
    }

    @Test
    public void backRestartsTheMainScreenOnlyAfterAColourChange() {
        prefs.setThemeIndex(12);
        SettingsActivity a = open();
        assertEquals(a.getColor(R.color.nice_green), toolbarColor(a));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // No colour was picked, so back only finishes the screen and starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        a = open();
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        grid.getChildAt(5).performClick();
        // The pick takes effect later on the main looper; waiting until swatch 5 is marked keeps
        // the back press from racing it.
        assertTrue(TestMedia.idleUntil(() -> marked(grid) == 5, 2000));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), main.getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks that both flags are set, whatever other flags the intent carries.
        assertEquals(task, main.getFlags() & task);
        FirstActivity f = Robolectric.buildActivity(FirstActivity.class, main).setup().get();
        assertEquals(a.getColor(R.color.nice_red), toolbarColor(f));
    }
}
