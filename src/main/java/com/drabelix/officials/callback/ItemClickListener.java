/*
 * Click callback receiving the clicked view and its position.
 */
package com.drabelix.officials.callback;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);
}
