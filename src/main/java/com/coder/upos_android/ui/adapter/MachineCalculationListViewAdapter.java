/*
 * Lists machine calculation records as MachineCalculationView rows and keeps the records
 * themselves as the screen's editable state. Each row is built with the current ratio and
 * listener, then bound to a record and its position. The edited flag on each record ties the calls
 * together: getEditedList picks out the records whose flag is set, and setAllSaved clears every
 * flag. resetValues zeroes three point values on each record in place.
 */
package com.coder.upos_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.model.MachineCalculation;
import com.coder.upos_android.ui.view.MachineCalculationView;

import java.util.ArrayList;
import java.util.List;

public class MachineCalculationListViewAdapter extends RecyclerView.Adapter<MachineCalculationListViewAdapter.MachineCalculationListViewHolder> {

    private final static String TAG = "MachineCalculationListViewAdapter";

    private final Context context;
    private final List<MachineCalculation> dataList;
    /**
     * Read when a row is created, so setRatio has to run before the list builds rows; a row
     * created before any call receives 0.
     */
    private float ratio;
    private MachineCalculationView.OnMachineCalculationViewListener viewListener;

    public MachineCalculationListViewAdapter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<>();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setViewListener(MachineCalculationView.OnMachineCalculationViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @NonNull
    @Override
    public MachineCalculationListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var view = new MachineCalculationView(context, ratio);

        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        view.setListener(viewListener);

        return new MachineCalculationListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MachineCalculationListViewHolder holder, int position) {
        var data = dataList.get(position);

        var view = (MachineCalculationView) holder.itemView;
        view.bind(data, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Builds a new list on each call that holds the same record objects whose edited flag is set,
     * in list order. It is empty when nothing is edited.
     */
    public List<MachineCalculation> getEditedList() {
        List<MachineCalculation> calculations = new ArrayList<>();

        for (MachineCalculation cal : dataList) {
            if (cal.isEdited())
                calculations.add(cal);
        }
        return calculations;
    }

    /**
     * Returns the adapter's own list rather than a copy; changes made through it are not announced
     * to the RecyclerView.
     */
    public List<MachineCalculation> getCalculations() {
        return dataList;
    }

    public void setAllSaved() {
        for (MachineCalculation cal : dataList)
            cal.setEdited(false);
    }

    /**
     * Sets only the removed, inserted and machine point values to 0. The edited flags stay
     * untouched and no change notification is sent, so the caller decides when the rows are
     * redrawn.
     */
    public void resetValues() {
        for (MachineCalculation cal : dataList) {
            cal.setRemovedPoint(0);
            cal.setInsertedPoint(0);
            cal.setMachinePoint(0);
        }
    }

    public void loadNewData(List<MachineCalculation> newData) {
        dataList.clear();
        dataList.addAll(newData);
        notifyDataSetChanged();
    }

    public static class MachineCalculationListViewHolder extends RecyclerView.ViewHolder {
        public MachineCalculationListViewHolder(MachineCalculationView itemView) {
            super(itemView);
        }
    }
}
