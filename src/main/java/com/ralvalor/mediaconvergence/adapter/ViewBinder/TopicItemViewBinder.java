/*
 * Renders a TopicItemBean as a topic row and reports row taps to an optional ItemClickListener.
 * onBindViewHolder always sets the avatar, a title wrapped in hash signs and the introduction. It
 * then styles the row according to showBackground. The byte constructor makes the row load the
 * avatar as its background and hide the divider, while the other constructor sets fixed text
 * colours instead.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ItemClickListener;
import com.ralvalor.mediaconvergence.bean.TopicItemBean;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public final class TopicItemViewBinder extends ItemViewBinder<TopicItemBean, TopicItemViewBinder.TopicItemViewHolder> {
    /**
     * Package-private and may be null, in which case row taps do nothing.
     */
    ItemClickListener clickListener;

    @Override
    public final TopicItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TopicItemViewHolder(inflater.inflate(R.layout.layout_item_topic, parent, false));
    }

    /**
     * Fixed for each binder instance, so every row from one binder takes the same branch in
     * onBindViewHolder.
     */
    private boolean showBackground = false;

    public TopicItemViewBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // the byte only selects this overload, which shows the topic avatar as item background
    public TopicItemViewBinder(ItemClickListener clickListener, byte dummy) {
        this.clickListener = clickListener;
        showBackground = true;
    }

    @Override
    public final void onBindViewHolder(TopicItemViewHolder holder, TopicItemBean item) {
        holder.avatar.setImageURI(item.getTopicAvatar());
        // The title is wrapped in hash signs, so a title of News is shown as #News#.
        holder.tvTopicTitle.setText(String.format(Locale.getDefault(), "#%s#", item.getTitle()));
        holder.tvIntroduction.setText(item.getIntroduction());
        if (showBackground) {
            holder.itemBackground.loadImage(item.getTopicAvatar());
            holder.divdingLine.setVisibility(View.GONE);
        } else {
            // Only this branch sets the colours; the background branch keeps the layout's text
            // colours.
            holder.tvTopicTitle.setTextColor(Color.parseColor("#628499"));
            holder.tvIntroduction.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Clicking anywhere on the row reports to clickListener if one was given, unless the row has
     * no adapter position at that moment.
     */
    class TopicItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_background)
        MCImageView itemBackground;
        @BindView(R.id.topic_avatar)
        MCImageView avatar;
        @BindView(R.id.tv_topic_title)
        TextView tvTopicTitle;
        @BindView(R.id.topic_introduction)
        TextView tvIntroduction;
        @BindView(R.id.dividing_line)
        View divdingLine;

        TopicItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this::onItemViewClick);
        }

        private void onItemViewClick(View view) {
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                clickListener.onItemClick(getAdapterPosition());
        }
    }
}
