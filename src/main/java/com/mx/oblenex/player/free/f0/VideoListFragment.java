/*
 * Shows a list of videos whose source depends on the host activity. Under FirstActivity it loads
 * all videos through VideoLoader and shares them as PlayerManager.queue; under
 * FolderDetailActivity it shows currentFolder's videos; under SearchActivity it loads nothing
 * itself. Every action works on the videos field: sorting, unselecting and layout switches reorder
 * or edit it and then pass it to the PlaylistController adapter again. Selected items are read
 * back from the adapter to play or share them.
 */
package com.mx.oblenex.player.free.f0;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.mx.oblenex.player.free.BaseActivity;
import com.mx.oblenex.player.free.FirstActivity;
import com.mx.oblenex.player.free.FolderDetailActivity;
import com.mx.oblenex.player.free.PlayVideoActivity;
import com.mx.oblenex.player.free.PlayerManager;
import com.mx.oblenex.player.free.R;
import com.mx.oblenex.player.free.SearchActivity;
import com.mx.oblenex.player.free.customizeUI.WrapContentGridLayoutManager;
import com.mx.oblenex.player.free.customizeUI.WrapContentLinearLayoutManager;
import com.mx.oblenex.player.free.d0.PlaylistController;
import com.mx.oblenex.player.free.model.MediaFile;
import com.mx.oblenex.player.free.i0.VideoLoadCallback;
import com.mx.oblenex.player.free.i0.VideoLoader;
import com.mx.oblenex.player.free.kxUtil.AppPrefs;
import com.mx.oblenex.player.free.kxUtil.AppUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment hiển thị danh sách video.
 */
public class VideoListFragment extends BaseListFragment {
    RecyclerView recyclerView;
    PlaylistController adapter;
    /**
     * After loading, this list is shared with PlayerManager.queue or currentFolder, so in-place
     * changes reach them.
     */
    ArrayList<MediaFile> videos = new ArrayList<>();
    VideoLoader loader;
    AdView adView;

