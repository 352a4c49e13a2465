/*
 * Shows a name-input dialog for one media file and renames that file within its own directory when
 * the name is free. A name counts as taken when a video in the player's current folder has the
 * same title and extension. A successful rename removes the old path's MediaStore row, queues the
 * new path for a media scan, updates the shared item's title and path, and then refreshes the
 * controller's current content. The name check and renameFile both read the static item that
 * newInstance sets. With no item set, the dialog reports the name as taken and renameFile returns
 * false.
 */
package com.mx.oblenex.player.free.rename;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import com.mx.oblenex.player.free.PlayerManager;
import com.mx.oblenex.player.free.R;
import com.mx.oblenex.player.free.kxUtil.AppUtil;
import com.mx.oblenex.player.free.model.MediaFile;
import com.mx.oblenex.player.free.d0.PlaylistController;

import java.io.File;

/**
 * Item and controller are statics set by newInstance, so the most recent call applies to
 * every instance. The dialog itself is built on the screen the fragment is attached to, which is a
 * new one after a recreation.
 */
public class RenameDialogFragment extends DialogFragment {

    static PlaylistController controller;
    static MediaFile item;

    public static RenameDialogFragment newInstance(PlaylistController controller, MediaFile item) {
        RenameDialogFragment frag = new RenameDialogFragment();
        RenameDialogFragment.item = item;
        RenameDialogFragment.controller = controller;
        return frag;
    }
    /**
     * Returns false, which the dialog reports as an existing name, when no item is set or the
     * current folder or its video list is null. Matching is exact and case-sensitive on both title
     * and extension.
     */
    private boolean isNameAvailable(String newName) {
        if (item == null) {
            return false;
        }
        String fileType = AppUtil.getExtension(item.getPath());
        if(PlayerManager.getInstance().currentFolder ==null || PlayerManager.getInstance().currentFolder.getVideos() ==null)
        {
            return false;
        }

			// This loop variable shadows the static item, so inside the loop item means each
			// folder video rather than the file being renamed.
			for (MediaFile item : PlayerManager.getInstance().currentFolder.getVideos()) {
				if (newName.equals(item.getTitle()) &&
						fileType.equals(AppUtil.getExtension(item.getPath()))) {
					return false;
				}
			}
			return true;



    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(requireContext());
        builder.title(getString(R.string.action_rename));
        builder.negativeText(getString(R.string.confirm_cancel));
        builder.positiveText(getString(R.string.action_rename));
        // The false argument disallows empty input. The callback runs on confirmation with the
        // typed text.
        builder.input(getString(R.string.enter_new_name), "", false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                if (!isNameAvailable(input.toString())) {
                   Toast.makeText(requireContext(), getString(R.string.fileNameExist), Toast.LENGTH_LONG).show();
                } else {
                    // The refresh runs only after a successful rename, so the list is reloaded
                    // with the item's new title and path.
                    if (renameFile(requireContext(),input.toString())) {
                       controller.refresh(controller.getCurrentContent());
                    }
                }
            }

        });
        return builder.build();
    }
    /**
     * Renames the current item's file to the given new name, keeping its extension
     */
    public static boolean renameFile(Context mContext,String newFileName) {
        // Stays false when the source file does not exist or FileUtils.rename fails. It also stays
        // false when any exception is thrown, including when item is null.
        boolean isRenamed = false;
        Uri filesUri = null;
        filesUri = MediaStore.Files.getContentUri("external");
        try {
            File from = new File(item.getPath());
            if (from.exists()) {
                // The target keeps the original directory, and the extension from
                // AppUtil.getExtension is re-added after a dot, so the user types only the base
                // name.
                File to = new File(from.getParentFile(),
                        newFileName + "." + AppUtil.getExtension(item.getPath()));
                isRenamed = FileUtils.rename(mContext, from, to);
                if (isRenamed) {
                    //delete from media store
                    mContext.getContentResolver().
                            delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", new
                                    String[]{
                                            from.getPath()
                                    });
                    // Make sure to scan the renamed file for the Android Media library
                    RenameDialogFragment.scanMedia(mContext, new String[]{
                            to.getAbsolutePath()
                    });
                   // The in-memory item changes only after a successful rename. On failure it
                   // keeps its old title and path.
                   item.setTitle(newFileName);
                    item.setPath(to.getAbsolutePath());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRenamed;
    }

    /**
     * Starts an asynchronous scan with no MIME types and no completion listener, using the
     * application context.
     */
    public static void scanMedia(Context mContext, String[] paths) {
        MediaScannerConnection.scanFile(
                mContext.getApplicationContext(),
                paths,
                null,
                null);
    }
}
