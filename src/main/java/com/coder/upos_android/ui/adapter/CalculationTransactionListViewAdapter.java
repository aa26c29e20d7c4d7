/*
 * Shows a list of point transactions as CalculationTransactionView rows. Each row is created once
 * per holder and refilled on bind with the transaction at its position. Callers replace every row
 * with loadNewData or add a page at the end with appendDataList, and can keep paging state on the
 * adapter through setPagination and getPagination. A row gets the click listener only when it is
 * created, so the listener has to be set before the list first builds its rows.
 */
package com.coder.upos_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.model.Pagination;
import com.coder.upos_android.model.PointTransaction;
import com.coder.upos_android.ui.view.CalculationTransactionView;

import java.util.ArrayList;
import java.util.List;

public class CalculationTransactionListViewAdapter extends RecyclerView.Adapter<CalculationTransactionListViewAdapter.TransactionListViewHolder> {

    private static final String TAG = "CalculationTransactionListViewAdapter";

    private final Context context;

    private final List<PointTransaction> dataList;

    private Pagination pagination;

    /**
     * Read only in onCreateViewHolder, so rows built earlier keep whichever listener was set at
     * that time.
     */
    private CalculationTransactionView.OnCalculationItemViewClickListener calculationItemViewClickListener;

    public CalculationTransactionListViewAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    public void setCalculationItemViewClickListener(CalculationTransactionView.OnCalculationItemViewClickListener calculationItemViewClickListener) {
        this.calculationItemViewClickListener = calculationItemViewClickListener;
    }

    @NonNull
    @Override
    public TransactionListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var view = new CalculationTransactionView(context);

        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        view.setCalculationItemViewClickListener(calculationItemViewClickListener);

        return new TransactionListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionListViewHolder holder, int position) {
        var data = dataList.get(position);

        // The RecyclerView passes back only holders made in onCreateViewHolder, so the item view
        // is always a CalculationTransactionView and the cast holds.
        var view = (CalculationTransactionView) holder.itemView;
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
        // Never returns null: the first call without a prior setPagination creates a Pagination(0,
        // 0, 0) and stores it, so later calls return that same object.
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
        // The old size is the position of the first new row. With 20 rows and 10 new ones, the
        // range insert notifies positions 20 to 29.
        var startPos = dataList.size();
        dataList.addAll(newData);
        notifyItemRangeInserted(startPos, newData.size());
    }

    public static class TransactionListViewHolder extends RecyclerView.ViewHolder {
        public TransactionListViewHolder(CalculationTransactionView itemView) {
            super(itemView);
        }
    }
}
