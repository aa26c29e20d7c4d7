/*
 * Shows a user's point transactions as full-width UserTransactionView rows, with no click
 * handling. On bind, each row is refilled with the transaction at its position. loadNewData swaps
 * the whole list, while appendDataList adds a page at the end. Paging state can be stored on the
 * adapter through setPagination and getPagination.
 */
package com.coder.upos_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.model.Pagination;
import com.coder.upos_android.model.PointTransaction;
import com.coder.upos_android.ui.view.UserTransactionView;

import java.util.ArrayList;
import java.util.List;

public class UserTransactionListViewAdapter extends RecyclerView.Adapter<UserTransactionListViewAdapter.TransactionListViewHolder> {

    private static final String TAG = "UserTransactionListViewAdapter";

    private final Context context;

    private final List<PointTransaction> dataList;

    private Pagination pagination;

    public UserTransactionListViewAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public TransactionListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var view = new UserTransactionView(context);

        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        return new TransactionListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionListViewHolder holder, int position) {
        var data = dataList.get(position);

        // Holders come only from onCreateViewHolder with a UserTransactionView, so this cast holds
        // for every holder of this adapter.
        var view = (UserTransactionView) holder.itemView;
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
        // Never returns null: the first call without a set pagination creates a Pagination(0, 0,
        // 0) and keeps it.
        if (pagination == null)
            pagination = new Pagination(0, 0, 0);

        return pagination;
    }

    public void loadNewData(List<PointTransaction> newData) {
        dataList.clear();
        dataList.addAll(newData);
        notifyDataSetChanged();
    }

    public void appendDataList(List<PointTransaction> newData) {
        // The old size is the first new position: 10 rows plus 10 new ones notify positions 10 to
        // 19.
        var startPos = dataList.size();
        dataList.addAll(newData);
        notifyItemRangeInserted(startPos, newData.size());
    }

    public static class TransactionListViewHolder extends RecyclerView.ViewHolder {
        public TransactionListViewHolder(UserTransactionView itemView) {
            super(itemView);
        }
    }
}
