/*
 * Shows a video grid using the gallery tile layout. Each tile is a square half the screen width
 * that shows the video thumbnail through Glide, along with a like icon and count. Tile taps go to
 * an optional ItemClickListener with the holder's current adapter position. Like taps go to the
 * hosting GalleryActivity or GalleryActivity2 with the video URL as the identifying argument, and
 * any other host ignores them.
 */
package com.ralvivia.bike.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvivia.bike.R;
import com.ralvivia.bike.listener.ItemClickListener;
import com.ralvivia.bike.model.VideoModel;
import com.ralvivia.bike.ui.GalleryActivity;
import com.ralvivia.bike.ui.GalleryActivity2;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<VideoModel> items;
    private int selectedPosition = -1;
    private int displayWidth;

    private ItemClickListener listener;

    public VideoAdapter(Activity activity, List<VideoModel> items) {
        this.activity = activity;
        this.items = items;
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        // Screen width in pixels, read once when the adapter is built.
        displayWidth = display.getWidth();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideoItem((VideoViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_griditem_revamp, parent, false);

        final VideoViewHolder holder = new VideoViewHolder(v);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at tap time, so it follows the item if rows move.
                    // RecyclerView reports NO_POSITION (-1) for a holder whose item was just
                    // removed.
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    public void bindVideoItem(VideoViewHolder holder, final int position) {
        try {
            int margin = AppUtils.dpToPixels(activity, 5);
            // For example, a width of 1080 gives 540 by 540 tiles with a 5dp margin on the left,
            // top and right. Unlike the gallery grid, the first tile is no wider.
            int size = displayWidth / 2;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            layoutParams.setMargins(margin, margin, margin, 0);
            holder.image.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
        // If sizing fails, the error is dropped and the tile keeps the size from its layout.
        holder.likeCount.setText(items.get(position).getCount());
        // A like value of "false", in any letter case, shows the like icon, and any other value
        // shows the unlike icon.
        if (items.get(position).getLike().equalsIgnoreCase("false")) {
            holder.likeButton.setImageResource(R.drawable.ic_gallery_like);
        } else {
            holder.likeButton.setImageResource(R.drawable.unlike);
        }
        DebugLog.error("Hornet-Consumer", "video url: " + items.get(position).toString());
        // No override is set here, so Glide sizes the thumbnail to the image view.
        Glide.with(activity).load(items.get(position).getVideoThumbUrl())
                .placeholder(R.drawable.ic_placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.image);
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the like value into a String, giving "null" for a
                // null value. Exceptions from the host are only printed.
                if (activity instanceof GalleryActivity) {
                    try {
                        ((GalleryActivity) activity).makeRequestToImageProcessing(position, items.get(position).getLike() + "", items.get(position).getVideoUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (activity instanceof GalleryActivity2) {
                    try {
                        ((GalleryActivity2) activity).makeRequestToImageProcessing(position, items.get(position).getLike() + "", items.get(position).getVideoUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (items != null ? items.size() : 0);
    }

    /**
     * Holds the tile's thumbnail, like icon and like count views.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView likeCount;
        public ImageView image;
        public ImageView likeButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.imageView);
            likeButton = (ImageView)itemView.findViewById(R.id.likeimage);
            likeCount = (TextView)itemView.findViewById(R.id.textView6);
        }
    }
}
