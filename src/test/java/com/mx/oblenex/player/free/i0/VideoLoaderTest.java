/*
 * Checks that VideoLoader reports a failed media store query through onError on the main thread,
 * both when the query throws and when it returns no cursor.
 */
package com.mx.oblenex.player.free.i0;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.mx.oblenex.player.free.TestMedia;
import com.mx.oblenex.player.free.model.MediaFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class VideoLoaderTest {

    /** Whether load with this media store ends in onError on the main thread. */
    private static boolean errorOnMain(MediaStoreProvider store) {
        // Replaces the provider for the media store authority, so each call works on the store it
        // is given.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        boolean[] errorOnMain = new boolean[1];
        new VideoLoader(TestMedia.app()).load(new VideoLoadCallback() {
            @Override
            public void onLoaded(ArrayList<MediaFile> videos) {
                fail();
            }

            @Override
            public void onError(Exception ex) {
                // If onError runs off the main thread, the flag stays false and the wait below
                // times out, so the helper returns false.
                errorOnMain[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        // idleUntil runs the main looper, which is where a callback posted to it gets delivered.
        return TestMedia.idleUntil(() -> errorOnMain[0], 3000);
    }

    @Test
    public void aQueryThatFailsOrGivesNoCursorGoesToOnError() {
        assertTrue(errorOnMain(new MediaStoreProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                throw new SecurityException("storage not granted");
            }
        }));
        assertTrue(errorOnMain(new MediaStoreProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                return null;
            }
        }));
    }
}
