/*
 * Binds MediaFile objects to item_video rows. The selection mark lives on each MediaFile, not in
 * the adapter, so it survives rebinds and is shared with any other holder of the same list.
 * getSelectedVideos and getSelectedCount rescan the whole list on each call, and clearSelection
 * resets every flag and redraws. The rename button opens a RenameDialogFragment, which is given
 * this adapter and the row's item.
 */
package com.mx.oblenex.player.free.d0;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mx.oblenex.player.free.R;
import com.mx.oblenex.player.free.model.MediaFile;
import com.mx.oblenex.player.free.rename.RenameDialogFragment;

import java.util.ArrayList;

/**
 * The video list: a row per video with its thumbnail, title and duration. A tap marks or unmarks
 * the video and has the screen's menu follow the count; the row's button renames the video.
 */
public class PlaylistController extends RecyclerView.Adapter<PlaylistController.VideoViewHolder> {
    /**
     * Must be an AppCompatActivity, because the rename button casts it to reach the support
     * fragment manager.
     */
    Activity activity;

    private ArrayList<MediaFile> items = new ArrayList<>();

    public PlaylistController(Activity activity) {
        this.activity = activity;
    }

    /** Shows the given list itself: selection marks are kept on its MediaFiles. */
    public void setVideos(ArrayList<MediaFile> videos) {
        // No copy is made: the adapter and the caller share one list and its selection flags.
        items = videos;
        notifyDataSetChanged();
    }

    /** Shows the list again, e.g. after a rename changed one of its items. */
    public void refresh(ArrayList<MediaFile> videos) {
        setVideos(videos);
    }

    public ArrayList<MediaFile> getCurrentContent() {
        return items;
    }

    public int getSelectedCount() {
        // Rescans every item on each call; for example, 500 videos with 3 marked build a 3-element
        // list and return 3.
        return getSelectedVideos().size();
    }

    /** A new list of the marked videos, in the shown order. */
    public ArrayList<MediaFile> getSelectedVideos() {
        ArrayList<MediaFile> selected = new ArrayList<>();
        for (MediaFile item : items) {
            if (item.isSelected())
                selected.add(item);
        }
        return selected;
    }

    /**
     * Every row is redrawn afterwards so that no highlight stays on screen.
     */
    public void clearSelection() {
        for (MediaFile item : items) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final MediaFile item = items.get(position);

        holder.titleText.setText(item.getTitle());
        // getDuration turns milliseconds into text: 95000 ms gives "1:35", and 3725000 ms gives
        // 3725 s, which is "1:02:05".
        holder.durationText.setText(item.getDuration());
        // Glide loads from the file path, tied to the application's lifecycle rather than the
        // activity's.
        Glide.with(activity.getApplicationContext())
                .load(item.getPath())
                .into(holder.thumbnail);
        // Set on every bind, so a recycled row never keeps the previous item's highlight.
        holder.itemView.setBackgroundColor(item.isSelected() ? Color.LTGRAY : Color.TRANSPARENT);

        holder.itemView.setOnClickListener(view -> {
            item.setSelected(!item.isSelected());
            // Uses the holder's current position rather than the bind-time position argument,
            // which can be stale after inserts or removals.
            notifyItemChanged(holder.getAdapterPosition());
            // Makes the activity prepare its menu again, so the selection items follow the new
            // count.
            activity.invalidateOptionsMenu();
        });

        // The dialog is added under the tag "rename".
        holder.renameButton.setOnClickListener(view ->
                RenameDialogFragment.newInstance(this, item)
                        .show(((AppCompatActivity) activity).getSupportFragmentManager(), "rename"));
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        protected ImageView thumbnail;
        protected TextView titleText;
        protected TextView durationText;
        protected ImageButton renameButton;

        public VideoViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.imageView);
            titleText = view.findViewById(R.id.txtVideoTitle);
            durationText = view.findViewById(R.id.txtVideoDuration);
            renameButton = view.findViewById(R.id.btnRename);
        }
    }
}
