/*
 * Binds DynamicImageBean items into item_dynamic_image rows of a MultiType list. Items of type 0
 * and 2 load their picture through Fresco; type 0 also shows the delete icon, and type 2 hides it.
 * Every other type shows a fixed image resource with delete hidden. Taps on the picture and on the
 * delete icon go to the DynamicImageListener with the holder's current adapter position.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.DynamicImageBean;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import java.io.File;

import me.drakeet.multitype.ItemViewBinder;

public final class DynamicImageViewBinder extends ItemViewBinder<DynamicImageBean, DynamicImageViewBinder.DynamicImageViewHolder> {
    /**
     * May be null; then bind attaches no click handlers, and each handler checks it again before
     * calling.
     */
    private DynamicImageListener listener;

    public DynamicImageViewBinder(DynamicImageListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public final DynamicImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DynamicImageViewHolder(inflater.inflate(R.layout.item_dynamic_image, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull DynamicImageViewHolder holder, @NonNull DynamicImageBean item) {
        // Visibility is set in every branch because a recycled holder keeps whatever the previous
        // item left.
        if (item.getType() != 0 && item.getType() != 2) {
            // Non-image types never offer deletion.
            holder.deleteButton.setVisibility(View.GONE);
            holder.image.setImageURI(new Uri.Builder().scheme("res").path("2131230912").build());
        } else {
            String imageUrl = item.getImageUrl();
            if (!imageUrl.startsWith("http")) {
                imageUrl = "file:" + File.separator + File.separator + item.getImageUrl();
            }
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl));
            // Lets the pipeline downsample to roughly 300x300, which keeps decoded thumbnails
            // small.
            requestBuilder.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(300, 300));
            ImageRequest request = requestBuilder.build();
            AbstractDraweeControllerBuilder controllerBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(request);
            // Animated images start playing once loaded, and a failed load can be retried by
            // tapping.
            controllerBuilder.setAutoPlayAnimations(true);
            controllerBuilder.setTapToRetryEnabled(true);
            // Fresco.newDraweeControllerBuilder returns a PipelineDraweeControllerBuilder; the
            // cast restores that type from the abstract variable so build yields a controller the
            // MCImageView accepts.
            com.facebook.drawee.controller.AbstractDraweeController controller = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) controllerBuilder).build();
            holder.image.setController(controller);
            // Shown first and then hidden again for type 2, so only type 0 keeps it.
            holder.deleteButton.setVisibility(View.VISIBLE);
            if (item.getType() == 2) {
                holder.deleteButton.setVisibility(View.GONE);
            }
        }
        if (listener != null) {
            // The handlers read the position when tapped, not when bound, so they stay correct
            // after items move.
            holder.image.setOnClickListener(view -> onImageClicked(holder, view));
            holder.deleteButton.setOnClickListener(view -> onDeleteClicked(holder, view));
        }
    }

    private void onImageClicked(DynamicImageViewHolder holder, View view) {
        // NO_POSITION means the row was removed or is not laid out yet; without this check the
        // listener would receive -1.
        if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onImageClick(holder.getAdapterPosition());
        }
    }

    private void onDeleteClicked(DynamicImageViewHolder holder, View view) {
        if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onDeleteClick(holder.getAdapterPosition());
        }
    }

    public interface DynamicImageListener {
        void onImageClick(int position);

        void onDeleteClick(int position);
    }

    final class DynamicImageViewHolder extends RecyclerView.ViewHolder {
        MCImageView image;
        ImageView deleteButton;

        DynamicImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.dynamic_image);
            deleteButton = itemView.findViewById(R.id.iv_delete);
        }

    }
}
