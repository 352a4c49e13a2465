package com.mx.oblenex.player.free.f0;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.k;
import com.google.android.gms.ads.u.b_2;
import com.mx.oblenex.player.free.PlayerManager;
import com.mx.oblenex.player.free.R;
import com.mx.oblenex.player.free.customizeUI.WrapContentLinearLayoutManager;
import com.mx.oblenex.player.free.d0.FolderAdapter;
import com.mx.oblenex.player.free.e0.FolderGrouper;
import com.mx.oblenex.player.free.e0.FolderInfo;
import com.mx.oblenex.player.free.i0.MediaFile;
import com.mx.oblenex.player.free.i0.VideoLoadCallback;
import com.mx.oblenex.player.free.i0.VideoLoader;

import java.util.ArrayList;
import java.util.Collections;

public class FolderListFragment extends BaseListFragment {

    RecyclerView recyclerView;
    FolderAdapter adapter;
    private AdView adView;
    /**
     * Null until loading succeeds; the sort methods check for this.
     */
    ArrayList<FolderInfo> folders;

    private ArrayList<FolderInfo> sortListByNameReversed(ArrayList<FolderInfo> folderInfos){

        // The list from sortListByName is new, so reversing it leaves the caller's list unchanged.
        folderInfos = sortListByName(folderInfos);
        Collections.reverse(folderInfos);

        return folderInfos;
    }

    private void loadFolders(){
        VideoLoader videoLoader = new VideoLoader(h());
        videoLoader.load(new VideoLoadCallback() {
            @Override
            public void onLoaded(ArrayList<MediaFile> videos) {
                // The queue gets the full flat video list, not the grouped folders.
                PlayerManager.getInstance().queue = videos;
                folders = FolderGrouper.groupByFolder(videos);
                adapter.setFolders(folders);
            }

            @Override
            public void onError(Exception ex) {
                // On error only the trace is logged; folders stays null, so sorting does nothing.
                ex.printStackTrace();
            }
        });
    }

    private void setupLayoutManager(){
        // 1 = vertical orientation
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(h(), 1, false));
    }

    /**
     * Builds a new list. The key is name + "_" + path, so folders with the same name still get
     * distinct keys, e.g. "Movies_/a/Movies" and "movies_/b/movies"; comparison ignores case.
     */
    private ArrayList<FolderInfo> sortListByName(ArrayList<FolderInfo> folderInfos){
        ArrayList<FolderInfo> folderInfos1 = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        for (int i = 0; i < folderInfos.size(); i++) {
            names.add(folderInfos.get(i).getName() + "_" + folderInfos.get(i).getPath());
        }

        Collections.sort(names, String::compareToIgnoreCase);

        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            // Adds every folder whose key matches; keys stay unique because FolderGrouper gives
            // one folder per path.
            for (int j = 0; j < folderInfos.size(); j++) {
                if(name.equals(folderInfos.get(j).getName() + "_" + folderInfos.get(j).getPath())){
                    folderInfos1.add(folderInfos.get(j));
                }
            }
        }

        return folderInfos1;
    }

    /**
     * Bubble sort, in place on folders, by video count, largest first. The strict < keeps equal
     * counts in their order. For 10 folders: 45 comparisons.
     */
    private ArrayList<FolderInfo> sortByVideoCount2() {
        ArrayList<FolderInfo> mList = folders;
        for (int i = 0; i < mList.size() - 1; i++) {
            for (int j = 0; j < mList.size() - 1 - i; j++) {
                if (mList.get(j).getVideos().size() < mList.get(j + 1).getVideos().size()) {
                    Collections.swap(mList, j, j + 1);
                }
            }
        }
        return mList;
    }

    @Override
    public void Z(Bundle savedInstanceState) {
        super.Z(savedInstanceState);

    }

    @Override
    public View d0(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_folder_list, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        setupLayoutManager();

        // The adapter must exist before loadFolders, since onLoaded calls adapter.setFolders.
        adapter = new FolderAdapter(h());
        recyclerView.setAdapter(adapter);


        loadFolders();

        k.a(h(), new com.google.android.gms.ads.u.c_2() {
            @Override
            public void a(b_2 initializationStatus) {
            }
        });
        adView = view.findViewById(R.id.adView);
        d_2.a_2 builder = new d_2.a_2();
        builder.c("YOUR_TEST_DEVICE_ID");
        d_2 adRequest = builder.d();
        adView.b(adRequest);
        return view;
    }


    @Override
    public void sortByName() {
        // Skips while loading is unfinished or nothing was found.
        if(folders != null && folders.size() > 0){
            folders = sortListByName(folders);
            adapter.setFolders(folders);
        }
    }

    @Override
    public void sortByMetric() {
        if(folders != null && folders.size() > 0){
            folders = sortByVideoCount2();
            adapter.setFolders(folders);
        }
    }

    @Override
    public void sortByNameReversed() {
        if(folders != null && folders.size() > 0){
            folders = sortListByNameReversed(folders);
            adapter.setFolders(folders);
        }
    }
}
