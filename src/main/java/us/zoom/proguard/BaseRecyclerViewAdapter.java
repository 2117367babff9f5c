/*
 * Keeps rows in a list that subclasses fill and bind, and the row count always follows that list.
 */
package us.zoom.proguard;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items of type T, with one plain holder for every row.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.ItemViewHolder> {
    @NonNull
    private final Context context;
    @NonNull
    protected final List<T> items = new ArrayList<>();

    protected BaseRecyclerViewAdapter(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A row: its view. */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * No child views are looked up here, so subclasses find them in their own binding code.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
