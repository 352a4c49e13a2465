package com.mx.oblenex.player.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mx.oblenex.player.free.f0.BaseListFragment;
import com.mx.oblenex.player.free.f0.FolderListFragment;
import com.mx.oblenex.player.free.f0.VideoListFragment;

/**
 * The main screen: every video of the media store, or its folders. The menu switches between the
 * two lists and opens the settings; the sorts, grid and selection actions are BaseActivity's.
 */
public class FirstActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar(findViewById(R.id.toolbar));

        requestStoragePermissions();
    }

    @Override
    protected void onPermissionsGranted() {
        showList(new VideoListFragment());
    }

    /** Shows the list and makes it the one that rotations and the menu act on. */
    private void showList(BaseListFragment list) {
        orientationListener = list;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, list).commit();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        createListMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        prepareListMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_videos:
                showList(new VideoListFragment());
                return true;
            case R.id.action_folders:
                showList(new FolderListFragment());
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
        }
        return onListItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
