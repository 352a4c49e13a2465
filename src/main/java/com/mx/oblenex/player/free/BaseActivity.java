/*
 * Base for the app's screens: it applies the saved theme, starts and binds the video service, and
 * runs the storage and overlay permission steps that lead to popup playback. onCreate calls
 * startAndBindService, and onServiceConnected then stores the service in the PlayerManager
 * singleton, where resumePlayback and the popup start read it. The static serviceIntent,
 * overlayGranted and the PlayerManager fields service, pendingStart and resumePosition tie these
 * calls together. It also gives the list screens one shared menu that acts on orientationListener.
 */
package com.mx.oblenex.player.free;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.mx.oblenex.player.free.f0.BaseListFragment;
import com.mx.oblenex.player.free.f0.FolderListFragment;
import com.mx.oblenex.player.free.model.MediaFile;
import com.mx.oblenex.player.free.kxUtil.AppPrefs;
import com.mx.oblenex.player.free.kxUtil.AppUtil;
import com.mx.oblenex.player.free.session.Callback;
import com.mx.oblenex.player.free.videoService.VideoService;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every screen; resumePlayback uses it being non-null as a sign
     * that a start was attempted in this process.
     */
    protected static Intent serviceIntent;

    /**
     * Set right after bindService, before any connection arrives, and cleared only on disconnect;
     * onDestroy unbinds only while it is true.
     */
    boolean serviceBound;
    PlayerManager playerManager = PlayerManager.getInstance();
    /**
     * Set by any return from the overlay settings screen; a later connection then resumes playback
     * at once.
     */
    boolean overlayGranted = false;
    /**
     * The list that the menu handlers and configuration changes act on.
     */
    BaseListFragment orientationListener = new FolderListFragment();

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The cast relies on VideoService handing out its LocalBinder from onBind.
            VideoService.LocalBinder binder = (VideoService.LocalBinder) iBinder;
            PlayerManager.getInstance().service = binder.getService();
            if(overlayGranted) {
                resumePlayback();
            }

            // The flag is cleared before the popup opens, so a later reconnect does not open it
            // again.
            if(playerManager.pendingStart) {
                playerManager.pendingStart = false;
                playerManager.service.showPopupPlayer(0L, false);
                checkOverlayPermission(BaseActivity.this, true);
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the bound flag drops here; PlayerManager.service is left as it was.
            serviceBound = false;
        }
    };

    int overlayRequestCode = 1;

    protected final Callback permissionCallback = new Callback() {
        @Override
        public void onConfirm() {
            // Any confirm on a permission prompt closes the screen.
            finish();
        }

        @Override
        public void onCancel() {
            // After a dismissed prompt, both grants run the hook; a missing write grant is asked
            // for next. If only read is missing, nothing is asked.
            if(AppUtil.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && AppUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                onPermissionsGranted();
            else if(!AppUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                AppUtil.requestPermission(BaseActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionCallback);
        }
    };

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Read access is asked for first; if write is still missing, permissionCallback.onCancel asks
     * for it afterwards.
     */
    protected void requestStoragePermissions() {
        if(AppUtil.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                && AppUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            onPermissionsGranted();
        else
            AppUtil.requestPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE, permissionCallback);
    }

    public void startAndBindService() {
        serviceIntent = new Intent(this, VideoService.class);
        try {
            // From API 26 a started service must go foreground, so startForegroundService is used
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(serviceIntent);
            else
                startService(serviceIntent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // A failed start returns before bindService, so serviceBound stays false and onDestroy
            // does not unbind.
            return;
        }
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

    /**
     * Empty hook for subclasses; it runs once both storage permissions are held.
     */
    protected void onPermissionsGranted() {

    }

    @SuppressLint("NewApi")
    public void checkOverlayPermission(Context context, boolean requestPermission) {
        // Up to API 22 no overlay grant exists, so playback resumes directly.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            resumePlayback();
            return;
        }

        if (Settings.canDrawOverlays(context)) {
            resumePlayback();
            return;
        }

        // Without requestPermission, a missing grant does nothing; with it, the system overlay
        // screen for this package opens and its return comes to onActivityResult under
        // overlayRequestCode.
        if(requestPermission) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            startActivityForResult(intent, overlayRequestCode);
        }
    }

    public void resumePlayback() {
        // Nothing resumes until startAndBindService has run at least once in this process and
        // the service has connected; onServiceConnected resumes a granted overlay then.
        if(serviceIntent == null || PlayerManager.getInstance().service == null)
            return;
        PlayerManager.getInstance().service.showPopupPlayer(playerManager.resumePosition, true);
    }

    public void onPlaylistLoaded(ArrayList<MediaFile> list) {

    }

    public void refreshContent() {

    }

    /** The list screens' one menu: sorts, list or grid, and the selection actions. */
    protected void createListMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
    }

    /** The selection actions show only while the shown list has marked videos. */
    protected void prepareListMenu(Menu menu) {
        // Read each time the menu is prepared, so invalidateOptionsMenu refreshes these three
        // items.
        boolean selected = orientationListener.getSelectedCount() > 0;
        menu.findItem(R.id.action_play).setVisible(selected);
        menu.findItem(R.id.action_share).setVisible(selected);
        menu.findItem(R.id.action_unselect_all).setVisible(selected);
    }

    /**
     * The list screens' one handler: runs a sort, grid or selection item on the shown list.
     * Returns false for any other item.
     */
    protected boolean onListItemSelected(MenuItem item) {
        BaseListFragment list = orientationListener;
        switch (item.getItemId()) {
            case R.id.action_sort_name:
                list.sortByName();
                return true;
            case R.id.action_sort_metric:
                list.sortByMetric();
                return true;
            case R.id.action_sort_name_reversed:
                list.sortByNameReversed();
                return true;
            case R.id.action_grid:
                AppPrefs prefs = AppPrefs.getInstance(this);
                prefs.setGridView(!prefs.isGridView());
                // The orientation is the mode the list takes: portrait 2 columns, landscape 4.
                list.onLayoutModeChanged(getResources().getConfiguration().orientation);
                return true;
            case R.id.action_play:
                list.playSelected();
                list.clearSelection();
                // Play, share and unselect fall through to invalidateOptionsMenu, so the cleared
                // selection hides those items again; sorts and grid return without refreshing.
                break;
            case R.id.action_share:
                list.shareSelected();
                list.clearSelection();
                break;
            case R.id.action_unselect_all:
                list.unselectAll();
                break;
            default:
                return false;
        }
        invalidateOptionsMenu();
        return true;
    }

    @Override
    @TargetApi(23)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, because the settings screen is matched only by its request
        // code.
        if(overlayRequestCode == requestCode) {
            overlayGranted = true;
            resumePlayback();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation so the list can relayout, as the grid toggle does.
        if(orientationListener != null)
            orientationListener.onLayoutModeChanged(newConfig.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int key = AppPrefs.getInstance(this).getThemeIndex();
        // An index outside 0..9 falls back to theme 0; for example, a stored 12 gives
        // AppThemeLightBasic0.
        if (key < 0 || key > 9) {
            key = 0;
        }
        if (key == 0) {
            setTheme(R.style.AppThemeLightBasic0);
        }
        else if (key == 1) {
            setTheme(R.style.AppThemeLightBasic1);
        }
        if (key == 2) {
            setTheme(R.style.AppThemeLightBasic2);
        }
        if (key == 3) {
            setTheme(R.style.AppThemeLightBasic3);
        }
        if (key == 4) {
            setTheme(R.style.AppThemeLightBasic4);
        }
        if (key == 5) {
            setTheme(R.style.AppThemeLightBasic5);
        }
        if (key == 6) {
            setTheme(R.style.AppThemeLightBasic6);
        }
        if (key == 7) {
            setTheme(R.style.AppThemeLightBasic7);
        }
        if (key == 8) {
            setTheme(R.style.AppThemeLightBasic8);
        }
        if (key == 9) {
            setTheme(R.style.AppThemeLightBasic9);
        }



        // setTheme must run before super.onCreate, so that views inflated afterwards use the
        // chosen style.
        super.onCreate(savedInstanceState);

        // Every screen built on this class starts and binds the service when it is created.
        startAndBindService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this screen's own bind is undone, whether or not its service has connected yet.
        if(serviceBound)
            unbindService(serviceConnection);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to AppUtil, which requestPermission used to ask and to register
        // permissionCallback.
        AppUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
