/*
 * Shows one row per category element with its image and name, and opens VideoListActivity for that
 * category on tap. All rows share CategoryViewHolder, so onCreateViewHolder ignores viewType and
 * onBindViewHolder casts every holder to it.
 */
package com.teltelin.sadvideostatus.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.activity.VideoListActivity;
import com.teltelin.sadvideostatus.d.VideoItem;

import java.util.List;

public class VideoCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<VideoItem> categories;

    /**
     * Not used to draw rows; it is forwarded to VideoListActivity as the "ads" extra.
     */
    private boolean showAds;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public VideoCategoryAdapter(Context context, List<VideoItem> categories,
                                boolean showAds) {
        this.context = context;
        this.categories = categories;
        this.showAds = showAds;
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the adapter's context; parent supplies layout params only, since attach is
        // false.
        View view = LayoutInflater.from(context).inflate(R.layout.category_row, parent, false);
        return new CategoryViewHolder(view);
    }

    public void bindCategory(CategoryViewHolder holder, final int position) {

        final VideoItem category = categories.get(position);

        // A null image string makes Uri.parse throw NullPointerException; it is swallowed so the
        // title and click handler are still set, and the recycled row's image is cleared.
        try {
            Glide.with(context).load(Uri.parse(category.getImage())).into(holder.thumbnail);
        } catch (NullPointerException e) {
            // category without an image
            Glide.clear(holder.thumbnail);
        }
        holder.title.setText(category.getCategory());

        // A new listener is set on each bind, so a recycled row opens the category it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent videoIntent = new Intent(context, VideoListActivity.class);
                // The extra keys are "category" and "ads", not the "data" and "ad" used when
                // opening VideoScreen.
                videoIntent.putExtra("category", category.getCategory());
                videoIntent.putExtra("ads", showAds);
                context.startActivity(videoIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read directly.
        return categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView title;

        CategoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_category);
            title = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }
}
