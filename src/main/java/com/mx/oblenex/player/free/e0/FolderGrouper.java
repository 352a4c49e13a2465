/*
 * Groups media files into folders keyed by each file's parent path. Folders keep the order in
 * which their first file appears, and files keep their input order within a folder; hasFolder is
 * the linear lookup that stops a folder from being created twice.
 */
package com.mx.oblenex.player.free.e0;

import com.mx.oblenex.player.free.model.MediaFile;

import java.io.File;
import java.util.ArrayList;

public class FolderGrouper {

    public static ArrayList<FolderInfo> groupByFolder(ArrayList<MediaFile> videoFiles){
        ArrayList<FolderInfo> folderInfos = new ArrayList<>();
        // Null or empty input gives a new empty list, not null.
        if(videoFiles == null || videoFiles.size() <= 0)return folderInfos;
        for (int i = 0; i < videoFiles.size(); i++) {
            File file = new File(videoFiles.get(i).getPath());
            String folderPath = file.getParent();
            String folderName;
            File parentFile = file.getParentFile();

            // A parent directory missing on disk only gets a placeholder name; grouping still uses
            // its path, so such files share one folder per distinct path.
            if(parentFile.exists()){
                folderName = parentFile.getName();
            }else{
                folderName = "Unknow Folder";
            }


            if(!hasFolder(folderInfos, folderPath)){
                folderInfos.add(new FolderInfo(folderName, folderPath));
            }

            // For example, /s/A/x, /s/B/y and /s/A/z give A holding x and z, then B holding y.
            for (FolderInfo folderInfo: folderInfos) {
                if(folderInfo.getPath().equals(folderPath)){
                    folderInfo.getVideos().add(videoFiles.get(i));
                }
            }
        }

        return folderInfos;
    }

    private static boolean hasFolder(ArrayList<FolderInfo> folderInfos, String path){
        for (FolderInfo folderInfo:
             folderInfos) {
            if (folderInfo.getPath().equals(path))return true;
        }

        return false;
    }
}
