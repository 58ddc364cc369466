/*
 * Shows color swatch images in a RecyclerView and highlights a single selected swatch. Tapping a
 * swatch stores its position, then posts work to the main thread that rebinds every row and
 * reports the position to the hosting context. setColors replaces the contents by converting
 * VersionColorModel entries into ColorModel items and clears the selection. The context passed in
 * is used both to load images with Glide and as the PositionListener that receives selections.
 */
package com.ralvivia.bike.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvivia.bike.R;
import com.ralvivia.bike.callback.PositionListener;
import com.ralvivia.bike.model.ColorModel;
import com.ralvivia.bike.model.VersionColorModel;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter2 extends RecyclerView.Adapter {

    private Context         		context;
    private List<ColorModel> 	    colors;
    /**
     * -1 means no swatch is selected. It is the starting value and setColors resets to it.
     */
    private int                     selectedPosition = -1;


    public ColorAdapter2(Context context, List<ColorModel> colors) {
        this.context = context;
        // The list is kept by reference. setColors clears and refills this same object, so a
        // caller holding it sees the change.
        this.colors = colors;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColorItem((ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorHolder(parent, viewType);
    }

    public ColorViewHolder createColorHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.color_item_book_now, parent, false);

        return new ColorViewHolder(v);
    }

    /**
     * The click listener captures the bound position. This stays in step because the only way to
     * change the data, setColors, rebinds every row through notifyDataSetChanged.
     */
    public void bindColorItem(final ColorViewHolder holder, final int position) {
        Glide.with(context)
                .load(colors.get(position).getColorImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition( position );
            }
        });

        // The selected row gets the selected background color and every other row the normal one.
        // A rebind therefore clears the highlight from rows that used to be selected.
        if(position == selectedPosition) {
            holder.container.setBackgroundResource( R.color.color_item_selected );

            Glide.with(context)
                    .load(colors.get(position).getColorImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.image);

        }
        else {
            holder.container.setBackgroundResource( R.color.color_item_normal );

            Glide.with(context)
                    .load(colors.get(position).getColorImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Looks up the swatch image and the container whose background shows the selection.
     */
    static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public RelativeLayout container;
        public ColorViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.imageButton);
            container = (RelativeLayout)itemView.findViewById(R.id.hbhk);
        }
    }

    public void setColors(List<VersionColorModel> colors) {
        // Covers an adapter built with a null list. An empty input leaves an empty list and no
        // rows.
        if(this.colors != null) {
            this.colors.clear();
        }
        else {
            this.colors = new ArrayList<>();
        }

        for (VersionColorModel color : colors) {
            ColorModel item = new ColorModel();
            item.setColorImageUrl(color.getColorImage());
            item.setColorsValue(color.getColorName());
            item.setColorCode(color.getColorCode());

            this.colors.add(item);
        }
        // Old positions refer to the replaced list, so the selection is cleared before the
        // refresh.
        selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    /**
     * Package-private, and called only from the swatch click listener.
     */
    void setSelectedPosition(int _Position) {
        selectedPosition = _Position;

        // Refresh and notify the hosting context on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast needs the constructor's context to implement PositionListener; if it
                // does not, a ClassCastException is thrown inside the posted runnable. The
                // listener gets selectedPosition as it stands when the runnable runs.
                ColorAdapter2.this.notifyDataSetChanged();
                ((PositionListener)ColorAdapter2.this.context).onPositionSelected(selectedPosition);
            }
        });
    }
}
