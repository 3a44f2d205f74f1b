package com.ralvalor.mediaconvergence.common;

import com.ralvalor.mediaconvergence.bean.ChannelHistoryBean;
import com.ralvalor.mediaconvergence.bean.ChannelHistoryBean_;
import com.ralvalor.mediaconvergence.common.util.DatabaseHolder;

import io.objectbox.query.Query;

/**
 * Description:从数据库得到ChannelHistoryBean对应频道id的ContentId并保存
 */
public final class RecommendCursor {

  private static io.objectbox.Box<ChannelHistoryBean> historyBox =
      DatabaseHolder.getDatabase().boxFor(ChannelHistoryBean.class);

  /**
   * description 获取对应频道id的ContentId，没有记录时新建一条并返回0
   *
   * @param channelId 频道id
   * @return contentId的内容
   */
  public static int getLastNewsId(int channelId) {
    // First request for a channel creates its row with contentId 0, so later saveLastNewsId calls
    // find a row to update.
    Query<ChannelHistoryBean> query = historyBox.query()
        .equal(ChannelHistoryBean_.channelId, channelId).build();
    if (query.count() == 0) {
      ChannelHistoryBean historyBean = new ChannelHistoryBean();
      historyBean.setChannelId(channelId);
      historyBean.setContentId(0);
      historyBox.put(historyBean);
      return 0;
    } else {
      return query.findFirst().getContentId();
    }
  }

  /**
   * description 保存对应频道id的ContentId
   *
   * @param channelId 频道id
   * @param contentId contentId的值
   */
  public static void saveLastNewsId(int channelId, int contentId) {
    Query<ChannelHistoryBean> query = historyBox.query().
        equal(ChannelHistoryBean_.channelId, channelId).build();
    // With no row yet the value is dropped; getLastNewsId must have run for this channel first.
    if (query.count() > 0) {
      ChannelHistoryBean historyBean = query.findFirst();
      historyBean.setContentId(contentId);
      historyBox.put(historyBean);
    }
  }
}
