/*
 * Holds a row's single TextView, looked up once; DemoAdapter writes its position label into it.
 */
package com.drabelix.officials.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabelix.officials.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.tv);
    }
}
