/*
 * Renders each ThemeColorItem as a coloured TextView. The selected theme is not kept in the
 * adapter: each bind reads it from AppPrefs. A tap therefore only has to save the index and redraw
 * everything for the check mark to move.
 */
package com.mx.oblenex.player.free.d0;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.oblenex.player.free.R;
import com.mx.oblenex.player.free.customizeUI.ThemeColorItem;
import com.mx.oblenex.player.free.kxUtil.AppPrefs;

import java.util.ArrayList;

/**
 * The Settings colour grid: one swatch per theme colour, the saved theme marked with a check; a
 * tap saves that theme index and moves the mark.
 */
public class ThemeColorAdapter extends RecyclerView.Adapter<ThemeColorAdapter.SwatchViewHolder> {
    private final Activity activity;
    private ArrayList<ThemeColorItem> items = new ArrayList<>();

    public ThemeColorAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList<ThemeColorItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public SwatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_color, parent, false);
        return new SwatchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SwatchViewHolder holder, int position) {
        final ThemeColorItem item = items.get(position);
        // A new AppPrefs is made on each bind; every instance reads the same app_prefs file.
        AppPrefs prefs = AppPrefs.getInstance(activity);
        holder.swatch.setBackgroundColor(ContextCompat.getColor(activity, item.getColorRes()));
        // Only the swatch whose index equals the saved one gets the check; with nothing saved, the
        // index defaults to 0.
        holder.swatch.setText(prefs.getThemeIndex() == item.getIndex() ? "\u2713" : "");
        holder.swatch.setOnClickListener(view -> {
            // SharedPreferences apply updates the in-memory value at once, so the redraw below
            // already sees the new index.
            prefs.setThemeIndex(item.getIndex());
            // A full refresh, because both the previously checked swatch and the tapped one
            // change, and the old position is not tracked.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SwatchViewHolder extends RecyclerView.ViewHolder {
        final TextView swatch;

        public SwatchViewHolder(View view) {
            super(view);
            swatch = view.findViewById(R.id.swatch);
        }
    }
}
