/*
 * Shows a list of ImageModel items in a two-column RecyclerView grid and opens GalleryDetailScreen
 * when a cell is tapped. The list is read from the "TAB_DATA" argument on first creation, or from
 * saved state after recreation, and onSaveInstanceState writes it back under the same key. This
 * fragment registers itself on the adapter as the ItemClickListener, so taps come back to
 * onItemClick, which hands the whole list and the tapped index to the detail screen. When that
 * screen returns, onActivityResult writes the returned count and like change into the list, and
 * refreshAdapter redraws the grid.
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

public class GalleryFragment extends Fragment implements ItemClickListener {

    private GalleryAdapter adapter;
    private View rootView;
    /**
     * Captured in onCreate and read through getHostActivity, so it is null until onCreate has run.
     */
    private Activity activity;
    /**
     * Indexed by both the click position and the "POS" extra returned by the detail screen, so
     * those two must use the same ordering.
     */
    private ArrayList<ImageModel> images;

    private Activity getHostActivity() {
        return activity;
    }

    private RecyclerView recyclerView; // Declaring RecyclerView

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Using the key that onCreateView reads means a recreated fragment restores edited like
        // flags and counts instead of the original arguments.
        outState.putSerializable("TAB_DATA", images);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gallery_recycler, container, false);
        // Getting the RecyclerView from its respective XML Resource Id
        recyclerView = (RecyclerView) rootView.findViewById(R.id.photo_list);
        // Two-column grid; the first item spans the full width
        GridLayoutManager manager = new GridLayoutManager(getHostActivity(), 2);
        // With 2 spans, position 0 returns 2 and fills a row alone; each later item returns 1, so
        // positions 1 and 2 share the next row, 3 and 4 the one after, and so on.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 0) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(false);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(0, 2);
        recyclerView.addItemDecoration(itemDecoration);
        // Saved state takes priority over the arguments. On first creation getArguments() must be
        // non-null and hold the list under "TAB_DATA".
        if (savedInstanceState != null) {
            images = (ArrayList<ImageModel>) savedInstanceState.getSerializable("TAB_DATA");
        } else {
            images = (ArrayList<ImageModel>) getArguments().getSerializable("TAB_DATA");
        }
        adapter = new GalleryAdapter(getHostActivity(), images);
        adapter.setListener(this); // Works like setting a ClickListener . It is similar to the onItemClickListener
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onItemClick(View v, int position) {
        // The adapter position is used directly as an index into images, so the adapter must show
        // one list item per position with no offset.
        openDetail(v, images.get(position), position, images);
    }

    /**
     * Sends the full list, the tapped item, its index and a fixed "TAB" value of 1; request code
     * 200 is what onActivityResult checks to recognise this result.
     */
    private void openDetail(View v, ImageModel galleryImage, int pos, ArrayList<ImageModel> images) {
        Intent intent = new Intent(getHostActivity(), GalleryDetailScreen.class);
        intent.putExtra("IMAGE_SET", images);
        intent.putExtra("IMAGE", galleryImage);
        intent.putExtra("TAB", 1);
        intent.putExtra("POS", pos);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 200 that ended with RESULT_OK are applied, so a cancelled
        // detail screen leaves the list untouched. A missing "POS" extra defaults to 0 and a
        // missing "TAB" extra defaults to 1.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // The returned count replaces the stored one at "POS" before the like status is
            // handled.
            if (data.hasExtra("COUNT"))
                images.get(data.getIntExtra("POS", 0)).setCount(data.getStringExtra("COUNT"));
            updateImageStatus(data.getIntExtra("TAB", 1), data.getStringExtra("STATUS"), data.getIntExtra("POS", 0));
        }
    }

    private void updateImageStatus(int tab, String status, int pos) {
        DebugLog.error("Data ", tab + " -- " + status + "  " + pos);
        // A "true" status means the like flag was changed on the detail screen, so toggle it here too
        if (status != null && status.equals("true")) {
            DebugLog.error("B4 Status", images.get(pos).getLike());
            // getLike() must be non-null here. "true" becomes "false", and any other value becomes
            // "true".
            if (images.get(pos).getLike().equals("true")) {
                images.get(pos).setLike("false");
            } else
                images.get(pos).setLike("true");

            DebugLog.error("After Status", images.get(pos).getLike());
            refreshAdapter();
        }

    }

    /**
     * If an adapter exists, it is told to redraw everything. Otherwise a new adapter is built over
     * images and wired to this fragment as click listener, the same way onCreateView does it.
     */
    private void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        else {
            adapter = new GalleryAdapter(getHostActivity(), images);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        }
    }


}
