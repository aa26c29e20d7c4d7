/*
 * RecyclerView adapter that keeps its own list of Users and shows each one through a
 * CouponUserItemView. Each row is built with the current ratio and a relay listener. The relay
 * forwards every button click to whatever OnUserItemClickListener the adapter holds at click time,
 * so a listener set after rows exist still takes effect. Data is replaced with loadNewData,
 * extended with appendDataList or emptied with clearData. A Pagination object is carried alongside
 * for callers to read and update.
 */
package com.coder.upos_android.coupon;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.model.Pagination;
import com.coder.upos_android.model.User;

import java.util.ArrayList;
import java.util.List;

public class CouponUserListViewAdapter extends RecyclerView.Adapter<CouponUserListViewAdapter.UserListViewHolder> {

    private static final String TAG = "CouponUserListViewAdapter";

    private final Context context;
    private final List<User> dataList;
    private Pagination pagination;
    private OnUserItemClickListener clickListener;

    private float ratio;

    public CouponUserListViewAdapter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<>();
    }

    /**
     * Read only when view holders are created, so set it before the list first lays out; rows
     * already built keep the old value.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public static class UserListViewHolder extends RecyclerView.ViewHolder {
        public UserListViewHolder(CouponUserItemView itemView) {
            super(itemView);
        }
    }

    public interface OnUserItemClickListener {
        void onUserEditClick(User user);

        void onUserShowPointClick(User user);

        void onUserPointManageClick(User user);

        void onUserBuyCouponClick(User user);
    }

    @NonNull
    @Override
    public UserListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        CouponUserItemView itemView = new CouponUserItemView(context, ratio);

        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        itemView.setClickListener(new CouponUserItemView.OnUserItemViewClickListener() {
            @Override
            public void onUserEditClick(User user) {
                // With no adapter listener set, the click is dropped.
                if (clickListener != null) clickListener.onUserEditClick(user);
            }

            @Override
            public void onUserShowPointClick(User user) {
                if (clickListener != null) clickListener.onUserShowPointClick(user);
            }

            @Override
            public void onUserPointManageClick(User user) {
                if (clickListener != null) clickListener.onUserPointManageClick(user);
            }

            @Override
            public void onUserBuyCouponClick(User user) {
                if (clickListener != null) clickListener.onUserBuyCouponClick(user);

            }
        });

        return new CouponUserListViewAdapter.UserListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserListViewHolder holder, int position) {

        User data = dataList.get(position);

        // The cast holds because onCreateViewHolder wraps only CouponUserItemView instances.
        CouponUserItemView itemView = (CouponUserItemView) holder.itemView;

        itemView.bind(data);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public Pagination getPagination() {
        // Lazily creates a Pagination(0, 0, 0) so callers never receive null.
        if (pagination == null) pagination = new Pagination(0, 0, 0);
        return pagination;
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void loadNewData(List<User> userList) {
        dataList.clear();
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // are not seen; a null list throws from addAll.
        dataList.addAll(userList);
        notifyDataSetChanged();
    }

    public void appendDataList(List<User> userList) {
        int oldSize = dataList.size();
        dataList.addAll(userList);
        // Notifies only the new range, so existing rows are not rebound. For example, 20 rows plus
        // 10 appended reports 10 items inserted at position 20.
        notifyItemRangeInserted(oldSize, userList.size());
    }

    public void setClickListener(OnUserItemClickListener onUserItemClickListener) {
        this.clickListener = onUserItemClickListener;
    }

}
