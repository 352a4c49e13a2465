package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the device's media store, which Robolectric lacks: a ContentProvider for
 * MediaStore.AUTHORITY over one SQLite table in memory. Every media store URI (videos, files)
 * reaches the same rows. Runs and tests register it with Robolectric.setupContentProvider.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + MediaStore.Video.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + MediaStore.Video.Media.DATA + " TEXT, "
                        + MediaStore.Video.Media.TITLE + " TEXT, "
                        + MediaStore.Video.Media.DISPLAY_NAME + " TEXT, "
                        + MediaStore.Video.Media.DURATION + " INTEGER, "
                        + MediaStore.Video.Media.SIZE + " INTEGER, "
                        + MediaStore.Video.Media.DATE_ADDED + " INTEGER, "
                        + MediaStore.Video.Media.RESOLUTION + " TEXT, "
                        + MediaStore.Video.Media.MIME_TYPE + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Every URI queries the same single table, unlike Android's media store, where the video
        // collection URI returns video rows only.
        return database.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(TABLE, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, whereas Android's media store gives a MIME type for its URIs.
        return null;
    }
}
