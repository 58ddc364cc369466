/*
 * Callback interface through which a caller reports a chosen integer position.
 */
package com.ralvivia.bike.callback;

public interface PositionListener {
    void onPositionSelected(int position);
}
