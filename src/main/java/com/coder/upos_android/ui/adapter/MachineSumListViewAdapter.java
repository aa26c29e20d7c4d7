/*
 * Shows machine transaction sums as MachineSumView rows, and loadNewData replaces the whole set.
 * The row listener is attached on every bind rather than when the row is created. A listener set
 * after rows exist therefore reaches each row the next time it is bound.
 */
package com.coder.upos_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.model.MachineTransactionSum;
import com.coder.upos_android.ui.view.MachineSumView;

import java.util.ArrayList;
import java.util.List;

public class MachineSumListViewAdapter extends RecyclerView.Adapter<MachineSumListViewAdapter.MachineSumListViewHolder> {

    private final static String TAG = "MachineSumListViewAdapter";

    private final Context context;
    private final List<MachineTransactionSum> dataList;
    /**
     * Whatever value this holds, including null, is handed to the row on each bind.
     */
    private MachineSumView.MachineSumViewListener machineSumViewListener;

    public MachineSumListViewAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    public void setMachineSumViewListener(MachineSumView.MachineSumViewListener machineSumViewListener) {
        this.machineSumViewListener = machineSumViewListener;
    }

    @NonNull
    @Override
    public MachineSumListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var view = new MachineSumView(context);

        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        return new MachineSumListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MachineSumListViewHolder holder, int position) {
        var data = dataList.get(position);

        var view = (MachineSumView) holder.itemView;
        view.bind(data);

        // Set after bind on every call, so a recycled row always carries the adapter's current
        // listener rather than the one from its last use.
        view.setListener(machineSumViewListener);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void loadNewData(List<MachineTransactionSum> newData) {
        dataList.clear();
        dataList.addAll(newData);
        // Rebinds every visible row, because the whole list is swapped at once with no per-item
        // change information.
        notifyDataSetChanged();
    }

    public static class MachineSumListViewHolder extends RecyclerView.ViewHolder {
        public MachineSumListViewHolder(MachineSumView itemView) {
            super(itemView);
        }
    }
}
