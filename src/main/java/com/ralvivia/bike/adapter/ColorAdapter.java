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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvivia.bike.R;
import com.ralvivia.bike.callback.PositionListener;
import com.ralvivia.bike.model.ColorModel;

import java.util.List;

/**
 * A RecyclerView adapter that shows colour choices, each as an image loaded with Glide plus its
 * name, and highlights one selected item. Tapping an image calls selectItem. It stores the
 * position, then posts a full rebind and a callback to the host context to the main thread; that
 * context must implement PositionListener. selectedPosition starts at 0, so the first colour is
 * highlighted before any tap.
 */
public class ColorAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ColorModel> colors;
    private int selectedPosition = 0;
    private int itemWidth = 0;

    public ColorAdapter(Context context, List<ColorModel> data, int width) {
        this.context = context;
        this.colors = data;
        this.itemWidth = width;
    }

    public ColorViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.color_item, parent, false);
        // Each item is at least the width passed to the constructor, in pixels.
        rootView.setMinimumWidth(itemWidth);
        return new ColorViewHolder(rootView);
    }

    public void bindItem(ColorViewHolder holder, final int position) {

        // DiskCacheStrategy.SOURCE caches the original downloaded image on disk, so the rebinds
        // that follow each selection can reuse it.
        Glide.with(context)
                .load(colors.get(position).getColorImageUrl())
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.colorImage);

        holder.colorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time. notifyDataSetChanged in selectItem
                // rebinds every row, which refreshes these captured positions.
                selectItem(position);
            }
        });

        holder.colorName.setText(colors.get(position).getColorsName());

        // Both branches set the background because holders are recycled, and a reused row must not
        // keep the selected colour.
        if (position == selectedPosition) {
            holder.colorContainer.setBackgroundResource(R.color.color_item_selected);
        } else {
            holder.colorContainer.setBackgroundResource(R.color.color_item_normal);
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {

        public ImageView colorImage;
        public RelativeLayout colorContainer;
        public TextView colorName;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorImage = (ImageView) itemView.findViewById(R.id.imageButton);
            colorContainer = (RelativeLayout) itemView.findViewById(R.id.hbhk);
            colorName = (TextView) itemView.findViewById(R.id.tvColorShortName);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    void selectItem(int position) {
        this.selectedPosition = position;
        // Posting to the main looper delays the rebind and callback until the current click
        // handling has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                // This cast throws ClassCastException if the context given to the constructor does
                // not implement PositionListener.
                PositionListener listener = (PositionListener) context;
                listener.onPositionSelected(selectedPosition);
            }
        });
    }
}
