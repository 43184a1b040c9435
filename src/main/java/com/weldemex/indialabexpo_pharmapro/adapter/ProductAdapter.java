/*
 * Shows products as rows with a capitalized name and the first image, and opens
 * ProductViewActivity when a row or its name is tapped. The launch passes the whole product list,
 * the tapped position and the organization id given at construction, so the next screen can show
 * that product among the rest. The favourite icons only swap visibility between two ImageViews;
 * nothing is saved or sent.
 */
package com.weldemex.indialabexpo_pharmapro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldemex.indialabexpo_pharmapro.ProductViewActivity;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.pojo.ProductPojo;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    List<ProductPojo> alProducts;
    Context context;
    /**
     * Organization id, passed through unchanged to ProductViewActivity as the "orgId" extra.
     */
    long orgId;

    public ProductAdapter(List<ProductPojo> alProducts, Context context, long orgId) {
        this.alProducts = alProducts;
        this.context = context;
        this.orgId = orgId;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_product_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ProductPojo productPojo = alProducts.get(position);


        // WordUtils.capitalize upper-cases the first letter of each word: "hplc column" becomes
        // "Hplc Column".
        holder.tvProductName.setText(WordUtils.capitalize(productPojo.getName()));

        // The first URL in getImgUrls is the row image; a null or empty list falls back to the
        // bundled default image.
        if (productPojo.getImgUrls() != null && productPojo.getImgUrls().size() > 0) {

            // Memory and disk caching are both off, so each bind loads the image again from its
            // URL.
            Glide.with(context)
                    .load(productPojo.getImgUrls().get(0))
                    .priority(Priority.IMMEDIATE)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.imgProduct);

        } else {

            Glide.with(context)
                    .load(R.drawable.default_product_image)
                    .priority(Priority.IMMEDIATE)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.imgProduct);
        }


        holder.llProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // FLAG_ACTIVITY_NO_HISTORY keeps ProductViewActivity out of the back stack once
                // the user leaves it. The list is cast to Serializable, so at run time it must be
                // a serializable List, such as an ArrayList, or the cast throws.
                Intent intent = new Intent(context, ProductViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("products", (Serializable) alProducts);
                // The position sent is the one captured when this row was bound.
                intent.putExtra("position", position);
                intent.putExtra("orgId", orgId);
                context.startActivity(intent);
            }
        });

        // Tapping the name does the same launch as tapping the row.
        holder.tvProductName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ProductViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("products", (Serializable) alProducts);
                intent.putExtra("position", position);
                intent.putExtra("orgId", orgId);
                context.startActivity(intent);
            }
        });

        holder.imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the visible icon hides it and shows the other one. These listeners
                // replace the ones the holder set on itself, since a View keeps only one click
                // listener.
                holder.imgFav.setVisibility(View.GONE);
                holder.imgUnFav.setVisibility(View.VISIBLE);
            }
        });

        holder.imgUnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.imgUnFav.setVisibility(View.GONE);
                holder.imgFav.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return alProducts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never shared between positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvProductName;
        ImageView imgProduct, imgFav, imgUnFav;
        LinearLayout llProduct;

        public ViewHolder(View itemView) {
            super(itemView);
            this.llProduct = (LinearLayout) itemView.findViewById(R.id.llProduct);
            this.tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            this.imgProduct = (ImageView) itemView.findViewById(R.id.imgProduct);

            this.imgFav = (ImageView) itemView.findViewById(R.id.imgFav);
            imgFav.setOnClickListener(this);

            this.imgUnFav = (ImageView) itemView.findViewById(R.id.imgUnFav);
            imgUnFav.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.llProduct:

                    break;
            }

        }

    }
}
