/*
 * Callback for a tap on a list item, passing the tapped view and its position.
 */
package com.ralvivia.bike.listener;

import android.view.View;

public interface ItemClickListener {

    public void onItemClick(View v, int pos);
}
