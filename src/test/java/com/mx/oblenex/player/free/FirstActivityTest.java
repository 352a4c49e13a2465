/*
 * Drives FirstActivity and FolderDetailActivity under Robolectric with four videos added in setUp:
 * b in Movies, and a, D and c in clips. Tests tap menu items and rows, then compare the rows as
 * shown with expected comma-joined strings, waiting for the list to settle first. Rows are read
 * from the RecyclerView's laid-out children, so the class qualifiers make the screen 1200dp tall
 * for every row to fit. Started activities are checked through the intents Robolectric records,
 * and PlayerManager's shared playlist is read after play.
 */
package com.mx.oblenex.player.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.oblenex.player.free.videoService.VideoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/** The main screen and the folder screen with four videos in two folders, as a user uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FirstActivityTest {
    /**
     * The service bound in setUp; worksBeforeTheServiceConnects uses it to hand a binder to an
     * activity by hand.
     */
    private VideoService service;

    @Before
    public void setUp() throws Exception {
        TestMedia.reset();
        shadowOf(TestMedia.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = TestMedia.bindVideoService();
        File root = TestMedia.app().getFilesDir();
        // The expected metric order D,c,b,a matches these last arguments in descending order
        // (4000, 3000, 2000, 1000); the capital D shows whether name sorting ignores case.
        TestMedia.addVideo(new File(root, "Movies"), "b.mp4", 2000);
        TestMedia.addVideo(new File(root, "clips"), "a.mp4", 1000);
        TestMedia.addVideo(new File(root, "clips"), "D.mp4", 4000);
        TestMedia.addVideo(new File(root, "clips"), "c.mp4", 3000);
    }

    /** The rows' titles, or folder names with counts, as shown, joined by commas. */
    private static String shown(Activity a) {
        // Reads only child views, i.e. rows laid out on screen; a row without txtVideoTitle is
        // taken as a folder row and gives e.g. "clips 3".
        RecyclerView list = a.findViewById(R.id.recyclerView);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txtVideoTitle);
            TextView folder = list.getChildAt(i).findViewById(R.id.txtFolderName);
            TextView count = list.getChildAt(i).findViewById(R.id.txtVideoCount);
            text.append(i > 0 ? "," : "").append(title != null ? title.getText()
                    : folder.getText() + " " + count.getText());
        }
        return text.toString();
    }

    private static void expectShown(Activity a, String rows) {
        // Waits up to 3000 for the rows to match, then asserts, so a mismatch reports the rows
        // actually shown.
        TestMedia.idleUntil(() -> shown(a).equals(rows), 3000);
        assertEquals(rows, shown(a));
    }

    private static void click(Activity a, int menuItem) {
        shadowOf(a).clickMenuItem(menuItem);
    }

    private static boolean selectionMenuShown(Activity a) {
        // Idles the main looper for 100 ms first, so the menu update posted after a tap has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.action_play).isVisible();
    }

    private static ActivityController<FirstActivity> start() {
        ActivityController<FirstActivity> c = Robolectric.buildActivity(FirstActivity.class).setup();
        // The default order b,a,D,c matches none of the sorts, so each sort below visibly changes
        // it.
        expectShown(c.get(), "b,a,D,c");
        return c;
    }

    @Test
    public void listsEveryVideoAndSortsThem() {
        FirstActivity a = start().get();
        // Metric puts the largest number first; name sort ignores case, so D comes after c;
        // reversed name is its mirror, which here equals the metric order.
        click(a, R.id.action_sort_metric);
        expectShown(a, "D,c,b,a");
        click(a, R.id.action_sort_name);
        expectShown(a, "a,b,c,D");
        click(a, R.id.action_sort_name_reversed);
        expectShown(a, "D,c,b,a");
        click(a, R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void foldersSortAndOpenTheirOwnVideos() {
        FirstActivity a = start().get();
        click(a, R.id.action_folders);
        // Folder rows show name and video count; by name, clips comes before Movies only because
        // case is ignored, and the metric sort also puts clips first.
        expectShown(a, "Movies 1,clips 3");
        click(a, R.id.action_sort_name);
        expectShown(a, "clips 3,Movies 1");
        click(a, R.id.action_sort_name_reversed);
        expectShown(a, "Movies 1,clips 3");
        click(a, R.id.action_sort_metric);
        expectShown(a, "clips 3,Movies 1");
        // Switching views shows the unsorted order again in both modes, so a chosen sort is not
        // kept across the switch.
        click(a, R.id.action_videos);
        expectShown(a, "b,a,D,c");
        click(a, R.id.action_folders);
        expectShown(a, "Movies 1,clips 3");

        ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        FolderDetailActivity d = Robolectric.buildActivity(FolderDetailActivity.class, next).setup().get();
        assertEquals("clips", d.getSupportActionBar().getTitle());
        expectShown(d, "a,D,c");
        click(d, R.id.action_sort_name);
        expectShown(d, "a,c,D");
    }

    @Test
    public void sortingBeforeLoadDoesNothing() {
        // Only create() runs, so the menu taps arrive before the videos have loaded.
        ActivityController<FirstActivity> c = Robolectric.buildActivity(FirstActivity.class).create();
        click(c.get(), R.id.action_sort_name);
        click(c.get(), R.id.action_folders);
        click(c.get(), R.id.action_sort_metric);
        c.start().resume().visible();
        // The folder mode chosen early holds, but both sorts were dropped: sorted by name or by
        // metric, clips would come first.
        expectShown(c.get(), "Movies 1,clips 3");
    }

    private static int columns(Activity a) {
        RecyclerView.LayoutManager manager = ((RecyclerView) a.findViewById(R.id.recyclerView)).getLayoutManager();
        // Any manager that is not a grid counts as one column.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Test
    public void gridFollowsTheOrientation() {
        ActivityController<FirstActivity> c = start();
        click(c.get(), R.id.action_grid);
        assertEquals(2, columns(c.get()));
        // "+land" adds the landscape qualifier; after the configuration change the grid goes from
        // 2 to 4 columns, and a second grid tap returns to a one-column list.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertEquals(4, columns(c.get()));
        click(c.get(), R.id.action_grid);
        assertEquals(1, columns(c.get()));
    }

    /** Taps the first two rows, b and a, and checks that the selection actions show. */
    private static void selectTwo(Activity a) {
        // Clicks on video rows select them here instead of opening them, so the selection menu
        // must show afterwards.
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertTrue(selectionMenuShown(a));
    }

    @Test
    public void selectedVideosPlayShareAndUnselect() {
        FirstActivity a = start().get();
        selectTwo(a);
        click(a, R.id.action_share);
        // The started intent is a chooser that wraps the send intent in EXTRA_INTENT, with one
        // stream for each selected video.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Share, unselect all and play each end selection mode, which hides the selection menu.
        assertFalse(selectionMenuShown(a));

        selectTwo(a);
        click(a, R.id.action_unselect_all);
        assertFalse(selectionMenuShown(a));

        // PlayerManager is a process-wide instance; play fills it with the selection in tap order,
        // so b is current and a comes second.
        PlayerManager manager = PlayerManager.getInstance();
        selectTwo(a);
        click(a, R.id.action_play);
        assertEquals(PlayVideoActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("b", manager.currentItem.getTitle());
        assertEquals(2, manager.playlist.size());
        assertEquals("a", manager.playlist.get(1).getTitle());
        assertFalse(selectionMenuShown(a));
    }

    /** The service not yet connected: an overlay result, play, a touch on the player, a closed screen. */
    @Test
    public void worksBeforeTheServiceConnects() {
        // Binding to VideoService never connects, so the activity has no service until the manual
        // onServiceConnected call below.
        shadowOf(TestMedia.app()).declareComponentUnbindable(new ComponentName(TestMedia.app(), VideoService.class));
        FirstActivity a = start().get();
        // An overlay result that arrives before the connection must not fail; it is kept until the
        // connection comes.
        a.onActivityResult(1, Activity.RESULT_CANCELED, null);
        selectTwo(a);
        click(a, R.id.action_play);
        Intent play = shadowOf(a).getNextStartedActivity();
        View controls = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get()
                .findViewById(R.id.player_control_view);
        controls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 250, 0));
        controls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 250, 0));
        // An activity created and destroyed without ever connecting must still unbind its
        // connection, which is checked at the end.
        FirstActivity closed = Robolectric.buildActivity(FirstActivity.class).create().destroy().get();
        // The overlay result that came first resumes the playback once the service connects.
        a.serviceConnection.onServiceConnected(null, service.onBind(null));
        assertNotNull(TestMedia.popup(service));
        assertTrue(shadowOf(TestMedia.app()).getUnboundServiceConnections().contains(closed.serviceConnection));
    }
}
