/*
 * Base fragment that inflates a layout chosen by the subclass, binds its views with ButterKnife
 * and then lets the subclass set them up through initViews. Each lifecycle callback is also
 * published as a FragmentEvent on lifecycleSubject. Subclasses pass that subject to
 * RxLifecycleAndroid.bindFragment so that their network streams end with the matching lifecycle
 * event. It also offers helpers to start an activity, show a toast and stop an action when the
 * user is not logged in.
 */
package com.ralvalor.mediaconvergence.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ralvalor.mediaconvergence.activity.LoginActivity;
import com.ralvalor.mediaconvergence.common.user.UserSession;

public abstract class BaseFragment extends Fragment {
    //fragment生命周期
    final io.reactivex.subjects.BehaviorSubject<FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();
    // 保存View
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field and returned again when the view is recreated,
        // rather than inflating a new one.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // Binding and initViews run on every onCreateView call, including when the cached view is
        // reused, so initViews must be safe to run more than once.
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    /**
     * 初始化布局
     */
    public abstract void initViews();

    public abstract int getLayoutId();

    public final void openActivity(Class<?> activity) {
        // Nothing happens when the fragment has no context, for example after it is detached.
        if (getContext() != null) {
            Intent intent = new Intent();
            intent.setClass(getContext(), activity);
            startActivity(intent);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Teardown events are emitted before calling super, while the setup events above are
        // emitted after it. Bound streams therefore end before the framework tears that part of
        // the fragment down.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }


    /**
     * 弹出toast
     */
    protected final void showToast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检验是否登陆 ，返回登陆状态
     */
    public final boolean checkLogin() {
        // When the user is not logged in, the login screen is opened and false is returned, so
        // callers can simply abandon their action.
        if (UserSession.getInstance().isLoggedIn()) {
            return true;
        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), LoginActivity.class);
            startActivity(intent);
            return false;
        }
    }
}
