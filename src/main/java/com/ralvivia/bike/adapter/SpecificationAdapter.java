/*
 * Flattens a spec variant's categories into one list that mixes Category and Specification
 * objects. The object's class decides the view type. Headers use the one-line platform layout in
 * bold, and specs use the two-line layout with key above value. The list is built once in the
 * constructor and never changes afterward.
 */
package com.ralvivia.bike.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivia.bike.model.SpecificationApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One variant's spec sheet as a flat list: each category's name as a header row, followed by
 * that category's key/value rows.
 */
public class SpecificationAdapter extends RecyclerView.Adapter<SpecificationAdapter.RowHolder> {

    /**
     * The view types returned by getItemViewType; onCreateViewHolder picks the layout by them.
     */
    private static final int HEADER = 0;
    private static final int SPEC = 1;

    /**
     * A header's text1 holds the category name; a spec row's text1 and text2 hold key and value.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * In a header holder text2 is null, because simple_list_item_1 holds only text1; only spec
         * rows ever touch text2.
         */
        final TextView text1, text2;

        RowHolder(View itemView) {
            super(itemView);
            text1 = (TextView) itemView.findViewById(android.R.id.text1);
            text2 = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }

    private final LayoutInflater inflater;
    /**
     * Category and Specification objects in display order.
     */
    private final List<Object> rows = new ArrayList<Object>();

    public SpecificationAdapter(Context context, SpecificationApiModel.SpecificationVariant variant) {
        inflater = LayoutInflater.from(context);
        // Each header goes right before its own specs. For example, Engine with two specs and
        // Brakes with one give rows Engine, s1, s2, Brakes, s3, so positions 0 and 3 are headers.
        for (SpecificationApiModel.Category category : variant.getCategories()) {
            rows.add(category);
            rows.addAll(category.getSpecifications());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Both this method and onBindViewHolder test the same instanceof, so a row always gets the
        // layout its binding expects.
        return rows.get(position) instanceof SpecificationApiModel.Category ? HEADER : SPEC;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowHolder holder = new RowHolder(inflater.inflate(viewType == HEADER ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_2, parent, false));
        if (viewType == HEADER) {
            // Bold is set once at creation, which is enough because RecyclerView reuses a holder
            // only for rows of the same view type.
            holder.text1.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof SpecificationApiModel.Category) {
            holder.text1.setText(((SpecificationApiModel.Category) row).getCategoryName());
        } else {
            holder.text1.setText(((SpecificationApiModel.Specification) row).getKey());
            holder.text2.setText(((SpecificationApiModel.Specification) row).getValue());
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
