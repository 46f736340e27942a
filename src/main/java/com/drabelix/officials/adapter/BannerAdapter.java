/*
 * Feeds a RecyclerView a repeating run of drawable images. getItemCount reports Integer.MAX_VALUE,
 * and onBindViewHolder wraps each position onto the image list with a modulo, so the images cycle
 * as the user scrolls. Each bound row stores its unwrapped position as a tag. The adapter itself
 * is the click listener for every row and passes that tag to the registered OnItemClickListener.
 */
package com.drabelix.officials.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabelix.officials.R;
import com.drabelix.officials.util.DisplayUtils;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> implements View.OnClickListener {

    /**
     * Drawable resource ids. The list must not be empty, because binding takes a position modulo
     * its size.
     */
    private List<Integer> items;

    private Context context;

    public BannerAdapter(Context context, List<Integer> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        // For example, with 4 images, position 9 gives 9 % 4 = 1, which is the second image.
        int realPosition = position % items.size();
        holder.imageView.setImageResource(items.get(realPosition));

        // Stores the unwrapped position, which onClick reads back as an Integer.
        holder.itemView.setTag(position);
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizon, parent, false);
        BannerViewHolder viewHolder = new BannerViewHolder(view);
        // One listener serves all rows; the tag set in onBindViewHolder tells them apart.
        view.setOnClickListener(this);
        return viewHolder;
    }

    // Practically endless list; positions wrap around the items
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        ImageView imageView;

        public BannerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img);

            itemLayout = view.findViewById(R.id.rl_item);
            // If dip2px gives 96 px for 32dp on a 1080 px wide screen, each row is (1080 - 96) / 3
            // = 328 px wide, using integer division.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemLayout.getLayoutParams();
            // Three items share the screen width less 32dp
            layoutParams.width = (DisplayUtils.screenWidth(context) - DisplayUtils.dip2px(context, 32.0F)) / 3;
            itemLayout.setLayoutParams(layoutParams);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setOnItemClickListener is called are dropped.
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
