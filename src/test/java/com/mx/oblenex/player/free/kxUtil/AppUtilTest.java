/*
 * Tests the storage prompts of FirstActivity and SplashScreenActivity, and AppUtil's share
 * intents, with one video, a.mp4, in the media store. Robolectric only records a permission
 * request, so answer plays the system's part. It checks what was asked, grants on approval, feeds
 * the reply back, and returns the request code so a test can replay it.
 */
package com.mx.oblenex.player.free.kxUtil;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mx.oblenex.player.free.*;
import com.mx.oblenex.player.free.model.MediaFile;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Storage prompts of the main screen and of the splash, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    /**
     * This is the key prefix of the extras that carry the permission names and results in the
     * reply intent; NAMES and RESULTS are appended below.
     */
    private static final String EXTRA = "android.content.pm.extra.REQUEST_PERMISSIONS_";
    private File clip;

    @Before
    public void setUp() throws Exception {
        TestMedia.reset();
        TestMedia.bindVideoService();
        clip = TestMedia.addVideo(new File(TestMedia.app().getFilesDir(), "m"), "a.mp4", 3000);
    }

    /** Answers the last prompt, checking what it asked, as the system does; returns its code. */
    private static int answer(Activity a, int result, String... permissions) {
        // The order must match as well: the main screen asks one permission at a time, the splash
        // both at once.
        assertArrayEquals(permissions, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        // Granting here too lets later permission checks by the activity see the grant, not only
        // the reply.
        if (result == PERMISSION_GRANTED)
            shadowOf(TestMedia.app()).grantPermissions(permissions);
        // Hands back a result for the recorded prompt, carrying the names and results as the
        // system's reply would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(EXTRA + "NAMES", permissions).putExtra(EXTRA + "RESULTS", results));
        return shadowOf(a).getLastRequestedPermission().requestCode;
    }

    private static FirstActivity main() {
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    @Test
    public void mainScreenAsksReadThenWriteThenLists() {
        FirstActivity a = main();
        answer(a, PERMISSION_GRANTED, READ_EXTERNAL_STORAGE);
        int code = answer(a, PERMISSION_GRANTED, WRITE_EXTERNAL_STORAGE);
        // A row with txtVideoTitle appears only once listing has run after both grants; a.mp4 from
        // setUp supplies it.
        assertTrue(TestMedia.idleUntil(() -> a.findViewById(R.id.txtVideoTitle) != null, 3000));
        // Its token was dropped: the code is unknown now.
        a.onRequestPermissionsResult(code, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
        assertFalse(a.isFinishing());
    }

    @Test
    public void unknownCodeDoesNothingDenialCloses() {
        FirstActivity a = main();
        // No request used -1, so this result must be ignored.
        a.onRequestPermissionsResult(-1, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
        assertFalse(a.isFinishing());
        answer(a, PERMISSION_DENIED, READ_EXTERNAL_STORAGE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void splashDeniedClosesAllowedLeadsOnAfterTheDelay() {
        SplashScreenActivity d = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        answer(d, PERMISSION_DENIED, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        assertEquals("Please Allow Permission", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());

        SplashScreenActivity s = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        answer(s, PERMISSION_GRANTED, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Nothing is started at the moment of the grant.
        assertNull(shadowOf(s).peekNextStartedActivity());
        // Each step moves the looper clock 10 ms and also sleeps 10 ms of real time, so within the
        // 6000 ms limit the clock advances by at most about 6 s. The splash's delay has to fit
        // inside that.
        assertTrue(TestMedia.idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null, 6000));
        assertEquals(FirstActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharesContentUrisAndNothingForNoVideos() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MediaFile video = new MediaFile();
        video.setPath(clip.getPath());
        String uri = "content://com.mx.oblenex.player.free.provider/root" + clip.getPath();
        Intent send = AppUtil.createShareIntent(a, video);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The flags must be exactly the read grant and nothing else.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());

        AppUtil.shareVideos(a, new ArrayList<>(Arrays.asList(video)));
        // shareVideos starts an intent that wraps the send intent in EXTRA_INTENT, the way a
        // chooser does.
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).toString());
        AppUtil.shareVideos(a, new ArrayList<>());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
