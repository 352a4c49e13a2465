/*
 * Settings screen with a background-audio switch and a grid of ten theme colors. It records the
 * theme index on open, and on leaving restarts from FirstActivity in a cleared task if the index
 * changed. Because it extends BaseActivity, its own creation applies the theme and binds the
 * service.
 */
package com.mx.oblenex.player.free;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.oblenex.player.free.d0.ThemeColorAdapter;
import com.mx.oblenex.player.free.customizeUI.ThemeColorItem;
import com.mx.oblenex.player.free.customizeUI.WrapContentGridLayoutManager;
import com.mx.oblenex.player.free.kxUtil.AppPrefs;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity {
    AppPrefs appSettings;
    Switch audioSwitch;
    ThemeColorAdapter themeAdapter;
    RecyclerView recyclerView;
    int initialTheme;

    // A changed theme only takes effect after restarting from FirstActivity
    @Override
    public boolean onSupportNavigateUp() {
        // An unchanged theme leaves as usual.
        if(appSettings.getThemeIndex() == initialTheme)
            finish();
        else {
            Intent mainActivity = new Intent(this, FirstActivity.class);
            // CLEAR_TASK with NEW_TASK removes every open screen, so each one is rebuilt through
            // BaseActivity.onCreate with the new theme.
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivity);
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as the up button.
        if(appSettings.getThemeIndex() == initialTheme)
            super.onBackPressed();
        else {
            Intent mainActivity = new Intent(this, FirstActivity.class);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivity);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, because BaseActivity sets the theme there before the
        // layout inflates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appSettings = AppPrefs.getInstance(this);
        // Read only after the theme is applied, so it matches the theme now shown.
        initialTheme = appSettings.getThemeIndex();

        audioSwitch = findViewById(R.id.backgroundAudioSwitch);
        audioSwitch.setChecked(appSettings.isBackgroundAudioEnabled());
        audioSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
            // Flipping the switch also starts or pauses playback at once; both calls do nothing
            // while no service is connected.
            if(checked)
                playerManager.startPlayback();
            else
                playerManager.pausePlayback();

            appSettings.setBackgroundAudioEnabled(checked);
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        recyclerView = findViewById(R.id.recyclerView);
        themeAdapter = new ThemeColorAdapter(this);
        // Five columns over ten colors give two rows.
        RecyclerView.LayoutManager mLayoutManager = new WrapContentGridLayoutManager(this, 5);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(themeAdapter);
        themeAdapter.setItems(createThemeColors());

    }

    private ArrayList<ThemeColorItem> createThemeColors() {
        ArrayList<ThemeColorItem> themeList = new ArrayList<>();
        // The second argument runs 0 to 9, the same range that BaseActivity.onCreate maps to
        // themes.
        themeList.add(new ThemeColorItem(R.color.nice_green,0));
        themeList.add(new ThemeColorItem(R.color.nice_pink,1));
        themeList.add(new ThemeColorItem(R.color.nice_pink1,2));
        themeList.add(new ThemeColorItem(R.color.nice_pink2,3));
        themeList.add(new ThemeColorItem(R.color.nice_blue,4));
        themeList.add(new ThemeColorItem(R.color.nice_red,5));
        themeList.add(new ThemeColorItem(R.color.nice_pink3,6));
        themeList.add(new ThemeColorItem(R.color.nice_green1,7));
        themeList.add(new ThemeColorItem(R.color.nice_purple,8));
        themeList.add(new ThemeColorItem(R.color.nice_yellow,9));

        return themeList;
    }
}
