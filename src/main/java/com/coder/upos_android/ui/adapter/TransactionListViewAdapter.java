/*
 * Shows point transactions as TransactionItemView rows and turns taps and long presses into
 * callbacks that carry the row's transaction. Each row is created with the current ratio and then
 * bound to the transaction at its position. The click handlers read the transaction back from the
 * view, so a callback gets whatever the row was last bound to. The list can be replaced, cleared,
 * extended by a page or a single item, or shrunk by one item, and each change sends the matching
 * RecyclerView notification. Paging state is kept alongside through setPagination and
 * getPagination.
 */
package com.coder.upos_android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.model.Pagination;
import com.coder.upos_android.model.PointTransaction;
import com.coder.upos_android.ui.view.TransactionItemView;

import java.util.ArrayList;
import java.util.List;

public class TransactionListViewAdapter extends RecyclerView.Adapter<TransactionListViewAdapter.TransactionListViewHolder> {

    private final static String TAG = "TransactionListViewAdapter";

    private final Context context;

    private final List<PointTransaction> dataList;

    private Pagination pagination;
    /**
     * Passed to each TransactionItemView constructor, so setRatio has to come before rows are
     * created for it to affect them.
     */
    private float ratio;
    /**
     * Read when a tap happens, not when the row is built, so it may be set or replaced at any
     * time. While it is null, taps are ignored and long presses are still consumed.
     */
    private OnTransactionItemClickListener clickListener;

    public TransactionListViewAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @NonNull
    @Override
    public TransactionListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var view = new TransactionItemView(context, ratio);

        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        view.setOnClickListener(v -> {
            var itemView = (TransactionItemView) v;
            if (clickListener != null) {
                clickListener.onTransactionClick(v, itemView.getTransaction());
            }
        });

        view.setOnLongClickListener(v -> {
            var itemView = (TransactionItemView) v;
            if (clickListener != null)
                clickListener.onTransactionLongClick(v, itemView.getTransaction());
            // Consumed, so releasing the long press does not also deliver a click.
            return true;
        });

        return new TransactionListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionListViewHolder holder, int position) {
        var data = dataList.get(position);

        var view = (TransactionItemView) holder.getView();
        view.bind(data);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it are not announced to the
     * RecyclerView.
     */
    public List<PointTransaction> getTransactionList() {
        return dataList;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public Pagination getPagination() {
        // The first call with no pagination set stores a Pagination(0, 0, 0), so the result is
        // never null and repeated calls share that object.
        if (pagination == null)
            pagination = new Pagination(0, 0, 0);

        return pagination;
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void loadNewData(List<PointTransaction> newData) {
        dataList.clear();
        dataList.addAll(newData);
        notifyDataSetChanged();
    }

    public void appendDataList(List<PointTransaction> newData) {
        var startPos = dataList.size();
        dataList.addAll(newData);
        notifyItemRangeInserted(startPos, newData.size());
    }

    public void appendData(PointTransaction transaction) {
        dataList.add(transaction);
        // After the add, the new item is last: with 4 rows it lands at index 4, which is the new
        // size 5 minus 1.
        notifyItemInserted(dataList.size() - 1);
    }

    public void deleteData(PointTransaction transaction) {
        // indexOf matches by equals, so only the first equal transaction is removed. A transaction
        // not in the list leaves both the list and the view unchanged.
        var index = dataList.indexOf(transaction);
        if (index >= 0) {
            dataList.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setClickListener(OnTransactionItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class TransactionListViewHolder extends RecyclerView.ViewHolder {

        private final View view;

        public TransactionListViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        public View getView() {
            return view;
        }
    }

    public interface OnTransactionItemClickListener {
        void onTransactionClick(View view, PointTransaction transaction);

        void onTransactionLongClick(View view, PointTransaction transaction);
    }
}
