/*
 * Shows up to twenty WithdrawrankBean entries as a ranked list. Each row has an avatar, a
 * nickname, a right-answer count, a withdrawal amount and a button. The button opens a
 * WithdrawalPicDialog built from that row's nickname and amount. The first three positions show a
 * gold, silver or copper crown in place of their 1-based number. The constructor and setItems fill
 * a private copy of the entries, and getItemCount caps the rows at twenty.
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
import com.drabelix.officials.bean.WithdrawrankBean;
import com.drabelix.officials.view.dialogs.WithdrawalPicDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<WithdrawrankBean> items = new ArrayList<>();

    /**
     * Copies the caller's list into a new ArrayList. A null list leaves the adapter empty.
     */
    public WithdrawRankAdapter(Activity activity, List<WithdrawrankBean> items) {
        this.activity = activity;
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Clears and refills the copy, then rebinds every row. Passing null clears the list.
     */
    public void setItems(List<WithdrawrankBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 50 entries show 20 rows and 3 entries show 3.
        if (items.size() > 20) {
            return 20;
        }

        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WithdrawRankViewHolder viewHolder = (WithdrawRankViewHolder) holder;
        if (items != null && items.size() > 0) {

            // The bean is final so the anonymous click listener can capture it.
            final WithdrawrankBean bean = items.get(position);
            Glide.with(activity)
                    .load(bean.getHeadImgurl())
                    .placeholder(R.drawable.icon_head_default)
                    .error(R.drawable.icon_head_default)
                    .fallback(R.drawable.icon_head_default).into(viewHolder.avatarView);
            // Set for every position, including the top three where it is hidden, so a recycled
            // holder that moves to a later row shows the right number.
            viewHolder.serialNoText.setText(String.valueOf(position + 1));
            viewHolder.nameText.setText(bean.getNickName());
            viewHolder.numText.setText("累计答对：" + bean.getRightNum());
            // A fixed unit character is appended to the withdrawal amount.
            viewHolder.incomeText.setText(bean.getWithdrawAmount() + "元");

            // Each bind replaces the button's listener, so a recycled row opens the dialog for the
            // entry it shows now and not for the one it showed before.
            viewHolder.withdrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on every click from the captured entry's nickname and
                    // amount.
                    new WithdrawalPicDialog(activity, bean.getNickName(), bean.getWithdrawAmount()).show2();
                }
            });

            // The first three places show a crown instead of the serial number
            if (position < 3) {
                // Both visibilities are set in every branch because holders are reused. A row that
                // showed a crown must show its number again when it binds a position of 3 or more.
                viewHolder.serialNoText.setVisibility(View.GONE);
                viewHolder.rankIconView.setVisibility(View.VISIBLE);
                if (position == 0) {
                    viewHolder.rankIconView.setImageResource(R.drawable.dati_icon_crown_glod);
                } else if (position == 1) {
                    viewHolder.rankIconView.setImageResource(R.drawable.dati_icon_crown_silver);
                } else {
                    viewHolder.rankIconView.setImageResource(R.drawable.dati_icon_crown_copper);
                }
            } else {
                viewHolder.serialNoText.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the crown's space in the layout, whereas GONE would remove it.
                viewHolder.rankIconView.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates a row layout that also contains the income text and the withdrawal button that
        // the holder looks up.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_rank_list2, parent, false);
        return new WithdrawRankViewHolder(itemView);
    }

    /**
     * Caches all row views once per inflation, including the income text and the button. The
     * itemView field repeats the view that was passed to the base holder.
     */
    class WithdrawRankViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        ImageView avatarView;
        TextView nameText;
        TextView numText;
        TextView rankText;
        ImageView rankIconView;
        TextView serialNoText;
        TextView incomeText;
        TextView withdrawButton;


        public WithdrawRankViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            serialNoText = itemView.findViewById(R.id.id_serial_no);
            rankIconView = itemView.findViewById(R.id.iv_rank);

            avatarView = itemView.findViewById(R.id.iv_head);
            nameText = itemView.findViewById(R.id.tv_name);
            numText = itemView.findViewById(R.id.tv_num);
            rankText = itemView.findViewById(R.id.tv_rank);
            incomeText = itemView.findViewById(R.id.tv_income);
            withdrawButton = itemView.findViewById(R.id.tv_withdrawal_pic);
        }
    }
}
