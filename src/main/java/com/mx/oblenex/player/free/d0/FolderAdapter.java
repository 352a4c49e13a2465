/*
 * Binds a list of FolderInfo to item_folder rows. setFolders supplies the list, and
 * onBindViewHolder reads it by position. A tap writes the bound folder into the PlayerManager
 * singleton before starting FolderDetailActivity, which reads it in onCreate, so the assignment
 * has to come first.
 */
package com.mx.oblenex.player.free.d0;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mx.oblenex.player.free.FolderDetailActivity;
import com.mx.oblenex.player.free.PlayerManager;
import com.mx.oblenex.player.free.R;
import com.mx.oblenex.player.free.e0.FolderInfo;

import java.util.ArrayList;

/**
 * The folder list: a row per folder with its name, path and number of videos. A tap makes the
 * folder PlayerManager.currentFolder and opens FolderDetailActivity on it.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * The activity that starts the detail screen.
     */
    Activity activity;

    private ArrayList<FolderInfo> folders = new ArrayList<>();

    public FolderAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Shows the given list itself, so later in-place changes show after the next set. */
    public void setFolders(ArrayList<FolderInfo> folders) {
        // The reference is kept, not copied, and must not be null because getItemCount calls size
        // on it.
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        final FolderInfo folder = folders.get(position);

        holder.nameText.setText(folder.getName());
        holder.pathText.setText(folder.getPath());
        // The count is the size of the folder's video list, so a folder with no videos shows "0".
        holder.countText.setText(String.valueOf(folder.getVideos().size()));

        // The lambda captures the folder bound here; when a recycled holder is bound again, its
        // listener is replaced.
        holder.itemView.setOnClickListener(view -> {
            PlayerManager.getInstance().currentFolder = folder;
            activity.startActivity(new Intent(activity, FolderDetailActivity.class));
        });
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameText;
        protected TextView pathText;
        protected TextView countText;

        public FolderViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.txtFolderName);
            pathText = view.findViewById(R.id.txtFolderPath);
            countText = view.findViewById(R.id.txtVideoCount);
        }
    }
}
