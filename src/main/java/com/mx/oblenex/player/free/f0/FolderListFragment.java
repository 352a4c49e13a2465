/*
 * Shows the device's videos grouped into folders. onCreateView sets a vertical list, attaches a
 * FolderAdapter and asks VideoLoader for the videos. When the callback delivers them, the full
 * list becomes PlayerManager.queue, and the grouped folders are kept in folders and handed to the
 * adapter. The three sort overrides reorder folders and pass the result to the adapter again; they
 * do nothing until a load has filled folders.
 */
package com.mx.oblenex.player.free.f0;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.mx.oblenex.player.free.PlayerManager;
import com.mx.oblenex.player.free.R;
import com.mx.oblenex.player.free.customizeUI.WrapContentLinearLayoutManager;
import com.mx.oblenex.player.free.d0.FolderAdapter;
import com.mx.oblenex.player.free.e0.FolderGrouper;
import com.mx.oblenex.player.free.e0.FolderInfo;
import com.mx.oblenex.player.free.model.MediaFile;
import com.mx.oblenex.player.free.i0.VideoLoadCallback;
import com.mx.oblenex.player.free.i0.VideoLoader;

import java.util.ArrayList;
import java.util.Collections;

public class FolderListFragment extends BaseListFragment {

    RecyclerView recyclerView;
    FolderAdapter adapter;
    private AdView adView;
    ArrayList<FolderInfo> folders;

    private ArrayList<FolderInfo> sortListByNameReversed(ArrayList<FolderInfo> folderInfos){

        // The reverse is applied to the new list returned by sortListByName, so the caller's list
        // keeps its order.
        folderInfos = sortListByName(folderInfos);
        Collections.reverse(folderInfos);

        return folderInfos;
    }

    private void loadFolders(){
        VideoLoader videoLoader = new VideoLoader(getActivity());
        videoLoader.load(new VideoLoadCallback() {
            @Override
            public void onLoaded(ArrayList<MediaFile> videos) {
                PlayerManager.getInstance().queue = videos;
                folders = FolderGrouper.groupByFolder(videos);
                adapter.setFolders(folders);
            }

            @Override
            public void onError(Exception ex) {
                // Errors are only printed, and folders stays null, so the sort calls remain
                // no-ops.
                ex.printStackTrace();
            }
        });
    }

    private void setupLayoutManager(){
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    }

    /**
     * Sorts keys made of name, underscore and path, compared case-insensitively, then rebuilds the
     * list by matching each sorted key back to its folder; the path in the key orders folders that
     * share a name. For example, with "music_/b" and "Movies_/a", ignoring case, "mov" comes
     * before "mus", so Movies comes first.
     */
    private ArrayList<FolderInfo> sortListByName(ArrayList<FolderInfo> folderInfos){
        ArrayList<FolderInfo> sortedFolders = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        for (int i = 0; i < folderInfos.size(); i++) {
            names.add(folderInfos.get(i).getName() + "_" + folderInfos.get(i).getPath());
        }

        Collections.sort(names, String::compareToIgnoreCase);

        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            for (int j = 0; j < folderInfos.size(); j++) {
                if(name.equals(folderInfos.get(j).getName() + "_" + folderInfos.get(j).getPath())){
                    sortedFolders.add(folderInfos.get(j));
                }
            }
        }

        return sortedFolders;
    }

    /**
     * Bubble sort of the folders field in place, largest video count first. Only a strictly
     * smaller count swaps, so folders with equal counts keep their order. Counts 2, 5, 3 become 5,
     * 2, 3 and then 5, 3, 2 during the first pass.
     */
    private ArrayList<FolderInfo> sortByVideoCount() {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_folder_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        setupLayoutManager();

        // The adapter is created before loadFolders because onLoaded calls adapter.setFolders.
        adapter = new FolderAdapter(getActivity());
        recyclerView.setAdapter(adapter);


        loadFolders();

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
    public void sortByName() {
        if(folders != null && folders.size() > 0){
            folders = sortListByName(folders);
            adapter.setFolders(folders);
        }
    }

    @Override
    public void sortByMetric() {
        if(folders != null && folders.size() > 0){
            folders = sortByVideoCount();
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
