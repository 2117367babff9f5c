/*
 * A RecyclerView adapter for search results, built on the items list inherited from the
 * quick-search base. setData replaces that list and can sort it. The RecyclerView callbacks
 * forward to abstract per-item hooks that the subclass supplies. Each bound row gets a click
 * handler that reports the clicked item to one optional listener. View types come from
 * getItemType, so the subclass decides both which kind each row is and how each kind is created.
 */
package us.zoom.uicommon.widget.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.List;

import us.zoom.proguard.BaseRecyclerViewAdapter;

/**
 * The list of a search screen: the items found, each row of a type the subclass chooses, with a
 * listener for clicks on rows.
 */
public abstract class SearchListAdapter<T> extends ZMQuickSearchAdapter<T> {
    /**
     * One listener serves every row, and null means clicks do nothing. The field is read at click
     * time, so setting it later also covers rows already bound.
     */
    @Nullable
    private OnItemClickListener<T> onItemClickListener;

    protected SearchListAdapter(@NonNull Context context) {
        super(context);
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    /** The list has no section headers; this keeps it so. */
    public void setShowHeaders(boolean showHeaders) {
    }

    /** Shows these items, sorted when a comparator is given. */
    public void setData(@NonNull List<T> data, @Nullable Comparator<? super T> comparator) {
        // The caller's list is copied in and not kept, so later changes to it do not reach the
        // adapter.
        items.clear();
        items.addAll(data);
        if (comparator != null) {
            // List.sort is stable, so items that compare equal keep the order they had in data.
            items.sort(comparator);
        }
        // A full refresh is used because any row may have moved or changed.
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        // Rebinds a single row; position must be a current adapter position.
        notifyItemChanged(position);
    }

    @NonNull
    public abstract BaseRecyclerViewAdapter.ItemViewHolder onCreateItemHolder(@NonNull ViewGroup parent, int itemType);

    public abstract void onBindItem(@NonNull BaseRecyclerViewAdapter.ItemViewHolder holder, int position, @NonNull T item);

    /**
     * The value returned here is passed to onCreateItemHolder as itemType, so the two methods must
     * agree on their numbers.
     */
    public abstract int getItemType(@NonNull T item, int position);

    @Override
    public int getItemViewType(int position) {
        return getItemType(items.get(position), position);
    }

    @NonNull
    @Override
    public BaseRecyclerViewAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    /** The row's click listener is set before the subclass binds it, so the subclass may change it. */
    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewAdapter.ItemViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time and not captured at bind time, because rows can
            // move after binding. NO_POSITION means the row is no longer in the data, and the
            // click is then dropped.
            int at = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                // The item is fetched from the current list at that position, not the item that
                // was bound.
                onItemClickListener.onItemClick(holder, v, at, items.get(at));
            }
        });
        onBindItem(holder, position, items.get(position));
    }

    /** Told of a click on a row. */
    public interface OnItemClickListener<T> {
        void onItemClick(@NonNull BaseRecyclerViewAdapter.ItemViewHolder holder, @NonNull View view, int position,
                         @Nullable T item);
    }
}
