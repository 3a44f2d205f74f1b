/*
 * Renders an MsgNoticeBean as a notice row showing an avatar, a user name and the comment text,
 * with no click handling. onCreateViewHolder inflates the row layout, and the holder binds its
 * views through ButterKnife. onBindViewHolder then copies the three bean values into those views.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.MsgNoticeBean;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import me.drakeet.multitype.ItemViewBinder;

public class SystemNoticeViewBinder extends ItemViewBinder<MsgNoticeBean, SystemNoticeViewBinder.NoticeViewHolder> {
    @Override
    public final NoticeViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new NoticeViewHolder(inflater.inflate(R.layout.list_item_sys_notice, parent, false));
    }

    @Override
    public final void onBindViewHolder(NoticeViewHolder holder, MsgNoticeBean item) {
        // All three views are set on every bind, so a recycled row never keeps text or an avatar
        // from an earlier item.
        holder.tvReplyContent.setText(item.getCommentContent());
        holder.tvUserName.setText(item.getUserName());
        holder.userAvatar.setImageURI(item.getUserAvatar());
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_avatar)
        MCImageView userAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_comment)
        TextView tvReplyContent;

        NoticeViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor means the views are looked up once per holder rather than
            // on every bind.
            ButterKnife.bind(this, itemView);
        }
    }
}
