/*
 * Lists videos with thumbnail, title, formatted view count and a category label whose first letter
 * is capitalized; tapping a row opens VideoScreen with that item. There is one row kind, so
 * onCreateViewHolder and onBindViewHolder pass straight to createVideoViewHolder and bindVideo.
 */
package com.teltelin.sadvideostatus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.activity.VideoScreen;
import com.teltelin.sadvideostatus.d.VideoItem;
import com.teltelin.sadvideostatus.utility.CommonUtils;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<VideoItem> videos;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    public VideoListAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        // Uses the video_row layout, and VideoViewHolder also expects a video_type TextView in it.
        View view = LayoutInflater.from(context).inflate(R.layout.video_row, parent, false);
        return new VideoViewHolder(view);
    }

    public void bindVideo(VideoViewHolder holder, int position) {
        final VideoItem video = videos.get(position);
        Glide.with(context).load(video.getThumb()).into(holder.thumbnail);
        holder.title.setText(video.getTitle());

        // Long.valueOf throws NumberFormatException for a null or non-numeric views string.
        String views = String.format("%s Views",
                CommonUtils.formatNumber(Long.valueOf(video.getViews())));
        holder.views.setText(views);

        // The label is shown on every bind; its text is set only when the item has a category.
        holder.type.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(video.getCategory())) {
            String category = video.getCategory();
            // Upper-cases just the first character: "sad" gives "Sad", and "a" gives "A" because
            // substring(1, 1) is empty.
            String cTitle = category.substring(0, 1).toUpperCase() + category
                    .substring(1, category.length());
            holder.type.setText(cTitle);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent videoIntent = new Intent(context, VideoScreen.class);
                videoIntent.putExtra("data", video);
                // Fixed at true here, while HomeVideoAdapter forwards its own showAds flag.
                videoIntent.putExtra("ad", true);
                videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(videoIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read directly.
        return videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView title;
        TextView views;
        TextView type;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_video_thumb);
            title = (TextView) itemView.findViewById(R.id.tv_video_title);
            views = (TextView) itemView.findViewById(R.id.tv_video_views);
            type = (TextView) itemView.findViewById(R.id.video_type);
        }
    }
}
