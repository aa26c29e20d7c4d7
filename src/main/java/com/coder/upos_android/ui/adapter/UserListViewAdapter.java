/*
 * Shows users as UserItemView rows and forwards three row actions (edit, show points and manage
 * points) to one adapter-level listener, along with the affected user. Each row gets its own
 * forwarding object when it is created. That object reads clickListener only when an action fires,
 * so the listener can be set before or after rows exist. The user list can be replaced, cleared or
 * extended by a page, and paging state is kept through setPagination and getPagination.
 */
package com.coder.upos_android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.model.Pagination;
import com.coder.upos_android.model.User;
import com.coder.upos_android.ui.view.UserItemView;

import java.util.ArrayList;
import java.util.List;

public class UserListViewAdapter extends RecyclerView.Adapter<UserListViewAdapter.UserListViewHolder> {

    private final static String TAG = "UserListViewAdapter";

    private final Context context;

    private final List<User> dataList;

    private Pagination pagination;

    /**
     * Passed to each UserItemView constructor, so setRatio has to come before rows are created for
     * it to affect them.
     */
    private float ratio;

    private OnUserItemClickListener clickListener;

    public UserListViewAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @NonNull
    @Override
    public UserListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        var view = new UserItemView(context, ratio);

        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Each callback checks clickListener for null, so an action on a row before a listener is
        // set is dropped.
        view.setClickListener(new UserItemView.OnUserItemViewClickListener() {
            @Override
            public void onUserEditClick(User user) {
                if (clickListener != null)
                    clickListener.onUserEditClick(user);
            }

            @Override
            public void onUserShowPointClick(User user) {
                if (clickListener != null)
                    clickListener.onUserShowPointClick(user);
            }

            @Override
            public void onUserPointManageClick(User user) {
                if (clickListener != null)
                    clickListener.onUserPointManageClick(user);
            }
        });

        return new UserListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserListViewHolder holder, int position) {
        var data = dataList.get(position);

        var view = (UserItemView) holder.getView();
        view.bind(data);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public Pagination getPagination() {
        // Never returns null: without a prior setPagination, the first call stores a Pagination(0,
        // 0, 0) that later calls return.
        if (pagination == null)
            pagination = new Pagination(0, 0, 0);

        return pagination;
    }

    public void clearData() {
        // Tells the view that every row changed, since all rows are removed at once.
        dataList.clear();
        notifyDataSetChanged();
    }

    public void loadNewData(List<User> newData) {
        dataList.clear();
        dataList.addAll(newData);
        notifyDataSetChanged();
    }

    public void appendDataList(List<User> newData) {
        // With 30 users and 15 new ones, the range insert covers positions 30 to 44; an empty page
        // notifies a range of 0 items.
        var startPos = dataList.size();
        dataList.addAll(newData);
        notifyItemRangeInserted(startPos, newData.size());
    }

    public void setClickListener(OnUserItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class UserListViewHolder extends RecyclerView.ViewHolder {

        private final View view;

        public UserListViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        public View getView() {
            return view;
        }
    }

    public interface OnUserItemClickListener {
        void onUserEditClick(User user);

        void onUserShowPointClick(User user);

        void onUserPointManageClick(User user);
    }
}
