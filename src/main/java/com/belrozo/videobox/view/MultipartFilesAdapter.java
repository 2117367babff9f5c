package com.belrozo.videobox.view;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

/**
 * The files attached in a compose bar before sending: the photos, then the other files, by name.
 */
public class MultipartFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    private final List<String> photoPaths;
    @NonNull
    private final List<String> filePaths;

    /** Shows the two lists as they are at each refresh. */
    public MultipartFilesAdapter(@NonNull List<String> photoPaths, @NonNull List<String> filePaths) {
        this.photoPaths = photoPaths;
        this.filePaths = filePaths;
    }

    /** Shows the lists again after they changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void clearFiles() {
        refresh();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView name = new TextView(parent.getContext());
        name.setSingleLine(true);
        return new RecyclerView.ViewHolder(name) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String path = position < photoPaths.size() ? photoPaths.get(position) : filePaths.get(position - photoPaths.size());
        ((TextView) holder.itemView).setText(new File(path).getName());
    }

    @Override
    public int getItemCount() {
        return photoPaths.size() + filePaths.size();
    }
}
