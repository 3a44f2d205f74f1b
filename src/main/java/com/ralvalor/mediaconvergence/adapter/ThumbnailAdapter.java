/*
 * Shows a list of bitmaps as fixed-size thumbnails and keeps one selected position, marked with a
 * highlight background. bitmaps is assigned from outside; while it is null the list is empty.
 * Tapping a thumbnail moves the selection, rebinds the old and new cells and reports the new
 * position to changeListener. The constructor also gives the passed current-frame view the same
 * size as a thumbnail and hides it.
 */
package com.ralvalor.mediaconvergence.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;

import java.util.List;

public final class ThumbnailAdapter extends RecyclerView.Adapter {

    public List<Bitmap> bitmaps;
    private Context context;
    /**
     * Starts at 0, so the first thumbnail is highlighted before any tap.
     */
    int selectedPosition = 0;
    private int initialSelection = 0;
    boolean enabled = false;
    boolean loaded = false;
    RecyclerView recyclerView;
    int screenWidth;
    public OnItemChangedListener changeListener;


    public ThumbnailAdapter(Context context, ImageView ivCurrentFrame, RecyclerView recyclerView) {
        this.context = context;
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;

        RelativeLayout.LayoutParams lpCurrentFrame =
                (RelativeLayout.LayoutParams)ivCurrentFrame.getLayoutParams();
        lpCurrentFrame.width = screenWidth / 7;
        // Integer math divides before multiplying: a 1080-pixel screen gives width 154, then 154 /
        // 3 = 51, times 4 = 204 for the height.
        lpCurrentFrame.height = lpCurrentFrame.width / 3 * 4;
        ivCurrentFrame.setLayoutParams(lpCurrentFrame);
        ivCurrentFrame.setVisibility(View.GONE);

        this.recyclerView = recyclerView;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.thumbnail_item,viewGroup,false);
        ThumbnailAdapter.ThumbnailViewHolder holder = new ThumbnailAdapter.ThumbnailViewHolder(view);
        holder.thumbnail = view.findViewById(R.id.iv_thumbnail);
        ViewGroup.LayoutParams itemLayoutParams = holder.thumbnail.getLayoutParams();
        itemLayoutParams.width = screenWidth/ 7;
        // Same size rule as the current-frame view, so thumbnails and that view match.
        itemLayoutParams.height = itemLayoutParams.width / 3 * 4;
        holder.thumbnail.setLayoutParams(itemLayoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        ThumbnailAdapter.ThumbnailViewHolder holder = (ThumbnailAdapter.ThumbnailViewHolder)viewHolder;
        holder.thumbnail.setImageBitmap(bitmaps.get(i));

        // Both branches are needed because holders are recycled; without clearing, a reused cell
        // would keep an old highlight.
        if (selectedPosition==i){
            holder.thumbnail.setBackgroundResource(R.drawable.item_selected_background);
        }else {
            holder.thumbnail.setBackgroundDrawable(null);
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the thumbnail that is already selected does nothing, so changeListener
                // fires only when the selection really changes.
                if (selectedPosition==i){
                    return;
                }

                int oldPosition = selectedPosition;
                selectedPosition = i;

                // Both cells are rebound so the highlight leaves the old thumbnail and appears on
                // the new one.
                notifyItemChanged(selectedPosition);
                notifyItemChanged(oldPosition);
                if (changeListener != null){
                    changeListener.onItemChanged(i);
                }
            }
        });
        

    }

    class ThumbnailViewHolder extends  RecyclerView.ViewHolder{
        private ImageView thumbnail;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);

        }
    }

    public interface OnItemChangedListener{
        void onItemChanged(int position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before bitmaps is set.
        return bitmaps == null ? 0:bitmaps.size();
    }
}
