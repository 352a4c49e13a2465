package com.mx.oblenex.player.free.kxUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.mx.oblenex.player.free.R;
import com.mx.oblenex.player.free.model.MediaFile;
import com.mx.oblenex.player.free.session.Callback;
import com.mx.oblenex.player.free.session.SessionToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * App-wide helpers: permission requests routed through SessionTokens, video sharing and file
 * name formats. The application context comes from init, called by App at start.
 */
public class AppUtil {
    private static Context context;

    /** Tokens of the permission requests still waiting for their result; a token's id is its request code. */
    private static final ArrayList<SessionToken> pendingRequests = new ArrayList<>();

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, Callback callback) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(permission);
        SessionToken token = new SessionToken(permissions, callback);
        pendingRequests.add(token);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, token.getSessionId());
    }

    /**
     * Hands a result to the token whose id is the request code and drops the token: a denial
     * calls onConfirm, any other result onCancel. An unknown code does nothing.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int at = pendingRequests.indexOf(new SessionToken(requestCode));
        if (at == -1)
            return;
        Callback callback = pendingRequests.remove(at).getCallback();
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)
            callback.onConfirm();
        else
            callback.onCancel();
    }

    /** A content URI of the app's FileProvider that another app may read. */
    private static Uri contentUri(Context context, MediaFile file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                new File(file.getPath()));
    }

    public static Intent createShareIntent(Context context, MediaFile file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, contentUri(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Shares the videos together through a chooser; an empty list shares nothing. */
    public static void shareVideos(Activity activity, ArrayList<MediaFile> videos) {
        if (videos.isEmpty())
            return;
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaFile video : videos)
            uris.add(contentUri(activity, video));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.action_share)));
    }

    /** The text after the last dot of the file name ("mp4"), or "" when it has none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /** The format the info dialog shows: the extension in capitals ("MP4"). */
    public static String getFileFormat(String path) {
        return getExtension(path).toUpperCase(Locale.ROOT);
    }
}
