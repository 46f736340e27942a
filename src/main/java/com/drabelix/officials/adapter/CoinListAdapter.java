/*
 * Displays up to ten strings in a RecyclerView, one TextView per row, inflated from the coin list
 * row layout. The constructor and setItems copy the given list into a private list. getItemCount
 * caps the rows at ten, so only the first ten strings are ever bound.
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

public class CoinListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<String> items = new ArrayList<>();

    /**
     * Copies the caller's list, so changes made to it afterwards are not seen here. A null list
     * gives no rows.
     */
    public CoinListAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Clears and refills the copy, then asks the RecyclerView to rebind everything. Null empties
     * the list.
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
        // For example, 12 strings show 10 rows and 7 strings show 7.
        if (items.size() > 10) {
            return 10;
        }

        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CoinViewHolder viewHolder = (CoinViewHolder) holder;
        if (items != null && items.size() > 0) {
            viewHolder.coinText.setText(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_coin_list, parent, false);
        return new CoinViewHolder(itemView);
    }

    class CoinViewHolder extends RecyclerView.ViewHolder {

        TextView coinText;

        public CoinViewHolder(View itemView) {
            super(itemView);

            coinText = itemView.findViewById(R.id.tv_coin);
        }
    }
}
