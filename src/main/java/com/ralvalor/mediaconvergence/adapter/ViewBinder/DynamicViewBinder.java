/*
 * Shows a NewsBean as a feed post row in a MultiTypeAdapter list: author avatar, name, time, post
 * text, like and comment counts, and a nested grid of images. The constructor fixes which controls
 * appear: showFollowStatus toggles the follow icon, mode 1 shows the close icon, and mode 2 shows
 * the delete text. The holder turns taps into adapter positions and passes them to the
 * ItemActionListener. A bind with payloads refreshes only the like and follow state, while a plain
 * bind redraws everything, including the image grid.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.DynamicImageBean;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.GridSpacingDecoration;
import com.ralvalor.mediaconvergence.common.util.HashtagTextUtils;
import com.ralvalor.mediaconvergence.common.widget.ExpandableTextView;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class DynamicViewBinder extends ItemViewBinder<NewsBean, DynamicViewBinder.DynamicViewHolder> {

    /**
     * Shows or hides the follow icon on every bind.
     */
    private boolean showFollowStatus;
    /**
     * 1 shows the close icon and 2 shows the delete text; any other value hides both. It is also
     * passed to onItemCloseClick2.
     */
    private int mode = 1;
    /**
     * May be null; all holder taps are then ignored.
     */
    private ItemActionListener listener;

    public DynamicViewBinder(boolean showFollowStatus,int mode, ItemActionListener listener) {
        this.showFollowStatus = showFollowStatus;
        this.listener = listener;
        this.mode = mode;
    }

    @NonNull
    @Override
    public final DynamicViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        return new DynamicViewHolder(inflater.inflate(R.layout.list_item_dynamic, parent, false));
    }


    @Override
    public final void onBindViewHolder(@NonNull DynamicViewHolder holder, @NonNull NewsBean dynamic) {

        // Visibility is set on every bind because holders are reused between items and would
        // otherwise keep an earlier item's state.
        holder.ivClose.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);

        holder.ivFollowStatus.setVisibility(showFollowStatus ? View.VISIBLE : View.GONE);
        // getIsFollow of 1 selects the icon; any other value clears it.
        holder.ivFollowStatus.setSelected(dynamic.getIsFollow() == 1);
        holder.tvItemDelete.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);

        holder.upAvatar.setImageURI(dynamic.getUserAvatar());
        holder.upName.setText(dynamic.getUserName());
        holder.tvCreateTime.setText(dynamic.getCreatedTime());
        /*把动态内容中的话题标签变成超链接*/
        if (TextUtils.isEmpty(dynamic.getSearchTitle())) {
            // Reached only when there is no search title. Hashtags become clickable spans, and
            // LinkMovementMethod is needed for taps on those spans to be delivered.
            if (HashtagTextUtils.containsHashtag(dynamic.getContent())){
                holder.tvDynamicContent.setText(HashtagTextUtils.highlightHashtags(dynamic.getContent()));
                holder.tvDynamicContent.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Content without a hashtag is shown as plain text.
                holder.tvDynamicContent.setText(dynamic.getContent());
            }
        } else {
            /*搜索动态时，匹配关键字高亮*/
            holder.tvDynamicContent.setText(HashtagTextUtils.toHighlightHtml(dynamic.getSearchTitle()));
        }

        // The comment count is always shown as a number, including 0.
        holder.tvCommentCount.setText(String.valueOf(dynamic.getCommentCount()));
        // A like count of 5 shows "5"; a count of 0 or less shows the like label instead.
        if (dynamic.getLikeCount() > 0){
            holder.tvLikeCount.setText(String.valueOf(dynamic.getLikeCount()));
        }else{
            holder.tvLikeCount.setText(R.string.like);
        }
        holder.tvLikeCount.setSelected(dynamic.getIsLike() == 1); /*赞的处理，1=已点赞*/

        // Each image URL is wrapped in a DynamicImageBean of type 2 for the nested adapter.
        List<Object> recyclerImageList = new ArrayList<>();
        if (dynamic.getImageList() != null && dynamic.getImageList().size() > 0) {
            for (int i = 0; i < dynamic.getImageList().size(); i++) {
                DynamicImageBean dynamicImageBean = new DynamicImageBean();
                dynamicImageBean.setImageUrl(dynamic.getImageList().get(i));
                dynamicImageBean.setType(2);
                recyclerImageList.add(dynamicImageBean);
            }
        } else {
            // With no images, a reused holder may still hold an adapter from an earlier item, so
            // it is given an empty list to hide old pictures. The return then skips the grid setup
            // below.
            if (holder.recyclerView.getAdapter() != null) {
                MultiTypeAdapter adapter = (MultiTypeAdapter) holder.recyclerView.getAdapter();
                recyclerImageList.clear();
                adapter.setItems(recyclerImageList);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // A new adapter is created on each bind that has images.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.setItems(recyclerImageList);
        adapter.register(DynamicImageBean.class, new DynamicImageViewBinder(null));
        // 1 or 2 images use 2 columns; 3 or more use 3, so 4 images lay out as 3 + 1.
        int columnSize = 2;
        if (dynamic.getImageList().size() > 2) {
            columnSize = 3;
        }
        /*禁用嵌套滚动*/
        holder.recyclerView.setNestedScrollingEnabled(false);
        /*拦截图片列表的触摸，抬起时当作整个条目的点击*/
        holder.recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@androidx.annotation.NonNull RecyclerView rv, @androidx.annotation.NonNull MotionEvent e) {
                // Returning true claims every touch on the grid, so the image cells never receive
                // it.
                return true;
            }

            @Override
            public void onTouchEvent(@androidx.annotation.NonNull RecyclerView rv, @androidx.annotation.NonNull MotionEvent e) {
                // Only the finger lift counts; performClick runs onRowClick, so a tap on the
                // images acts like a tap on the row.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    holder.itemView.performClick();
                }
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(holder.itemView.getContext(), columnSize);
        holder.recyclerView.setLayoutManager(layoutManager);

        // The decoration is added only while none exists, so binding a reused holder again does
        // not stack spacing.
        if (holder.recyclerView.getItemDecorationCount() == 0) {
            holder.recyclerView.addItemDecoration(new GridSpacingDecoration(holder.itemView.getContext(), 5, columnSize));
        }
        holder.recyclerView.setAdapter(adapter);
        // Refreshes the grid after the new adapter is attached.
        adapter.notifyDataSetChanged();
    }

    /**
     * Any non-empty payload list triggers a partial update: only the like text, like state and
     * follow state change, and the content and images stay as they are. An empty list goes to
     * super, which runs the full bind.
     */
    @Override
    public final void onBindViewHolder(@NonNull DynamicViewHolder holder, @NonNull NewsBean dynamic, @NonNull List<Object> payloads) {
        if (payloads.size() > 0) {
            if (dynamic.getLikeCount() > 0){
                holder.tvLikeCount.setText(String.valueOf(dynamic.getLikeCount()));
            }else{
                holder.tvLikeCount.setText(R.string.like);
            }
            holder.tvLikeCount.setSelected(dynamic.getIsLike() == 1); /*赞的处理，1=已点赞*/
            holder.ivFollowStatus.setSelected(dynamic.getIsFollow() == 1);
        }else {
            super.onBindViewHolder(holder, dynamic, payloads);
        }
    }

    /**
     * An inner, non-static class, so click handlers can read the enclosing binder's listener and
     * mode.
     */
    class DynamicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.up_avatar)
        MCImageView upAvatar;
        @BindView(R.id.tv_up_name)
        TextView upName;
        @BindView(R.id.tv_create_time)
        TextView tvCreateTime;
        @BindView(R.id.iv_follow_status)
        ImageView ivFollowStatus;
        @BindView(R.id.iv_item_close)
        ImageView ivClose;
        @BindView(R.id.tv_item_delete)
        TextView tvItemDelete;
        @BindView(R.id.tv_dynamic_content)
        ExpandableTextView tvDynamicContent;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;
        @BindView(R.id.tv_comment_count)
        TextView tvCommentCount;
        @BindView(R.id.tv_like_count)
        TextView tvLikeCount;

        /**
         * Has no id here; the binding class wires it to the like count view.
         */
        @OnClick
        public void onLikeClick(View view) {
            // Ignored when the holder has no adapter position, for example after its item was
            // removed.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onLikeClick2(getAdapterPosition());
            }
        }

        @OnClick({R.id.tv_share_count})
        public void onShareClick(View view) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onShareClick2(getAdapterPosition());
            }
        }

        /**
         * Shared by the close icon and the delete text.
         */
        @OnClick
        public void onItemCloseClick(View view) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemCloseClick2(getAdapterPosition(), view, mode);
            }
        }

        @OnClick({R.id.iv_follow_status})
        public void onFollowClick(View view) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onFollowClick2(getAdapterPosition());
            }
        }

        DynamicViewHolder(View itemView) {
            super(itemView);
            // Views are bound before the row listener is set. Row taps, including lifts on the
            // image grid, go to onRowClick.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this::onRowClick);
        }

        private void onRowClick(View view) {
            // Uses the same null-listener and NO_POSITION guard as the other handlers.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Every callback receives the adapter position of the tapped row.
     */
    public interface ItemActionListener {
        void onFollowClick2(int position);
        void onItemClick(int position);
        void onShareClick2(int position);
        void onLikeClick2(int position);
        void onItemCloseClick2(int position,  View view, int mode);
    }
}
