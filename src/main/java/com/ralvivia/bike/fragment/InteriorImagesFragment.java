/*
 * Shows the interior set of ImageModel items in a two-column grid with a full-width first item,
 * and opens GalleryDetailScreen for the tapped image. The list is read from saved state or, on the
 * first creation, from the arguments under TAB_DATA, and it is saved back under that key. Detail
 * results for request code 200 can update an item's count and flip its like flag before the
 * adapter redraws. The detail screen receives tab 1, which marks this grid apart from the exterior
 * one.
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

public class InteriorImagesFragment extends Fragment implements ItemClickListener {


    private Activity hostActivity;
    private View rootView;
    private RecyclerView recyclerView;

    private GalleryAdapter adapter;
    private ArrayList<ImageModel> images;

    private Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored once, so the layout manager and adapter created in onCreateView share this
        // activity as their context.
        hostActivity = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle o) {
        super.onSaveInstanceState(o);
        // The list stored here includes any like and count edits, and onCreateView reads it back
        // in preference to the arguments.
        o.putSerializable("TAB_DATA", images);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.gallery_recycler, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.photo_list);
        GridLayoutManager layoutManager = new GridLayoutManager(getHostActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 returns 2 spans and fills a whole row; every later item takes 1 of
                // the 2 spans, so the items after it pair up two to a row.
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
        // Saved state takes priority; otherwise TAB_DATA must be present in the arguments, because
        // the list is logged and handed to the adapter right away.
        if (savedInstanceState != null) {
            images = (ArrayList<ImageModel>) savedInstanceState.getSerializable("TAB_DATA");
        } else {
            images = (ArrayList<ImageModel>) getArguments().getSerializable("TAB_DATA");
        }

        DebugLog.error("Hornet-Consumer", "interior images: " + images.toString());
        adapter = new GalleryAdapter(getHostActivity(), images);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position refers to the list the adapter displays, so the same index is later sent
        // back as POS.
        openGalleryDetail(view, images.get(position), position, images);
    }

    private void openGalleryDetail(View view, ImageModel selectedImage, int pos, ArrayList<ImageModel> imageset) {
        Intent galleryDetail = new Intent(getHostActivity(), GalleryDetailScreen.class);
        galleryDetail.putExtra("IMAGE_SET", imageset);
        galleryDetail.putExtra("IMAGE", selectedImage);
        // Tab 1 identifies this interior grid to the detail screen.
        galleryDetail.putExtra("TAB", 1);
        galleryDetail.putExtra("POS", pos);

        startActivityForResult(galleryDetail, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // TAB defaults to 1 here to match this grid and is only logged; COUNT is written only
            // when that extra is present.
            int tab = data.getIntExtra("TAB", 1);
            String status = data.getStringExtra("STATUS");
            int pos = data.getIntExtra("POS", 0);
            if (data.hasExtra("COUNT"))
                images.get(pos).setCount(data.getStringExtra("COUNT"));
            toggleStatus(tab, status, pos);
        }
    }

    private void toggleStatus(int tab, String status, int pos) {
        DebugLog.error("Data ", tab + " -- " + status + "  " + pos);
        // The like flips only when STATUS is exactly "true". For example, a stored like of "true"
        // becomes "false", and anything else becomes "true".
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
     * The adapter made in onCreateView is normally still there, so this only redraws; otherwise a
     * new adapter is created and attached.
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
