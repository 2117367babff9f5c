/*
 * Holds shortcut items in a private list that setData replaces and addAll extends, each time
 * redrawing every row. Each row is inflated from one layout and bound by setting its label,
 * decoding the picture file the subclass names, and attaching the click listener set at that
 * moment. The listener receives the row's view and adapter position and can turn the position back
 * into an item with getItem.
 */
package us.zoom.proguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * Rows of shortcuts: each shows its label and its picture, which the subclass looks up through its
 * own messenger.
 */
public abstract class BaseShortcutAdapter<T extends BaseMenuItem> extends RecyclerView.Adapter<BaseShortcutAdapter.ShortcutHolder> {
    @NonNull
    private final Context context;
    @NonNull
    private final List<T> items = new ArrayList<>();
    @Nullable
    private OnContextMenuClickListener onItemClickListener;

    public BaseShortcutAdapter(@NonNull Context context) {
        this.context = context;
    }

    /** The local path of the item's picture, or null when it has none. */
    @Nullable
    protected abstract String getChatAppShortCutPicture(@Nullable Object item);

    public void setData(@NonNull List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addAll(@NonNull Collection<? extends T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions give null, including RecyclerView.NO_POSITION (-1), which a click
        // can report while rows are changing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Told which row is tapped. */
    public void setOnItemClickListener(@Nullable OnContextMenuClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ShortcutHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShortcutHolder(LayoutInflater.from(context).inflate(R.layout.zm_shortcut_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShortcutHolder holder, int position) {
        T item = items.get(position);
        holder.label.setText(item.getLabel());
        String picture = getChatAppShortCutPicture(item);
        // The file is decoded on the calling thread at every bind, and a missing or unreadable
        // file decodes to null.
        Bitmap bitmap = picture == null ? null : BitmapFactory.decodeFile(picture);
        holder.picture.setImageBitmap(bitmap);
        // INVISIBLE rather than GONE keeps the picture's space, so labels line up whether or not a
        // row has a picture.
        holder.picture.setVisibility(bitmap == null ? View.INVISIBLE : View.VISIBLE);
        // Whether a row gets a click handler is decided at bind time, so rows bound while no
        // listener is set stay unclickable until they are bound again. The position is read at
        // click time, so it follows moved rows.
        holder.itemView.setOnClickListener(onItemClickListener == null ? null
                : v -> onItemClickListener.onContextMenuClick(v, holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ShortcutHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView label;

        ShortcutHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.imgShortcut);
            label = itemView.findViewById(R.id.txtShortcut);
        }
    }
}
