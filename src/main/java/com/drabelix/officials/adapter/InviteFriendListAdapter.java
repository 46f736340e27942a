/*
 * Lists InviteInfoBean.ChildsBean entries, one row each. A row holds a 1-based number, an avatar
 * loaded through Glide, a nickname, a right-answer count and an amount. Unlike the capped
 * adapters, it shows every entry in its private copy. The constructor fills that copy, and
 * setItems replaces it and rebinds all rows.
 */
package com.drabelix.officials.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabelix.officials.R;
import com.drabelix.officials.bean.InviteInfoBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<InviteInfoBean.ChildsBean> items = new ArrayList<>();

    /**
     * Copies the caller's list into a new ArrayList. A null list leaves the adapter empty.
     */
    public InviteFriendListAdapter(Activity activity, List<InviteInfoBean.ChildsBean> items) {
        this.activity = activity;
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Clears and refills the copy, then triggers a full rebind. Passing null removes every row.
     */
    public void setItems(List<InviteInfoBean.ChildsBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        InviteFriendViewHolder viewHolder = (InviteFriendViewHolder) holder;
        if (items != null && items.size() > 0) {
            InviteInfoBean.ChildsBean info = items.get(position);

            // The number is the position plus one, so the first row shows 1.
            viewHolder.numText.setText(String.valueOf((position + 1)));
            // The default head drawable covers three cases: while the image loads, when loading
            // fails, and when the URL is null (the fallback case).
            Glide.with(activity)
                    .load(info.getHeadImgurl())
                    .placeholder(R.drawable.icon_head_default)
                    .error(R.drawable.icon_head_default)
                    .fallback(R.drawable.icon_head_default).into(viewHolder.avatarView);
            viewHolder.nameText.setText(info.getNickName());
            // A fixed label is put in front of the right-answer count.
            viewHolder.rightNumText.setText("累计答对：" + info.getRightNum());
            // A fixed unit character is appended to the amount.
            viewHolder.incomeText.setText(info.getAmount() + "元");

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_invite_friend_list, parent, false);
        return new InviteFriendViewHolder(itemView);
    }

    /**
     * Looks up the five row views once per inflated row, so binding needs no findViewById calls.
     */
    class InviteFriendViewHolder extends RecyclerView.ViewHolder {

        TextView numText;
        ImageView avatarView;
        TextView nameText;
        TextView rightNumText;
        TextView incomeText;

        public InviteFriendViewHolder(View itemView) {
            super(itemView);

            numText = itemView.findViewById(R.id.tv_num);
            avatarView = itemView.findViewById(R.id.iv_head);
            nameText = itemView.findViewById(R.id.tv_name);
            rightNumText = itemView.findViewById(R.id.tv_right_num);
            incomeText = itemView.findViewById(R.id.tv_income);
        }
    }
}
