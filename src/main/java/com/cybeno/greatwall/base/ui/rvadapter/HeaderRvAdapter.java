/*
 * Holds the items and the footer views. Positions below items.size() are items, and the rest map
 * to the footers in order. Each footer gets its own view type, so onCreateViewHolder can return
 * that exact footer view. All items share one type and one inflated layout, bound through
 * RvItemView.bind with the adapter's Handler. Data and footers change only through updateData and
 * addFooterView, and both redraw the whole list.
 */
package com.cybeno.greatwall.base.ui.rvadapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that inflates one RvItemView layout per item and shows footer views after
 * the items.
 */
public class HeaderRvAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private final int layoutId;
    private final Handler handler;
    private final List<T> items = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderRvAdapter(Context context, int layoutId, Handler handler) {
        this.context = context;
        this.layoutId = layoutId;
        this.handler = handler;
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    /**
     * With clear set the list is replaced, otherwise the data is appended.
     */
    public void updateData(List<T> data, boolean clear) {
        if (clear) {
            items.clear();
        }
        // Null data with clear set simply empties the list.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 items and 2 footers: position 3 gives type 1 (footer 0), and position 4
        // gives type 2 (footer 1).
        return position < items.size() ? TYPE_ITEM : TYPE_FOOTER + position - items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_ITEM
                ? LayoutInflater.from(context).inflate(layoutId, parent, false)
                : footers.get(viewType - TYPE_FOOTER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footers need no binding. Item layouts must be RvItemView subclasses for this cast to
        // succeed.
        if (position < items.size()) {
            ((RvItemView<T>) holder.itemView).bind(items.get(position), handler);
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + footers.size();
    }
}
