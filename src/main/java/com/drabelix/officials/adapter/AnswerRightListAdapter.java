/*
 * Displays up to ten strings in a RecyclerView, one TextView per row. The adapter owns a private
 * copy of the list, which the constructor fills and setItems replaces. getItemCount caps the rows
 * at ten, so binding only ever reads positions 0 to 9 of that copy.
 */
package com.drabelix.officials.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabelix.officials.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerRightListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<String> items = new ArrayList<>();

    /**
     * Copies the caller's list into a new ArrayList, so later changes to that list do not reach
     * the adapter. A null list leaves the adapter empty.
     */
    public AnswerRightListAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Refills the same list in place, then notifyDataSetChanged rebinds every row. Passing null
     * clears all rows.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 15 strings give 10 rows and the last five are never shown, while 4 strings
        // give 4 rows.
        if (items.size() > 10) {
            return 10;
        }

        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AnswerRightViewHolder viewHolder = (AnswerRightViewHolder) holder;
        if (items != null && items.size() > 0) {
            viewHolder.coinView.setText(items.get(position));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_answer_right_list, parent, false);
        return new AnswerRightViewHolder(itemView);
    }

    class AnswerRightViewHolder extends RecyclerView.ViewHolder {

        TextView coinView;

        public AnswerRightViewHolder(View itemView) {
            super(itemView);

            coinView = itemView.findViewById(R.id.tv_coin);
        }
    }
}
