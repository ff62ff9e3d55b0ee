/*
 * Fills a grid list with image posts. The caller passes feed items to setMultiMedias, which drops
 * everything but images and appends the rest to an internal list. Each bound row then hands its
 * item to MultiMediaGridViewHolder, which loads the thumbnail.
 */
package com.velrevia.activity.userdetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velrevia.R;

import dev.niekirk.com.instagram4android.requests.payload.InstagramFeedItem;

import java.util.ArrayList;
import java.util.List;

public class MultiMediaGridAdapter extends RecyclerView.Adapter<MultiMediaGridViewHolder> {

    /**
     * This list only grows: setMultiMedias appends to it and nothing here clears it, so a second
     * call shows both batches.
     */
    private List<InstagramFeedItem> multiMedias = new ArrayList<>();
    private final Context context;

    public MultiMediaGridAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MultiMediaGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the root layout parameters in the row XML are
        // not resolved against the grid.
        return new MultiMediaGridViewHolder(LayoutInflater.from(context).inflate(R.layout.row_user_detail_gallery, null));
    }

    @Override
    public void onBindViewHolder(@NonNull MultiMediaGridViewHolder holder, int position) {
        holder.setImageViewPhoto(multiMedias.get(position));
    }

    @Override
    public int getItemCount() {
        return multiMedias.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the slot rather than the item in it.
        return position;
    }

    public void setMultiMedias(List<InstagramFeedItem> multiMedias) {
        // A null list is ignored and triggers no refresh. Null entries and any item whose
        // media_type is not 1 are skipped, so items of types 1, 2, 1 add two entries.
        if (multiMedias != null) {
            for (InstagramFeedItem multiMedia : multiMedias) {
                if (multiMedia != null) {
                    //keep images only (media type 1)
                    if (multiMedia.media_type != 1) {
                        continue;
                    }
                    this.multiMedias.add(multiMedia);
                }
            }
            notifyDataSetChanged();
        }
    }
}