    /**
     * Bubble sort of the videos field in place by getDurationValue, longest first, with equal
     * durations keeping their order. Because it edits the same list object, PlayerManager.queue or
     * currentFolder see the new order too. Durations 10, 30, 20 become 30, 10, 20 and then 30, 20,
     * 10 during the first pass.
     */
    private ArrayList<MediaFile> sortByDurationDesc(){
        ArrayList<MediaFile> list = videos;
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                if (list.get(j).getDurationValue() < list.get(j + 1).getDurationValue()) {
                    Collections.swap(list, j, j + 1);
                }
            }
        }

        return list;
    }

    /**
     * Returns a new list ordered by a case-insensitive key of name, underscore and path. Each
     * sorted key is matched back to its MediaFile by scanning the input, so the cost grows with
     * the square of the list size. The path in the key orders files that share a name.
     */
    private ArrayList<MediaFile> sortListByName(ArrayList<MediaFile> videoFiles){
        ArrayList<MediaFile> sortedVideos = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        for (int i = 0; i < videoFiles.size(); i++) {
            names.add(videoFiles.get(i).getName() + "_" + videoFiles.get(i).getPath());
        }

        Collections.sort(names, String::compareToIgnoreCase);

        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            for (int j = 0; j < videoFiles.size(); j++) {
                if(name.equals(videoFiles.get(j).getName() + "_" + videoFiles.get(j).getPath())){
                    sortedVideos.add(videoFiles.get(j));
                }
            }
        }

        return sortedVideos;
    }

    private ArrayList<MediaFile> sortListByNameReversed(ArrayList<MediaFile> videoFiles){

        videoFiles = sortListByName(videoFiles);
        Collections.reverse(videoFiles);

        return videoFiles;
    }

    /**
     * Applies only under FirstActivity or FolderDetailActivity. Landscape gives 4 columns and
     * portrait 2; other values keep the current manager. The list-view preference always wins with a
     * vertical list.
     */
    private void setGridLayout(int orientation){
        if(getActivity() instanceof FirstActivity || getActivity() instanceof FolderDetailActivity){

            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                if(!AppPrefs.getInstance(getActivity()).isGridView()){
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                }else{
                    recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 4));
                }
            }else if(orientation == Configuration.ORIENTATION_PORTRAIT){

                if(!AppPrefs.getInstance(getActivity()).isGridView()) {
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                }else{
                    recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 2));
                }
            }

            // Rebinds the same list so the items are laid out again under the new manager.
            adapter.setVideos(videos);
        }
    }

    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    private void loadVideos(){

        // Only the main screen loads from storage. The folder screen reads what setVideos stored
        // in currentFolder, and the search screen loads nothing here.
        if(getActivity() instanceof FirstActivity){
            loader = new VideoLoader(getActivity());
            loader.load(new VideoLoadCallback() {
                @Override
                public void onLoaded(ArrayList<MediaFile> videoFiles) {
                    // From here on, the field and PlayerManager.queue are the same list object.
                    videos = videoFiles;
                    PlayerManager.getInstance().queue = videos;
                    adapter.setVideos(videoFiles);
                }

                @Override
                public void onError(Exception ex) {
                    ex.printStackTrace();
                }
            });
        }else if(getActivity() instanceof FolderDetailActivity){
            // PlayerManager.currentFolder must be non-null at this point.
            videos = PlayerManager.getInstance().currentFolder.getVideos();

            adapter.setVideos(videos);
        }else if (getActivity() instanceof SearchActivity){
        }
    }

    /**
     * Picks the initial manager: a grid of 4 columns in landscape or 2 in portrait when the grid
     * preference is on, otherwise a vertical list. An orientation that is neither leaves the
     * manager untouched, as does any host other than FirstActivity or FolderDetailActivity.
     */
    private void setLayoutByOrientation(int orientation){

        if(getActivity() instanceof FirstActivity || getActivity() instanceof FolderDetailActivity) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (AppPrefs.getInstance(getActivity()).isGridView()) {
                    recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 4));
                    return;
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (AppPrefs.getInstance(getActivity()).isGridView()) {
                    recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 2));
                    return;
                }
            } else {
                return;
            }

            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        setLayoutByOrientation(getOrientation());

        adapter = new PlaylistController(getActivity());
        recyclerView.setAdapter(adapter);
        // loadVideos runs after the adapter exists because both of its loading branches call
        // adapter.setVideos.
        loadVideos();

        // Starts the Mobile Ads SDK with an empty completion callback, then requests a banner for
        // the layout's adView.
        MobileAds.initialize(getActivity(), new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = view.findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);

        return view;
    }

    @Override
    public void onLayoutModeChanged(int mode) {
        // The mode value is compared against Configuration orientation constants, so only
        // ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT change the manager.
        setGridLayout(mode);
    }

    @Override
    public void clearSelection() {
        // Needs onCreateView to have run, because adapter is null before it.
        adapter.clearSelection();
    }

    @Override
    public int getSelectedCount() {
        // The adapter is null until onCreateView has run.
        if (adapter == null)
            return 0;

        return adapter.getSelectedCount();
    }

    @Override
    public void playSelected() {
        // The selected videos become the playlist, and the first one the current item. When
        // nothing is playing, playback starts from resumePosition if PlayerManager.service is set,
        // and PlayVideoActivity opens. When something is already playing, the host, which must be
        // a BaseActivity, is asked to check the overlay permission instead.
        ArrayList<MediaFile> videos = adapter.getSelectedVideos();
        if (videos.size() > 0 && getActivity() != null) {
            PlayerManager.getInstance().playlist = videos;
            PlayerManager.getInstance().currentItem = videos.get(0);
            if (!PlayerManager.getInstance().isPlaying()) {
                if (PlayerManager.getInstance().service != null) {
                    PlayerManager.getInstance().service.startPlayback(PlayerManager.getInstance().resumePosition, false);
                }
                Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                getActivity().startActivity(intent);
                if (PlayerManager.getInstance().service != null) {
                    PlayerManager.getInstance().service.onPlayerShown();
                }
            }else{
                ((BaseActivity)getActivity()).checkOverlayPermission(getActivity(), true);
            }
        }
    }

    @Override
    public void unselectAll() {
        // Clears the flag on every video in the field, then rebinds so the rows redraw.
        for (MediaFile s : videos) {
            s.setSelected(false);
        }
        adapter.setVideos(videos);
    }

    @Override
    public void shareSelected() {
        if (adapter != null && getActivity() != null) {
            ArrayList<MediaFile> selected = adapter.getSelectedVideos();
            AppUtil.shareVideos(getActivity(), selected);
        }
    }

    @Override
    public void sortByName() {
        if(videos != null && videos.size() > 0){
            // sortListByName returns a new list, so after this the field is no longer the list
            // held by PlayerManager.queue or currentFolder.
            videos = sortListByName(videos);
            adapter.setVideos(videos);
        }
    }

    @Override
    public void sortByMetric() {
        if(videos != null && videos.size() > 0){
            // This sort edits the list in place, so the field stays the same shared object.
            videos = sortByDurationDesc();
            adapter.setVideos(videos);
        }
    }

    @Override
    public void sortByNameReversed() {
        if(videos != null && videos.size() > 0){
            // As with sortByName, the field becomes a new list that is no longer shared.
            videos = sortListByNameReversed(videos);
            adapter.setVideos(videos);
        }
    }

    @Override
    public void setVideos(ArrayList<MediaFile> videos) {
        // Null is ignored. This only stores the list and mirrors it into currentFolder for
        // loadVideos; the adapter is not refreshed here.
        if(videos == null) return;
        this.videos = videos;
        // currentFolder must be non-null here, or this call throws NullPointerException.
        PlayerManager.getInstance().currentFolder.setVideos(videos);
        PlayerManager.getInstance().fullscreen = true;
    }
}
