/*
 * Binds a TopicModuleBean to a row holding a title image and a nested two-column grid of its
 * videos. Once Fresco reports the final title image, the image's width is recomputed from the
 * image's aspect ratio. The grid first shows at most four videos, drawn by a compact
 * SpecialTopicVideoViewBinder. When there are more, a "more" button is shown in moreTextColor, and
 * tapping it swaps the full list into the same adapter. A new adapter is built on every bind, and
 * the button's listener holds that adapter.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.TopicModuleBean;
import com.ralvalor.mediaconvergence.common.GridSpacingDecoration;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import java.util.List;
import java.util.regex.Pattern;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * @Description : 专题 模块列表ViewBinder
 */
public final class TopicModuleViewBinder
    extends ItemViewBinder<TopicModuleBean, TopicModuleViewBinder.TopicModuleViewHolder>
{

    private String moreTextColor;

    public TopicModuleViewBinder(String moreTextColor)
    {
        this.moreTextColor = moreTextColor;
    }

    @NonNull
    @Override
    public TopicModuleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
    {
        return new TopicModuleViewHolder(inflater.inflate(R.layout.list_topic_module, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final TopicModuleViewHolder holder, @NonNull final TopicModuleBean item)
    {
        //标题图片比例适应视图
        final ViewGroup.LayoutParams layoutParams = holder.cover.getLayoutParams();
        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setControllerListener(new BaseControllerListener<ImageInfo>()
        {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim)
            {
                if (null != imageInfo)
                {
                    int height = imageInfo.getHeight();
                    int width = imageInfo.getWidth();
                    // ratio
                    float computeHeight = 1f * width / height;
                    layoutParams.width = (int) (layoutParams.height * computeHeight);
                    holder.cover.setLayoutParams(layoutParams);
                }
            }

            // Intermediate images are ignored, so the width changes only once, when the final
            // image arrives.
            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo info)
            {
            }

            @Override
            public void onFailure(String id, @Nullable Throwable throwable)
            {
                throwable.printStackTrace();
            }
        });
        // The built controller carries the listener above and replaces whatever controller the
        // recycled holder had before.
        AbstractDraweeController controller =
            ((PipelineDraweeControllerBuilder) builder).setUri(Uri.parse(item.getTitleImgUrl())).build();
        holder.cover.setController(controller);

        // A fresh adapter per bind keeps one module's videos from leaking into another module's
        // grid; the "more" listener captures this same adapter.
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        //点击展开更多视频列表
        if (item.getVideoList().size() > 4)
        {
            holder.moreButton.setVisibility(View.VISIBLE);

            // Accepts "#" followed by six or eight hex digits. Any other value, including
            // null-free but malformed text, falls back to opaque white.
            String regex = "#([a-f0-9A-F]{6}|[a-f0-9A-F]{8})";
            // For example, "#1a2b3c" and "#801a2b3c" are used as given, while "1a2b3c" or "#fff"
            // falls back to this default.
            String color = "#ffffffff";
            if (Pattern.matches(regex, moreTextColor))
            {
                color = moreTextColor;
            }

            holder.moreButton.setTextColor(Color.parseColor(color));
            // The lambda captures this bind's adapter, item and holder, so a tap expands the
            // module the row currently shows.
            holder.moreButton.setOnClickListener((v) -> showAllVideos(adapter, item, holder, v));
        }
        else
        {
            // Hiding the button explicitly matters for recycled holders that showed the button for
            // a longer module.
            holder.moreButton.setVisibility(View.GONE);
        }

        //生成视频列表
        adapter.register(NewsBean.class, new SpecialTopicVideoViewBinder(true));
        // subList is a view of the first four: six videos show four plus the button, and exactly
        // four show all four with no button.
        final List<NewsBean> list =
            item.getVideoList().size() > 4 ? item.getVideoList().subList(0, 4) : item.getVideoList();
        adapter.setItems(list);
        holder.videoList.setAdapter(adapter);
        holder.videoList.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2));
        // Item decorations accumulate on a RecyclerView, so this guard keeps a recycled holder
        // from stacking the spacing again on each bind.
        if (holder.videoList.getItemDecorationCount() == 0)
        {
            holder.videoList
                .addItemDecoration(new GridSpacingDecoration(holder.itemView.getContext(), 7, 2));
        }
        // The items were set before the adapter was attached, so this refresh makes the grid draw
        // the current list.
        adapter.notifyDataSetChanged();
    }

    final class TopicModuleViewHolder extends RecyclerView.ViewHolder
    {
        MCImageView cover;//题图
        private RecyclerView videoList;//视频播放列表
        private TextView moreButton;//更多按钮

        TopicModuleViewHolder(View itemView)
        {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_title);
            videoList = itemView.findViewById(R.id.video_list);
            moreButton = itemView.findViewById(R.id.tv_more);
        }
    }

    /**
     * The full video list replaces the first four in the same adapter, so the grid grows in place.
     * The button is hidden so it cannot be tapped again. A later rebind of the row builds a new
     * adapter and goes back to four videos.
     */
    private static void showAllVideos(final MultiTypeAdapter adapter, TopicModuleBean item,
        TopicModuleViewHolder holder, View v)
    {
        adapter.setItems(item.getVideoList());
        adapter.notifyDataSetChanged();
        holder.moreButton.setVisibility(View.GONE);
    }

}
