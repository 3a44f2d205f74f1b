/*
 * Shows a pull-to-refresh, load-more feed of recommended news items in a RecyclerView, loading
 * lazily through loadData, which starts an automatic refresh. Refresh and load-more both go
 * through loadRecommend with type 0 or 1: refresh puts new items at the front of the shared items
 * list and load-more adds them at the end. The same list backs the MultiTypeAdapter, so each
 * change is followed by an adapter notification. Each NewsBean is sent to one of five binders by
 * resolveBinderClass, whose callbacks open details, share, follow, like or remove items by
 * position. Rows coming into view are reported as track events, and a NewsEvent from the EventBus
 * inserts an item at the top.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ralvalor.framework.network.ApiException;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.activity.DynamicDetailActivity;
import com.ralvalor.mediaconvergence.activity.NewsDetailActivity;
import com.ralvalor.mediaconvergence.activity.VideoPlayActivity;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.BigCoverItemBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.DynamicViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.RefreshViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.SmallCoverViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.ThreeImageViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.VideoItemViewBinder;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.bean.RefreshItem;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.common.RecommendCursor;
import com.ralvalor.mediaconvergence.common.SpaceItemDecoration;
import com.ralvalor.mediaconvergence.common.dialog.ShareDialog;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.widget.ReportPopupWindow;
import com.ralvalor.mediaconvergence.common.widget.StatusLayout;
import com.ralvalor.mediaconvergence.event.NewsEvent;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RecommendFragment extends LazyLoadFragment {

  @BindView(R.id.rv_list)
  RecyclerView mRecyclerView;
  @BindView(R.id.refresh_layout)
  SmartRefreshLayout refreshLayout;
  @BindView(R.id.status_layout)
  StatusLayout statusLayout;

  MultiTypeAdapter adapter;

  /**
   * -1 means no source is set; otherwise shares pass flag 1 with this id, and track events use
   * place 103 with this id as the extra target.
   */
  private int sourceId = -1;
  /**
   * Binder callbacks use adapter positions directly as indexes into this list, so each insertion
   * or removal must be notified to the adapter to keep the two in step.
   */
  private List<Object> items = new ArrayList<>();
  /**
   * Marker row for refreshes. On later refreshes it is moved to index 0 before the new batch is
   * inserted ahead of it, so it ends up right after the fresh items.
   */
  private RefreshItem refreshItem;

  private int loadedCount = 0; //刷新或加载后推荐的内容数量
  /**
   * Set to 1 by the empty-page retry; while it is non-zero, an empty page makes no further retry.
   */
  private int retryCount = 0;
  private int trackIndex = 0;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Pairs with unregister in onDestroy so publishDynamicSuccess receives NewsEvent between the
    // two.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public final void loadData() {
    // autoRefresh fires the OnRefreshListener set in initViews, which calls loadRecommend(0), so
    // initViews must have run before this.
    refreshLayout.autoRefresh();
  }

  /**
   * type 0 is a refresh that prepends results and type 1 is a load-more that appends; the type
   * also chooses which finish call stops the layout's indicator. The request runs on the IO
   * scheduler, results arrive on the main thread, and the chain is bound to the fragment
   * lifecycle.
   */
  private void loadRecommend(final int type) {
    ApiClient.getService()
        .obtainNewRecommend(0, 10)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(this.lifecycleSubject))
        .subscribe(new ApiObserver<JSONObject>() {
          @Override
          public void onNext(@NonNull JSONObject jsonObject) {
            super.onNext(jsonObject);
            List<NewsBean> list = JsonUtils.fromJsonArray(jsonObject.optJSONArray("list"),
                NewsBean.class);
            if (list.size() == 0) {
              // empty page while more content exists: retry once
              if (jsonObject.optInt("is_end") == 0 && retryCount == 0) {
                // Repeats the same request once; retryCount stays 1 afterwards, so a second empty
                // page falls through to the empty-state check.
                retryCount++;
                loadRecommend(type);
                // Returning skips the finish calls below; the retried request's own callbacks
                // finish the refresh or load-more.
                return;
              }
              // The empty state is shown only when nothing is displayed yet, so an empty page
              // keeps the current list on screen.
              if (items.size() == 0) {
                statusLayout.showDataError("暂无数据");
              }
            } else {
              statusLayout.setVisibility(View.GONE);
              loadedCount = list.size();
              if (type == 0) {
                if (refreshItem == null) {
                  refreshItem = new RefreshItem();
                } else {
                  // Removing first keeps the marker from being duplicated. After addAll(0, list)
                  // it sits right after the new batch: 10 new items put it at index 10, matching
                  // setPosition(loadedCount).
                  items.remove(refreshItem);
                  items.add(0, refreshItem);
                  refreshItem.setPosition(loadedCount);
                }
                items.addAll(0, list);
              } else {
                items.addAll(list);
                // Only load-more saves the cursor, passing sourceId and trackIndex.
                RecommendCursor.saveLastNewsId(sourceId, trackIndex);
              }
              if (type == 0) {
                // A full rebind, because items went in at the front and the marker may have moved.
                adapter.notifyDataSetChanged();
                if (loadedCount != 0) {
                  // Custom toast anchored at the top edge of the refresh layout: location[1] is
                  // its y offset in the window, so a layout starting 200px down shows the prompt
                  // 200px from the window top.
                  Toast toast = new Toast(getContext());
                  int[] location = new int[2];
                  refreshLayout.getLocationInWindow(location);
                  toast.setGravity(Gravity.TOP, 0, location[1]);
                  View view = LayoutInflater.from(getContext())
                      .inflate(R.layout.refresh_text_prompt_layout, null);
                  ((TextView) view.findViewById(R.id.tv_text)).setText(
                      String.format(Locale.getDefault(), "为你推荐%d条内容", loadedCount));
                  toast.setView(view);
                  toast.setDuration(Toast.LENGTH_SHORT);
                  toast.show();
                }
              } else {
                adapter.notifyDataSetChanged();
              }
            }

            // Reached on both the empty and non-empty paths, so the indicator is stopped either
            // way; an empty load-more page marks the footer as having no more data.
            if (type == 0) {
              refreshLayout.finishRefresh();
            } else {
              if (list.size() != 0) {
                refreshLayout.finishLoadMore();
              } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
              }
            }
          }

          @Override
          public void onError(@NonNull Throwable e) {
            super.onError(e);
            // The matching indicator is stopped first. Network failures then switch to the
            // net-error view, and other failures show the exception message as a toast.
            if (type == 0) {
              refreshLayout.finishRefresh();
            } else {
              refreshLayout.finishLoadMore();
            }
            if (ApiException.isNetworkError(e)) {
              statusLayout.showNetError();
            } else {
              showToast(e.getMessage());
            }
          }
        });
  }

  @Override
  public final int getLayoutId() {
    return R.layout.fragment_sub_homepage;
  }

  @Override
  public final void initViews() {

    // The casts pick the listener interface for each lambda; both lead into loadRecommend through
    // onRefresh and onLoadMore.
    refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) event -> onRefresh(event));
    refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) event -> onLoadMore(event));

    adapter = new MultiTypeAdapter();

    final SmallCoverViewBinder smallCoverViewBinder = new SmallCoverViewBinder(
        position -> openItem(position), 1, (position, view, type) -> onItemAction(1, position, view, type));
    final VideoItemViewBinder videoItemViewBinder = new VideoItemViewBinder(
        new VideoItemViewBinder.OnVideoItemActionListener() {
          @Override
          public void onItemClick(int position) {
            openItem(position);
          }

          @Override
          public void onShareClick(int position) {
            ShareDialog dialog = new ShareDialog(getContext());
            // The share flag is 1 when a sourceId is set and 0 otherwise, passed together with
            // sourceId itself.
            dialog.setShareData((NewsBean) items.get(position),
                sourceId != -1 ? 1 : 0, sourceId);
            dialog.show();
          }
        });
    BigCoverItemBinder bigCoverItemBinder = new BigCoverItemBinder(
        position -> openItem(position), 1, (position, view, type) -> showReportMenu(position, view, type));
    ThreeImageViewBinder threeImageViewBinder = new ThreeImageViewBinder(
        position -> openItem(position), 1, (position, view, type) -> showReportMenu(position, view, type));

    DynamicViewBinder dynamicViewBinder = new DynamicViewBinder(true, 1,
        new DynamicViewBinder.ItemActionListener() {
          @Override
          public void onFollowClick2(int position) {
            // When checkLogin returns false, the click is dropped.
            if (!checkLogin()) {
              return;
            }
            final NewsBean bean = (NewsBean) items.get(position);
            ApiClient.getService()
                .followUser(bean.getUserId(), bean.getIsFollow() == 1 ? 2 : 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {
                  @Override
                  public void onNext(@NonNull JSONObject jsonObject) {
                    super.onNext(jsonObject);
                    bean.setIsFollow(bean.getIsFollow() == 1 ? 0 : 1);
                    adapter.notifyItemChanged(position, "refresh");
                  }

                  @Override
                  public void onError(@NonNull Throwable e) {
                    super.onError(e);
                    showToast(e.getMessage());
                  }
                });
          }

          @Override
          public void onLikeClick2(int position) {
            if (!checkLogin()) {
              return;
            }
            final NewsBean bean = (NewsBean) items.get(position);
            // Captured before the request, so the callback uses the state at click time: an
            // unliked item sends 1 and becomes liked, a liked one sends 2 and becomes unliked.
            final boolean isLike = bean.getIsLike() == 0;

            ApiClient.getService()
                .userLike(bean.getId(), isLike ? 1 : 2, bean.getType())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject))
                .subscribe(new ApiObserver<JSONObject>() {
                  @Override
                  public void onNext(@NonNull JSONObject jsonObject) {
                    super.onNext(jsonObject);
                    bean.setIsLike(isLike ? 1 : 0);
                    // The count comes from the server's like_total_count instead of being adjusted
                    // locally.
                    bean.setLikeCount(jsonObject.optInt("like_total_count"));
                    adapter.notifyItemChanged(position, "refresh");
                  }

                  @Override
                  public void onError(@NonNull Throwable e) {
                    super.onError(e);
                    showToast(e.getMessage());
                  }
                });
          }

          @Override
          public void onItemClick(int position) {
            openItem(position);
          }

          @Override
          public void onShareClick2(int position) {
            // Returns without a dialog when the fragment has no context.
            if (getContext() == null) {
              return;
            }
            ShareDialog dialog = new ShareDialog(getContext());
            dialog.news = (NewsBean) items.get(position);
            dialog.show();
          }

          @Override
          public void onItemCloseClick2(int position, View view, int type) {
            showReportMenu(position, view, type);
          }
        });

    // One bean class with five binders: withClassLinker picks the binder per item at bind time
    // through resolveBinderClass, and each class it returns is one of the five listed here.
    adapter
        .register(NewsBean.class)
        .to(videoItemViewBinder, smallCoverViewBinder, bigCoverItemBinder, threeImageViewBinder, dynamicViewBinder)
        .withClassLinker((position, bean) -> resolveBinderClass(position, (NewsBean) bean));

    adapter
        .register(RefreshItem.class, new RefreshViewBinder(position -> refreshAll(position)));
    adapter.setItems(items);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 10));
    // Reports a track event each time a NewsBean row is attached, so a row scrolled away and back
    // is reported again; rows without an adapter position and the RefreshItem marker are skipped.
    mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
      @Override
      public void onChildViewAttachedToWindow(View view) {
        int position = mRecyclerView.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
          return;
        }

        if (items.get(position) instanceof NewsBean) {
          NewsBean bean = (NewsBean) items.get(position);
          // Beans with id -1 are not reported.
          if (bean == null || bean.getId() == -1) {
            return;
          }
          TrackEvent event = new TrackEvent();
          event.setOpType(40010);
          event.setOpTarget(String.valueOf(bean.getId()));
          event.setType(1);
          // Local time in whole seconds.
          event.setLocalTime(System.currentTimeMillis() / 1000);
          // Place 100 by default, replaced by 103 with the source id as extra target when sourceId
          // is set.
          event.setOpPlace(100);
          if (sourceId != -1) {
            event.setOpTargetOther(String.valueOf(sourceId));
            event.setOpPlace(103);
          }
          TrackEventReporter.report(event);
        }
      }

      @Override
      public void onChildViewDetachedFromWindow(View view) {
      }
    });
    adapter.notifyDataSetChanged();
  }

  /**
   * The order of checks matters: type 1 always maps to video and type 4 to dynamic, before the
   * big-cover flag is read. Of the rest, beans with exactly one image get the small cover, and all
   * others, including a null or multi-image list, get three images. For example, type 3 with
   * isBigCover 0 and one image gives SmallCoverViewBinder. position is not used.
   */
  private static Class resolveBinderClass(int position, NewsBean bean) {
    if (bean.getType() == 1) {
      return VideoItemViewBinder.class;
    } else if (bean.getType() == 4) { //动态
      return DynamicViewBinder.class;
    } else if (bean.getIsBigCover() == 1) {
      return BigCoverItemBinder.class;
    } else if (bean.getType() != 1 && bean.getImageList() != null && bean.getImageList().size() == 1) {
      return SmallCoverViewBinder.class;
    } else {
      return ThreeImageViewBinder.class;
    }
  }
  private void onRefresh(@NonNull RefreshLayout event) {
    loadRecommend(0);
  }

  /**
   * Stops any ongoing scroll, then starts the same refresh as pull-to-refresh; position is
   * ignored.
   */
  private void refreshAll(int position) {
    mRecyclerView.stopScroll();
    refreshLayout.autoRefresh();
  }

  private void onLoadMore(RefreshLayout event) {
    loadRecommend(1);
  }

  private void openItem(int position) {
    // Rows that are not NewsBean, such as the marker, do nothing. Type 1 opens the video by id,
    // type 3 passes the whole bean to news detail, and type 4 opens dynamic detail by id.
    if (items.get(position) instanceof NewsBean) {
      NewsBean bean = (NewsBean) items.get(position);
      Intent intent = new Intent();

      if (getContext() == null) {
        return;
      }

      if (bean.getType() == 1) { //视频
        intent.setClass(getContext(), VideoPlayActivity.class);
        intent.putExtra("videoId", bean.getId());
      } else if (bean.getType() == 3) { //图文
        intent.putExtra("news", bean);
        intent.setClass(getContext(), NewsDetailActivity.class);
      } else if (bean.getType() == 4) { //动态
        intent.setClass(getContext(), DynamicDetailActivity.class);
        intent.putExtra("dynamicId", bean.getId());
      } else {
        return;
      }
      // A bean whose type is not 1, 3 or 4 returns above without starting anything.
      getContext().startActivity(intent);
    }
  }

  /**
   * type is not used; choosing report in the popup removes the row at the position captured when
   * the menu opened.
   */
  private void showReportMenu(int position, View view, int type) {
    ReportPopupWindow window = new ReportPopupWindow(getContext(), getActivity().getWindow());
    window.reportListener = () -> removeItem(position);
    window.showPopup(view);
  }

  private void removeItem(int position) {
    // Removes from the shared list and notifies that single removal so adapter positions stay
    // aligned; rows after it shift up by one.
    items.remove(position);
    adapter.notifyItemRemoved(position);
    showToast("将减少推荐此类内容");
  }

  private void onItemAction(int action, int position, View view, int type) {
    showReportMenu(position, view, action);
  }

  /**
   * Delivered on the main thread, so the list, adapter and RecyclerView are touched directly; the
   * new item goes to index 0 and any scroll in progress is stopped.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void publishDynamicSuccess(NewsEvent event) {
    items.add(0, event.news);
    adapter.notifyItemInserted(0);
    mRecyclerView.stopScroll();
  }
}
