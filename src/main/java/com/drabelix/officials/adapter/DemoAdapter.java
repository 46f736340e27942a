/*
 * Fills a RecyclerView with fifty fixed rows built on TextViewHolder, each labelled with its
 * position. It keeps no data list. Tapping a row shows a toast with that row's current adapter
 * position.
 */
package com.drabelix.officials.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drabelix.officials.R;

public class DemoAdapter extends RecyclerView.Adapter<TextViewHolder> {

    private Context context;

    public DemoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, int position) {
        holder.textView.setText(" === " + position + " === ");
        // Each bind attaches a new listener, replacing the one from the holder's previous
        // position. The listener reads getAdapterPosition at click time, so the toast reports
        // where the row is when it is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "holder.getAdapterPosition():" + holder.getAdapterPosition(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv, parent, false));
    }

    @Override
    public int getItemCount() {
        return 50;
    }
}
