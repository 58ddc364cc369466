/*
 * Shows a list of ImageModel items in a two-column grid whose first item spans both columns, and
 * opens GalleryDetailScreen when an item is tapped. The list comes from the fragment arguments
 * under TAB_DATA, or from saved state after recreation, and onSaveInstanceState writes it back
 * under the same key. The detail screen is started for a result with request code 200 and tab 0.
 * Its reply may set the item's count and flip its like flag, after which the adapter is told to
 * redraw.
 */
package com.ralvivia.bike.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.GalleryAdapter;
import com.ralvivia.bike.listener.ItemClickListener;
import com.ralvivia.bike.model.ImageModel;
import com.ralvivia.bike.ui.GalleryDetailScreen;
import com.ralvivia.bike.ui.GridSpacingItemDecoration;
import com.ralvivia.bike.util.DebugLog;

import java.util.ArrayList;

public class ExteriorImagesFragment extends Fragment implements ItemClickListener {


    private Activity hostActivity;
    private View rootView;
    private RecyclerView recyclerView;
    private ArrayList<ImageModel> images;

    private GalleryAdapter adapter;

    private Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here, so the grid and adapter built later in onCreateView use this activity
        // as their context.
        hostActivity = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle o) {
        super.onSaveInstanceState(o);
        // Saving the live list keeps like and count changes from detail results across recreation,
        // because onCreateView prefers this saved copy over the arguments.
        o.putSerializable("TAB_DATA", images);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.gallery_recycler, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.photo_list);
        DebugLog.error("Hornet-Consumer", "exterior images fragment");
        GridLayoutManager layoutManager = new GridLayoutManager(getHostActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item 0 takes both of the 2 spans and fills a row by itself; items 1 and 2 then
                // share the next row, items 3 and 4 the one after, and so on.
                switch (position) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(0, 2));
        // After recreation the saved list wins; on the first creation the arguments must hold
        // TAB_DATA, because the list is used directly below.
        if (savedInstanceState != null) {
            images = (ArrayList<ImageModel>) savedInstanceState.getSerializable("TAB_DATA");
        } else {
            images = (ArrayList<ImageModel>) getArguments().getSerializable("TAB_DATA");
        }

        DebugLog.error("Hornet-Consumer", "exterior images: " + images.toString());
        adapter = new GalleryAdapter(getHostActivity(), images);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        return rootView;
    }
    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the same list the adapter shows, so the tapped item and the whole
        // set are passed on together.
        openGalleryDetail(view, images.get(position), position, images);
    }

    private void openGalleryDetail(View view, ImageModel selectedImage, int pos, ArrayList<ImageModel> imageset) {
        Intent galleryDetail = new Intent(getHostActivity(), GalleryDetailScreen.class);
        galleryDetail.putExtra("IMAGE_SET", imageset);
        galleryDetail.putExtra("IMAGE", selectedImage);
        // Tab 0 identifies this grid; the detail screen may send it back as TAB, where it is only
        // logged.
        galleryDetail.putExtra("TAB", 0);
        galleryDetail.putExtra("POS", pos);

        startActivityForResult(galleryDetail, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with RESULT_OK is handled, so a cancelled detail screen leaves the list
        // unchanged.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            int tab = data.getIntExtra("TAB", 0);
            String status = data.getStringExtra("STATUS");
            int pos = data.getIntExtra("POS", 0);
            // The count is applied before the like toggle, and POS defaults to 0 when it is
            // missing.
            if (data.hasExtra("COUNT"))
                images.get(pos).setCount(data.getStringExtra("COUNT"));
            toggleStatus(tab, status, pos);
        }
    }
    private void toggleStatus(int tab, String status, int pos) {
        DebugLog.error("Data ", tab + " -- " + status + "  " + pos);
        // Only a STATUS of exactly "true" flips the like. Likes are stored as strings, and any
        // value other than "true" becomes "true". For example, "false" becomes "true", and "true"
        // becomes "false".
        if (status != null && status.equals("true")) {
            DebugLog.error("B4 Status", images.get(pos).getLike());
            if (images.get(pos).getLike().equals("true"))
                images.get(pos).setLike("false");
            else
                images.get(pos).setLike("true");
            DebugLog.error("After Status", images.get(pos).getLike());
            refreshAdapter();
        }
    }
    /**
     * The adapter is normally set in onCreateView, so this usually just redraws; the else branch
     * builds and attaches a new adapter if none exists.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new GalleryAdapter(getHostActivity(), images);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

}
