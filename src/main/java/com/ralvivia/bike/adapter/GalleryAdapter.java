/*
 * Binds ImageModel entries into a grid. Tile sizes come from the screen width, read once in the
 * constructor, and Glide is told to load each image at exactly that size. Tile taps go to an
 * optional ItemClickListener with the holder's current adapter position. Like taps are handed to
 * the hosting gallery activity, which makes the request. The like icon and count are redrawn from
 * the model on each bind, so a like change appears only after the model is updated and the row is
 * rebound.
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
import com.crashlytics.android.Crashlytics;
import com.ralvivia.bike.R;
import com.ralvivia.bike.listener.ItemClickListener;
import com.ralvivia.bike.model.ImageModel;
import com.ralvivia.bike.ui.GalleryActivity;
import com.ralvivia.bike.ui.GalleryActivity2;
import com.ralvivia.bike.util.AppUtils;

import java.util.List;

/**
 * Image grid in which position 0 is a full-width banner and every other tile is a half-width
 * square. Each tile has a like toggle and a like count.
 */
public class GalleryAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<ImageModel> items;
    private int selectedPosition = -1;
    /**
     * Screen width in pixels, read once. Later changes to the width do not resize tiles.
     */
    private int displayWidth;

    private ItemClickListener listener;

    public GalleryAdapter(Activity activity, List<ImageModel> items) {
        this.activity = activity;
        this.items = items;
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGalleryItem((GalleryViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryHolder(parent, viewType);
    }

    public GalleryViewHolder createGalleryHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_griditem_revamp, parent, false);

        final GalleryViewHolder holder = new GalleryViewHolder(v);
        // The position is read when the tap happens, not when the holder is created, so it follows
        // the item if rows move. RecyclerView reports NO_POSITION (-1) for a holder whose item was
        // just removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    public void bindGalleryItem(GalleryViewHolder holder, final int position) {
        try {
            // A 5dp margin is converted to pixels so the gap looks the same across screen
            // densities.
            int margin = AppUtils.dpToPixels(activity, 5);
            // For example, with a width of 1080, size is 540: tile 0 is 1080 by 540 and every
            // other tile is 540 by 540. Margins are applied left, top and right, with none at the
            // bottom.
            int size = displayWidth / 2;
            // The first tile spans the full screen width, the others half of it
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(position == 0 ? displayWidth : size, size);
            layoutParams.setMargins(margin, margin, margin, 0);
            holder.image.setLayoutParams(layoutParams);
            if (position == 0) {
                // override makes Glide decode at the same pixel size the layout params give the
                // view.
                Glide.with(activity).load(items.get(position).getUrl())
                        .placeholder(R.drawable.ic_placeholder)
                        .centerCrop()
                        .dontTransform()
                        .dontAnimate()
                        .override(displayWidth, size)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.image);
            } else {
                Glide.with(activity).load(items.get(position).getUrl())
                        .placeholder(R.drawable.ic_placeholder)
                        .centerCrop().dontTransform()
                        .dontAnimate()
                        .override(size, size)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.image);
            }
        } catch (Exception e) {
            // A failure while sizing or loading is only printed, and binding goes on to set the
            // like count and icon.
            e.printStackTrace();
        }
        holder.likeCount.setText(items.get(position).getCount());
        // A like value of "false", in any letter case, shows the like icon, and any other value
        // shows the unlike icon. The value must be non-null or equalsIgnoreCase throws.
        if (items.get(position).getLike().equalsIgnoreCase("false")) {
            holder.likeButton.setImageResource(R.drawable.ic_gallery_like);
        } else {
            holder.likeButton.setImageResource(R.drawable.unlike);
        }
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like requests are sent only when the host is a GalleryActivity or GalleryActivity2.
                // In any other host the tap does nothing.
                if (activity instanceof GalleryActivity) {
                    try {
                        ((GalleryActivity) activity).makeRequestToImageProcessing(position, items.get(position).getLike(), items.get(position).getImageId());
                    } catch (Exception e) {
                        if (e != null) {
                            // Failures from the host are logged to Crashlytics and not rethrown,
                            // so a tap never crashes the list.
                            Crashlytics.logException(e);
                        }
                    }
                } else if (activity instanceof GalleryActivity2) {
                    try {
                        ((GalleryActivity2) activity).makeRequestToImageProcessing(position, items.get(position).getLike(), items.get(position).getImageId());
                    } catch (Exception e) {
                        Crashlytics.logException(e);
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
     * Holds the tile's image, like icon and like count views.
     */
    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public TextView likeCount;
        public ImageView image;
        public ImageView likeButton;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.imageView);
            likeButton = (ImageView)itemView.findViewById(R.id.likeimage);
            likeCount = (TextView)itemView.findViewById(R.id.textView6);
        }
    }
}
