/*
 * Shows a MsgNoticeBean as a notification row. Type 2 is a reply to the user's comment; any other
 * type is shown as a like. The bind builds spannable text that colors the leading user name and
 * the "@我的评论" label black, then sets the cover, the video marker, the avatar and a relative time.
 * A row tap sends the layout position to an ItemClickListener.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ItemClickListener;
import com.ralvalor.mediaconvergence.bean.MsgNoticeBean;
import com.ralvalor.mediaconvergence.common.util.TimeFormatter;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import me.drakeet.multitype.ItemViewBinder;

public class MsgNoticeViewBinder extends ItemViewBinder<MsgNoticeBean, MsgNoticeViewBinder.MsgNoticeViewHolder> {

  /**
   * May be null, in which case row taps do nothing.
   */
  private ItemClickListener listener;

  public MsgNoticeViewBinder(ItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public final MsgNoticeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // attachToRoot is false because the RecyclerView attaches the row.
    return new MsgNoticeViewHolder(inflater.inflate(R.layout.list_item_msg_notice, parent, false));
  }

  @Override
  public final void onBindViewHolder(@NonNull MsgNoticeViewHolder holder, @NonNull MsgNoticeBean bean) {
    String text;
    SpannableStringBuilder spannableStringBuilder;
    // For user name "abc" the header is "abc 回复了你的评论", and the span 0..3 colors only the name.
    // tvReplyContent shows getComment's text, and tvMyComment later quotes getReply's text.
    if (bean.getType() == 2) {
      text = bean.getUserName() + " 回复了你的评论";
      spannableStringBuilder = new SpannableStringBuilder(text);
      spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.black)), 0, bean.getUserName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      holder.tvUserName.setText(spannableStringBuilder);
      holder.tvReplyContent.setText(bean.getComment().getCommentContent());
      text = "@我的评论 " + bean.getReply().getCommentContent();
    } else {
      // For a like, tvMyComment quotes getComment's text.
      holder.tvUserName.setText(bean.getUserName());
      holder.tvReplyContent.setText("赞了你的评论");
      text = "@我的评论 " + bean.getComment().getCommentContent();
    }
    // "@我的评论" has 5 characters, so span 0..5 colors just that label. INCLUSIVE_EXCLUSIVE extends
    // the color to text inserted at its start.
    spannableStringBuilder = new SpannableStringBuilder(text);
    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.black)), 0, "@我的评论".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    holder.tvMyComment.setText(spannableStringBuilder);
    holder.contentCover.setImageURI(bean.getCoverUrl());
    // contentType 3 hides the video marker; any other value shows it.
    holder.ivNoticeVideo.setVisibility(bean.getContentType() == 3 ? View.GONE : View.VISIBLE);
    holder.userAvatar.setImageURI(bean.getUserAvatar());
    // The timestamp is formatted as relative time.
    holder.tvCreateTime.setText(TimeFormatter.formatRelativeTime(bean.getCreateTimestamp()));
  }

  /**
   * Inner class, so row taps can reach the binder's listener.
   */
  class MsgNoticeViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.user_avatar)
    MCImageView userAvatar;
    @BindView(R.id.content_cover)
    MCImageView contentCover;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.iv_notice_video)
    ImageView ivNoticeVideo;
    @BindView(R.id.tv_comment)
    TextView tvReplyContent;
    @BindView(R.id.tv_my_comment)
    TextView tvMyComment;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;

    MsgNoticeViewHolder(@NonNull View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this::onRowClick);
    }

    /**
     * Sends getLayoutPosition with no NO_POSITION check.
     */
    private void onRowClick(View view) {
      if (listener != null) {
        listener.onItemClick(getLayoutPosition());
      }
    }
  }
}
