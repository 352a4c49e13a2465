/*
 * Exercises renaming with storage already granted and two videos, a.mp4 and b.mp4, in files/m.
 * openFolder goes from the main screen's folder list into the first folder's detail screen.
 * renameFirst taps the first row's rename button, fills the dialog held by the fragment tagged
 * rename, and confirms. Inside a folder a rename must move the file, its row and its media store
 * row. From the main screen, or onto a taken name, the file must stay as it is.
 */
package com.mx.oblenex.player.free.rename;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mx.oblenex.player.free.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Renaming a video from its row, with a.mp4 and b.mp4 in one folder. */
@RunWith(RobolectricTestRunner.class)
public class RenameDialogFragmentTest {
    private final File dir = new File(TestMedia.app().getFilesDir(), "m");
    private final File a = new File(dir, "a.mp4");
    private FirstActivity main;

    @Before
    public void setUp() throws Exception {
        TestMedia.reset();
        TestMedia.bindVideoService();
        // Granted up front, so no storage prompt needs answering before the list loads.
        shadowOf(TestMedia.app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        TestMedia.addVideo(dir, "a.mp4", 3000);
        TestMedia.addVideo(dir, "b.mp4", 3000);
        main = Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    private FolderDetailActivity openFolder() {
        shadowOf(main).clickMenuItem(R.id.action_folders);
        TestMedia.idleUntil(() -> main.findViewById(R.id.txtFolderName) != null, 3000);
        firstRow(main).performClick();
        // Robolectric only records the started activity, so the detail screen is built from that
        // recorded intent.
        return Robolectric.buildActivity(FolderDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static View firstRow(AppCompatActivity act) {
        RecyclerView list = act.findViewById(R.id.recyclerView);
        // On a timeout the list is still empty and getChildAt(0) gives null, which fails at the
        // caller's first use.
        TestMedia.idleUntil(() -> list.getChildCount() > 0, 3000);
        return list.getChildAt(0);
    }

    /** Renames the first row's video through its button and dialog. */
    private static void renameFirst(AppCompatActivity act, String name) {
        firstRow(act).findViewById(R.id.btnRename).performClick();
        // The condition never holds, so this just runs the main looper for about 100 ms, long
        // enough for the dialog fragment to show.
        TestMedia.idleUntil(() -> false, 100);
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) act.getSupportFragmentManager()
                .findFragmentByTag("rename")).getDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // This is the same wait, letting the rename and the list refresh run before the caller
        // checks.
        TestMedia.idleUntil(() -> false, 100);
    }

    @Test
    public void renamesTheFileItsRowAndItsMediaStoreEntry() {
        FolderDetailActivity folder = openFolder();
        renameFirst(folder, "c");
        File c = new File(dir, "c.mp4");
        assertTrue(c.exists() && !a.exists());
        assertEquals("c", ((TextView) firstRow(folder).findViewById(R.id.txtVideoTitle)).getText());
        // No media store row of a.mp4 is left.
        assertEquals(0, main.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                "_data=?", new String[]{a.getPath()}));
        // The new path is the first one handed to the media scanner.
        assertEquals(c.getPath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
    }

    @Test
    public void noOpenFolderOrATakenNameChangesNothing() {
        // No folder is open on the main screen, and the test expects the fileNameExist toast there
        // too, with no file created.
        renameFirst(main, "z");
        assertEquals(main.getString(R.string.fileNameExist), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "z.mp4").exists());

        ShadowToast.reset();
        FolderDetailActivity folder = openFolder();
        renameFirst(folder, "b");
        assertEquals(main.getString(R.string.fileNameExist), ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
        assertEquals("a", ((TextView) firstRow(folder).findViewById(R.id.txtVideoTitle)).getText());
    }

    @Test
    public void aRecreatedScreenRebuildsTheDialogOnItself() {
        ActivityController<FirstActivity> c = Robolectric.buildActivity(FirstActivity.class).setup();
        firstRow(c.get()).findViewById(R.id.btnRename).performClick();
        TestMedia.idleUntil(() -> false, 100);
        // Destroys and rebuilds the activity; the fragment manager restores the rename fragment,
        // which builds a new dialog.
        c.recreate();
        DialogFragment rename = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("rename");
        // The dialog's context must wrap the new activity, not the destroyed one.
        assertSame(c.get(), ((ContextWrapper) rename.getDialog().getContext()).getBaseContext());
    }

    @Test
    public void withTimestampPutsTheTimeForTheNumber() {
        long now = System.currentTimeMillis();
        String name = FileNames.withTimestamp("clip_170.mp4");
        // Characters 5 to 17 are the 13 digits after clip_; requiring them to be at least the time
        // before the call shows they come from the clock and not from 170.
        assertTrue(name.matches("clip_\\d{13}\\.mp4") && Long.parseLong(name.substring(5, 18)) >= now);
    }
}
