/*
 * Shows media items from a MediaLoadTask as a grid of square cells, each with a thumbnail and a
 * duration label. The adapter reads the task's items list directly, so its count and positions
 * follow that list as it stands. If a thumbnail file exists on disk it is shown by file URI.
 * Otherwise the cell shows gray and asks the MediaProcessor for a bitmap, which the callback
 * applies only if the cell still shows the same item. All cell clicks go through the single
 * onClick handler, which finds the holder from the view tag and reports the clicked item to
 * itemClickListener.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;
import com.ralvalor.mediaconvergence.ksy.media.MediaItem;
import com.ralvalor.mediaconvergence.ksy.media.MediaLoadTask;
import com.ralvalor.mediaconvergence.ksy.media.MediaProcessor;

import java.io.File;
import java.util.List;

public final class MediaGridAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    private List<MediaItem> items;
    private ViewGroup.LayoutParams itemLayoutParams;

    private MediaLoadTask mediaSource;
    private MediaProcessor thumbnailLoader;

    /**
     * Optional; while it is null, cell clicks are ignored.
     */
    public MediaClickListener itemClickListener;

     public interface MediaClickListener {
        void onItemClick(MediaItem item);
    }

    public MediaGridAdapter(MediaLoadTask mediaSource, MediaProcessor thumbnailLoader) {
        this.mediaSource = mediaSource;
        this.thumbnailLoader = thumbnailLoader;
        // The adapter holds the task's own list, not a copy. Changes to that list show in the grid
        // only after a notify call on this adapter.
        this.items = this.mediaSource.items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View itemView = layoutInflater.inflate(R.layout.media_item_layout, parent, false);

        final Resources resources = parent.getContext().getResources();
        final int screenWidth = resources.getDisplayMetrics().widthPixels;
        // Integer division gives four cells per screen width, for example 1081 pixels give
        // 270-pixel cells and one pixel left over.
        final int itemSize = screenWidth / 4;

        // The field is overwritten on every call and holds the params of the most recently created
        // cell.
        itemLayoutParams = itemView.getLayoutParams();

        itemLayoutParams.width = itemSize;
        itemLayoutParams.height = itemSize;
        itemView.setLayoutParams(itemLayoutParams);

        // One listener serves every cell; onClick gets back to the right holder through the tag
        // that MediaViewHolder puts on its item view.
        itemView.setOnClickListener(this);
        return new MediaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder mediaHolder = (MediaViewHolder) holder; // 强制类型转换

        final MediaItem mediaItem = this.items.get(position);
        if (mediaItem != null) {
            if (mediaItem.thumbnailPath != null
                    && mediaItem.thumbnailPath != null
                    && new File(mediaItem.thumbnailPath).exists()) {
                final String thumbnailUriPath = "file://" + mediaItem.thumbnailPath;
                mediaHolder.thumbnailView.setImageURI(thumbnailUriPath);
            } else {
                // The gray fill replaces whatever image a recycled cell still holds, so the
                // previous item's thumbnail is not shown while the new bitmap loads.
                mediaHolder.thumbnailView.setImageDrawable(new ColorDrawable(Color.GRAY));
                final MediaProcessor.ThumbnailCallback callback = new MediaProcessor.ThumbnailCallback() {
                     @Override
                     public void onThumbnailLoaded(int position, Bitmap bitmap) {
                         // The loader reports its result keyed as groupId << 16 | index. For
                         // example, group 2 and index 5 give 131077. The bitmap is set only if the
                         // key matches the item the cell shows now. index must fit in 16 bits, or
                         // keys from different groups collide.
                         final int current = mediaHolder.getAdapterPosition();
                         if (current == RecyclerView.NO_POSITION) {
                             return;
                         }
                         final MediaItem shown = items.get(current);
                         final int key = shown.groupId << 16 | shown.index;
                         if (position == key) {
                            mediaHolder.thumbnailView.setImageBitmap(bitmap);
                         }
                     }
                };
                // The request is identified only by group and index; the callback above rebuilds
                // the same key from the item the cell shows when the result arrives.
                thumbnailLoader.requestThumbnailImage(mediaItem.groupId, mediaItem.index, callback);
            }
            int durationMs = mediaItem.duration;
            if (durationMs > 0) {
                // Rounds to whole seconds before splitting, for example 61500 ms gives 61.5 s,
                // rounded to 62, shown as "1:02".
                final int durationS = Math.round(durationMs / 1000f);
                final int minute = durationS / 60;
                final int second = durationS % 60;
                final String duration = String.format("%d:%02d", minute, second);
                mediaHolder.durationView.setText(String.format(duration));
            }
        }
    }



    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition can return NO_POSITION (-1) while the layout is changing. In that
        // case the click is ignored.
        final int position = ((MediaViewHolder) view.getTag()).getAdapterPosition();
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(this.items.get(position));
        }
    }

    public final class MediaViewHolder extends RecyclerView.ViewHolder {
        MCImageView thumbnailView;
        private TextView durationView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (MCImageView)itemView.findViewById(R.id.gallery_item_view);
            durationView = (TextView) itemView.findViewById(R.id.gallery_item_duration);
            // onClick depends on this tag to turn a clicked view back into its holder and
            // position.
            itemView.setTag(this);
        }
    }
}
