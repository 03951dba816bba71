/* A RecyclerView that shows a caller's empty view (a message and an optional progress bar) while its adapter has no items. */
package com.sm.faceapplock.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.faceapplock.R;

/**
 * The empty view is any view holding a TextView with id tvEmptyTitle for the message and a view
 * with id pbLoader for the progress; either may be missing. Without an empty view the list is
 * never hidden.
 */
public class CustomRecyclerView extends RecyclerView {

    private View emptyView;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    /**
     * Sets the empty view's message and shows its progress only when showProgress is true. Does
     * nothing before setEmptyView.
     */
    public void setEmptyText(String text, boolean showProgress) {
        if (emptyView == null) {
            return;
        }
        TextView tvMessage = emptyView.findViewById(R.id.tvEmptyTitle);
        if (tvMessage != null) {
            tvMessage.setText(text);
        }
        View progress = emptyView.findViewById(R.id.pbLoader);
        if (progress != null) {
            progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
        checkIfEmpty();
    }

    public void showMessage(String text, boolean showProgress) {
        setEmptyText(text, showProgress);
    }

    /**
     * Shows the empty view and hides the list while there is no adapter or it has no items, and
     * the other way round otherwise.
     */
    private void checkIfEmpty() {
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
