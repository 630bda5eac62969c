/*
 * Queries the media store for image file paths, newest modified first, and keeps them in one list
 * behind three empty placeholder entries that stand for the tiles. The grid adapter is built over
 * that same list object in onCreateView. Later changes, such as a camera capture, edit the list in
 * place on the UI thread and then notify the adapter, so adapter and fragment share one list.
 */
package com.telrara.diy.album;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery grid of PhotoChoseActivity: the camera, online and Picasso tiles, then the photos of
 * the media store, newest first. LocalPhotoAdapter shows the tiles at positions 0 to 2 and a photo
 * at every later position of the list, so the list starts with one placeholder per tile.
 */
public class LocalPhotoFragment extends AwpFragment {
    private static final String TAG = "LocalPhotoFragment";
    /**
     * TILES is both the number of placeholders put in before the first photo and the index where a
     * new capture is inserted, so it has to match the tile positions LocalPhotoAdapter reserves.
     */
    private static final int TILES = 3;
    /**
     * The adapter is handed this same list object, so the list is cleared and refilled rather than
     * replaced.
     */
    private List<String> mImageList = new ArrayList<>();
    private LocalPhotoAdapter mAdapter;

    public static LocalPhotoFragment newInstance() {
        return new LocalPhotoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diy_album_local_fragment, container, false);
        // Images are loaded before the adapter is created, so the adapter starts with the full
        // list.
        loadImages();
        mAdapter = new LocalPhotoAdapter(getActivity(), mImageList);
        mAdapter.setDir("");
        mAdapter.setMaxSelectedCount(PhotoChoseActivity.MAX_SELECTED_COUNT);
        mAdapter.setNeedCamera(true);
        mAdapter.setNeedOnline(true);
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.gridView);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        grid.setAdapter(mAdapter);
        return view;
    }

    private void loadImages() {
        mImageList.clear();
        // Only the DATA column, the file path, is read, sorted by DATE_MODIFIED descending; a null
        // cursor leaves the list empty.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                addImage(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void addImage(String path) {
        // Placeholders go in only when the first path arrives, so with no photos the list stays
        // empty and carries no tiles; photos a and b give ["", "", "", a, b].
        if (mImageList.isEmpty()) {
            for (int i = 0; i < TILES; i++) {
                mImageList.add("");
            }
        }
        mImageList.add(path);
    }

    /**
     * Before onCreateView the adapter is null and this does nothing.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A photo just taken with the camera goes first among the photos.
     */
    public void addCaptureFile(final String path) {
        // A detached fragment has no activity, and the capture is dropped.
        if (getActivity() == null) {
            return;
        }
        // The list is shared with the adapter, so it is edited on the UI thread, where the grid
        // reads it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty list goes through addImage so it gains its placeholders first;
                // otherwise the capture goes at index TILES, so ["", "", "", a] becomes ["", "",
                // "", new, a].
                if (mImageList.isEmpty()) {
                    addImage(path);
                } else {
                    mImageList.add(TILES, path);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public String getClassName() {
        return TAG;
    }
}
