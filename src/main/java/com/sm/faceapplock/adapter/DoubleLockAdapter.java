/*
 * Shows a set of ItemModel icons, marks the selected ones with a separate indicator image, and
 * reports taps through a ProgressListener. The adapter keeps no selection state of its own: it
 * reads isSelected from each item at bind time and hands the tapped position to the listener. It
 * never calls notify itself, so the marks are redrawn only when the list's owner notifies the
 * adapter after changing the items.
 */
package com.sm.faceapplock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.model.ItemModel;

import app.base.ProgressListener;

import java.util.ArrayList;

/*
 * this is the class for adapter that we used in the recyclerview which is show the different different icons
 * */
public class DoubleLockAdapter extends RecyclerView.Adapter<DoubleLockAdapter.DoubleLockViewHolder> {
    private Context context;
    private ArrayList<ItemModel> items;
    /**
     * Receives the tapped position through onProgress; this is its only use here.
     */
    private ProgressListener listener;

    public DoubleLockAdapter(Context context, ProgressListener listener, ArrayList<ItemModel> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public DoubleLockAdapter.DoubleLockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_double_lock, parent, false);
        return new DoubleLockAdapter.DoubleLockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DoubleLockAdapter.DoubleLockViewHolder holder, final int position) {
        // Both branches set visibility because a recycled holder may still show a previous item's
        // mark.
        if (items.get(position).isSelected()) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        /*
         * set the icon for item according to position
         * */
        holder.itemIcon.setImageDrawable(items.get(position).getIcon());

        /*
         * forwards the click on the icon to the listener
         */
        holder.itemIcon.setOnClickListener(v -> listener.onProgress(position));

    }

    @Override
    public int getItemCount() {
        // items must be non-null; an empty list shows nothing.
        return items.size();
    }

    class DoubleLockViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView itemIcon, selectedIcon;

        DoubleLockViewHolder(View itemView) {
            super(itemView);

            selectedIcon = itemView.findViewById(R.id.ivSelected);
            itemIcon = itemView.findViewById(R.id.ivItemIcon);
        }
    }
}
