package com.mx.oblenex.player.free.d0;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mx.oblenex.player.free.PlayerManager;
import com.mx.oblenex.player.free.R;
import com.mx.oblenex.player.free.model.MediaFile;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * Rows come from its own items list, which is replaced only through updateItems; the remove button
 * edits that list in place and announces the one removal.
 */
public class PlayingListAdapter extends RecyclerView.Adapter<PlayingListAdapter.PlayingViewHolder> {
    Activity activity;

    private ArrayList<MediaFile> items = new ArrayList<>();

    public PlayingListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The click handlers capture the item and position of this bind.
     */
    @Override
    public void onBindViewHolder(PlayingViewHolder holder, int position) {
        final MediaFile item = items.get(position);

        holder.titleText.setText(item.getTitle());
        holder.durationText.setText(item.getDuration());
        Glide.with(activity.getApplicationContext())
                .load(item.getPath())
                .into(holder.thumbnail);
        holder.pathText.setText(item.getPath());

        // Tapping a row starts playback from position 0, not from any saved resume position.
        holder.rootView.setOnClickListener(view -> {
            PlayerManager.getInstance().currentItem = item;
            PlayerManager.getInstance().service.startPlayback(0L, false);
        });

        holder.removeButton.setOnClickListener(view -> {
            // After removal the same list object becomes PlayerManager.playlist, so the player and
            // this adapter share it. The rows below move up and are bound again at their new
            // positions.
            items.remove(position);
            PlayerManager.getInstance().playlist = items;
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size() - position);
        });
    }

    @Override
    public PlayingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root view's layout_ attributes from the XML are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_playing, null);
        return new PlayingViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Cập nhật danh sách item
     */
    public void updateItems(ArrayList<MediaFile> items) {
        // A null argument clears the list.
        if (items == null) {
            items = new ArrayList<>();
        }

        // Copy first: when the argument is this.items itself, clearing before copying would empty
        // it too.
        ArrayList<MediaFile> copy = new ArrayList<>(items);
        // Captured before clear(), which would reset the count to 0.
        int itemCount = this.items.size();
        if (itemCount != 0) {
            this.items.clear();
            this.items.addAll(copy);
            notifyItemRangeRemoved(0, itemCount);
        } else {
            this.items.addAll(copy);
        }

        notifyItemRangeInserted(0, copy.size());
    }

    public class PlayingViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        protected TextView pathText;
        protected TextView titleText;
        protected MaterialIconView removeButton;
        protected ImageView thumbnail;
        protected TextView durationText;

        public PlayingViewHolder(View view) {
            super(view);

            rootView = view;
            pathText = view.findViewById(R.id.txtVideoPath);
            titleText = view.findViewById(R.id.txtVideoTitle);
            thumbnail = view.findViewById(R.id.imageView);
            durationText = view.findViewById(R.id.txtVideoDuration);
            removeButton = view.findViewById(R.id.btn_remove_to_playingList);
        }
    }
}
