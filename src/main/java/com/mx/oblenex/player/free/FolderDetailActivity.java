/*
 * Everything is set up once in onCreate: the title comes from the folder stored before this screen
 * starts, a new VideoListFragment fills the container and becomes the rotation target, and menu
 * handling goes to BaseActivity's list helpers.
 */
package com.mx.oblenex.player.free;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mx.oblenex.player.free.f0.VideoListFragment;

/**
 * The videos of one folder, PlayerManager.currentFolder, which VideoListFragment reads. Its menu is
 * the main screen's without the main screen's own items.
 */
public class FolderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        // PlayerManager.currentFolder must already be set when this runs; FolderAdapter's row tap
        // stores it just before starting this activity.
        getSupportActionBar().setTitle(PlayerManager.getInstance().currentFolder.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept in orientationListener so BaseActivity's rotation and menu handling act on this
        // fragment.
        orientationListener = new VideoListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, orientationListener).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        createListMenu(menu);
        // Must follow createListMenu, since it hides a group of the menu that call builds.
        menu.setGroupVisible(R.id.group_main, false);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        prepareListMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the list helper does not take go to the superclass.
        return onListItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
