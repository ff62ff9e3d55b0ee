/*
 * Holds one grid cell's image view and fills it from a feed item. setImageViewPhoto walks from
 * image_versions2 to its candidate list and picks one URL. Picasso then fetches that image,
 * resizes it to 150 by 150, center-crops it and puts it in the cell.
 */
package com.velrevia.activity.userdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velrevia.R;
import com.squareup.picasso.Picasso;

import dev.niekirk.com.instagram4android.requests.payload.InstagramCandidate;
import dev.niekirk.com.instagram4android.requests.payload.InstagramFeedItem;
import dev.niekirk.com.instagram4android.requests.payload.InstagramImageVersions_2;

import java.util.List;

public class MultiMediaGridViewHolder extends RecyclerView.ViewHolder {
    public ImageView mImageViewPhoto;

    public MultiMediaGridViewHolder(View itemView) {
        super(itemView);

        mImageViewPhoto = itemView.findViewById(R.id.ImageViewPhoto);
    }

    public void setImageViewPhoto(InstagramFeedItem multiMedia) {
        // The item itself is used without a null check; the adapter stores only non-null items.
        InstagramImageVersions_2 image_versions2 = multiMedia.image_versions2;
        // Missing versions, a null candidate list or an empty one return early and leave the view
        // untouched, so a recycled cell can keep its previous image.
        if (image_versions2 == null) {
            return;
        }
        List<InstagramCandidate> candidates = image_versions2.candidates;
        if (candidates == null) {
            return;
        }
        if (candidates.isEmpty()) {
            return;
        }

        // With two or more candidates the second one is loaded, and with exactly one the first.
        // The two conditions exclude each other, so at most one load runs.
        if (candidates.size() >= 2) {
            Picasso.get().load(candidates.get(1).url).resize(150, 150).centerCrop().into(mImageViewPhoto);
        }
        if (candidates.size() == 1) {
            Picasso.get().load(candidates.get(0).url).resize(150, 150).centerCrop().into(mImageViewPhoto);
        }
    }
}
