/*
 * Binds FansFollowInfo users into list_item_user rows showing an avatar, a name and a follow
 * toggle. The toggle's selected state mirrors isFollow == 1. A partial bind with any payload
 * refreshes only that selected state, so a follow change leaves the avatar and name as they are.
 * Taps on the toggle and the avatar go to the FansFollowListener with the current adapter
 * position, once the listener is set and the row still has a position.
 */
package com.ralvalor.mediaconvergence.adapter.ViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.bean.FansFollowInfo;
import com.ralvalor.mediaconvergence.common.widget.MCImageView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public final class FansFollowViewBinder extends ItemViewBinder<FansFollowInfo, FansFollowViewBinder.FansFollowViewHolder> {

    /**
     * May be null; each click handler checks before calling.
     */
    private FansFollowListener listener;

    public FansFollowViewBinder(FansFollowListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public final FansFollowViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FansFollowViewHolder(inflater.inflate(R.layout.list_item_user, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull FansFollowViewHolder holder, @NonNull FansFollowInfo item) {

        holder.avatar.setImageURI(item.getAvatar());
        // Selected only when isFollow is exactly 1; any other value shows the unfollowed look.
        holder.followStatus.setSelected(item.getIsFollow() == 1);
        holder.userName.setText(item.getUserName());
        // Handlers are replaced on each bind and read the position at tap time.
        holder.followStatus.setOnClickListener(v->{
            onFollowClicked(holder, v);
        });
        holder.avatar.setOnClickListener(v->{
            onAvatarClicked(holder, v);
        });
    }

    @Override
    public final void onBindViewHolder(@NonNull FansFollowViewHolder holder, @NonNull FansFollowInfo item, @NonNull List<Object> payloads) {
        // The payload contents are not inspected: any non-empty list is treated as a follow-state
        // change.
        if (payloads.size()> 0) {
            holder.followStatus.setSelected(item.getIsFollow() == 1);
            return;
        }
        // Empty payloads fall back to the base class, which runs the full two-argument bind.
        super.onBindViewHolder(holder, item, payloads);
    }

    private void onFollowClicked(FansFollowViewHolder holder, View view) {
        if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onFollowClick(holder.getAdapterPosition());
        }
    }

    private void onAvatarClicked(FansFollowViewHolder holder, View view) {
        if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onAvatarClick(holder.getAdapterPosition());
        }
    }

    public interface FansFollowListener {
        void onFollowClick(int position);

        void onAvatarClick(int position);
    }

    final class FansFollowViewHolder extends RecyclerView.ViewHolder {
        private MCImageView avatar;

        private TextView userName;

        private TextView followStatus;

        FansFollowViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.user_avatar);
            userName = itemView.findViewById(R.id.tv_user_name);
            followStatus = itemView.findViewById(R.id.tv_follow_status);
        }

    }

}
