/*
 * Shows a list of images as circular thumbnails, loading each URL with Glide, or a bundled default
 * image when the URL is null. Tapping a thumbnail opens PhotoActivity with that image's URL.
 */
package com.weldemex.indialabexpo_pharmapro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldemex.indialabexpo_pharmapro.PhotoActivity;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.pojo.ImageListPogo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    Context context;
    List<ImageListPogo> alImages;

    public ImageAdapter(List<ImageListPogo> alImages, Context context) {
        this.alImages = alImages;
        this.context = context;
    }

    @Override
    public ImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_image_list, parent, false);

        ImageAdapter.ViewHolder viewHolder = new ImageAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        ImageListPogo pojo = alImages.get(position);
        String imageUrl = pojo.getUrl();
        // Both caches are skipped, so every bind fetches the image again. IMMEDIATE asks Glide to
        // run this load ahead of lower-priority ones.
        if (imageUrl != null) {
            Glide
                    .with(context)
                    .load(pojo.getUrl())
                    .priority(Priority.IMMEDIATE)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.image);

        } else {
            // A null URL falls back to default_product_image with the same load options.
            Glide
                    .with(context)
                    .load(R.drawable.default_product_image)
                    .priority(Priority.IMMEDIATE)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.image);

        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PhotoActivity.class);
                // The URL is read from the list at tap time and sent under the "urii" extra. For a
                // row showing the default image, that value is null.
                intent.putExtra("urii", alImages.get(position).getUrl());
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return alImages.size();
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the CircleImageView that onBindViewHolder loads into and makes tappable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;

        public ViewHolder(View v) {
            super(v);
            image = (CircleImageView) v.findViewById(R.id.image);
        }
    }
}
