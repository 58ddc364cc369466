/*
 * Shows VideoModel items in a plain two-column grid and opens YoutubeScreen for the tapped video,
 * passing only its URL. The list is read from saved state or the arguments under TAB_DATA and is
 * saved back under that key. Tapping uses startActivity, which returns no result to this fragment.
 * The onActivityResult handler below applies the same count and like update as the image grids
 * when it receives request 200 with RESULT_OK.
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
import com.ralvivia.bike.adapter.VideoAdapter;
import com.ralvivia.bike.listener.ItemClickListener;
import com.ralvivia.bike.model.VideoModel;
import com.ralvivia.bike.ui.GridSpacingItemDecoration;
import com.ralvivia.bike.ui.YoutubeScreen;
import com.ralvivia.bike.util.DebugLog;

import java.util.ArrayList;

public class YoutubeFragment extends Fragment implements ItemClickListener {

    private Activity hostActivity;
    private View rootView;
    private RecyclerView recyclerView;
    private ArrayList<VideoModel> videos;

    private VideoAdapter adapter;

    private Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so that onCreateView can build the grid and adapter with this activity as their
        // context.
        hostActivity = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle o) {
        super.onSaveInstanceState(o);
        // Keeps the current list, with any like or count changes, for the restore branch in
        // onCreateView.
        o.putSerializable("TAB_DATA", videos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.gallery_recycler, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.photo_list);
        // There is no span lookup here, so every item takes one of the 2 columns, unlike the image
        // grids.
        GridLayoutManager layoutManager = new GridLayoutManager(getHostActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(0, 2));
        // Saved state is preferred; on the first creation the arguments must carry TAB_DATA,
        // because the list goes straight to the adapter.
        if (savedInstanceState != null) {
            videos = (ArrayList<VideoModel>) savedInstanceState.getSerializable("TAB_DATA");
        } else {
            videos = (ArrayList<VideoModel>) getArguments().getSerializable("TAB_DATA");
        }

        adapter = new VideoAdapter(getHostActivity(), videos);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent videoDetail = new Intent(getHostActivity(), YoutubeScreen.class);
        // Only the video URL string is passed, not the model, so the player screen cannot report a
        // position back.
        videoDetail.putExtra("VIDEO", videos.get(position).getVideoUrl());

        startActivity(videoDetail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 200 with RESULT_OK. POS defaults to 0, TAB defaults to 1 and is
        // only logged, and COUNT is set only when that extra is present.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            int tab = data.getIntExtra("TAB", 1);
            String status = data.getStringExtra("STATUS");
            int pos = data.getIntExtra("POS", 0);
            if (data.hasExtra("COUNT"))
                videos.get(pos).setCount(data.getStringExtra("COUNT"));
            toggleStatus(tab, status, pos);
        }
    }

    private void toggleStatus(int tab, String status, int pos) {
        DebugLog.error("Data ", tab + " -- " + status + "  " + pos);
        // A STATUS of exactly "true" flips the string flag, so "true" becomes "false" and any
        // other value becomes "true"; any other STATUS leaves the item as it is.
        if (status != null && status.equals("true")) {
            DebugLog.error("B4 Status", videos.get(pos).getLike());
            if (videos.get(pos).getLike().equals("true"))
                videos.get(pos).setLike("false");
            else
                videos.get(pos).setLike("true");
            DebugLog.error("After Status", videos.get(pos).getLike());
            refreshAdapter();
        }
    }

    /**
     * This redraws the existing adapter, or builds and attaches a new one if none was created.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new VideoAdapter(getHostActivity(), videos);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

}
