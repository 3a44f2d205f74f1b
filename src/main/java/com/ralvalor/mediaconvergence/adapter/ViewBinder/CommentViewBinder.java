/*
 * Binds CommentBean items into comment rows showing avatar, name, content, relative time, reply
 * count and like count. When the comment has an @-user with a name, the content is followed by
 * "@name" in black and then that user's comment text. Row clicks and like clicks go to a
 * CommentActionListener with the holder's layout position. The like click passes the current liked
 * flag and leaves any change to the data or the row to the listener.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.CommentBean;
import com.ralvalor.mediaconvergence.common.util.TimeFormatter;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public final class CommentViewBinder extends ItemViewBinder {

    /**
     * May be null; row and like clicks are then ignored.
     */
    CommentActionListener commentActionListener;

    public CommentViewBinder(CommentActionListener commentActionListener) {
        this.commentActionListener = commentActionListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        final View itemView = layoutInflater.inflate(R.layout.comment_item_layout, viewGroup, false);
        return new CommentViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        final CommentViewHolder holder1 = (CommentViewHolder) holder;
        final CommentBean data = (CommentBean) item;

        holder1.mcUserAvatar.setImageURI(data.getUserAvatar());
        final CommentBean.AtUser atUser = data.getAtUser();
        if(atUser != null && atUser.getUserName() != null) {
            final String formatAtText = "@" + atUser.getUserName();
            // For example, content "hi" and user "bob" build "hi @bob " plus the quoted text, and
            // the span covers positions 3 to 7, which is "@bob".
            SpannableStringBuilder spannableString = new SpannableStringBuilder(data.getCommentContent() + " " + formatAtText + " " + atUser.getCommentContent());
            // The span covers "@user", which starts one past the content's length (the space).
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), data.getCommentContent().length() + 1, data.getCommentContent().length() + 1 + formatAtText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder1.tvCommentContent.setText(spannableString);
        } else {
            holder1.tvCommentContent.setText(data.getCommentContent());
        }

        holder1.tvUserName.setText(data.getUserName());
        // A zero or negative count leaves the label empty, not showing "0".
        if(data.getLikeCount() > 0) {
            holder1.tvLikeCount.setText(String.valueOf(data.getLikeCount()));
        } else {
            holder1.tvLikeCount.setText("");
        }

        // Any nonzero isLiked counts as liked and puts the label in the selected state.
        holder1.tvLikeCount.setSelected(data.getIsLiked() != 0);

        // With replies the label reads, for example, "3回复"; with none it shows only "回复".
        if(data.getCommentCount() > 0) {
            holder1.tvReplyCount.setText(String.format(Locale.getDefault(), "%d回复", data.getCommentCount()));
        } else {
            holder1.tvReplyCount.setText("回复");
        }

        holder1.tvCommentTime.setText(TimeFormatter.formatRelativeTime(data.getCreateTimestamp()));
        // The listener is set again on every bind so it holds the data of the item now shown, not
        // the item from a holder's earlier use.
        holder1.tvLikeCount.setOnClickListener(view -> onLikeClicked(holder1, data, view));
    }

    private void onLikeClicked(CommentViewHolder holder, CommentBean data, View view) {
        if(commentActionListener != null) {
            // The flag passed is the value before the click.
            commentActionListener.onLikeChanged(holder.getLayoutPosition(), data.getIsLiked());
        }
    }

    public interface  CommentActionListener {
        //item 点击
        void onItemClick(int position);
        //点赞
        void onLikeChanged(int position, int isLiked);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_avatar)
        MCImageView mcUserAvatar;

        @BindView(R.id.tv_user_name)
        TextView tvUserName;

        @BindView(R.id.tv_comment_content)
        TextView tvCommentContent;

        @BindView(R.id.tv_comment_time)
        TextView tvCommentTime;

        @BindView(R.id.tv_reply)
        TextView tvReplyCount;

        @BindView(R.id.tv_like_count)
        TextView tvLikeCount;

        CommentViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(CommentViewHolder.this, itemView);

            // The row listener is set once per holder and reads the position only when clicked, so
            // it stays valid when the holder is reused.
            rootView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View itemView) {
            if(commentActionListener != null) {
                commentActionListener.onItemClick(getLayoutPosition());
            }
        }
    }
}
