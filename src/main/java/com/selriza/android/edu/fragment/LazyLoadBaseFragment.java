package com.selriza.android.edu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 懒加载 Fragment. The view is inflated from getLayoutRes() and handed to initView(); data is
 * loaded in onFragmentFirstVisible().
 * <p>
 * The fragment counts as visible to the user while it is resumed, not hidden, and its user-visible
 * hint is set (FragmentPagerAdapter clears the hint of the pages beside the current one). The
 * first time it becomes visible onFragmentFirstVisible() is called, then onFragmentResume(); every
 * later time only onFragmentResume(). Leaving the visible state calls onFragmentPause(). When the
 * view is destroyed (a pager page far from the current one), the next view gets its own first
 * visibility, since its views are new.
 */
public abstract class LazyLoadBaseFragment extends BaseFragment {

    protected View rootView;
    /** onCreateView 已执行 */
    private boolean isViewCreated = false;
    /** 是否第一次可见 */
    private boolean isFirstVisible = true;
    /** 当前可见状态 */
    private boolean currentVisibleState = false;

    /**
     * @return 布局 id
     */
    protected abstract int getLayoutRes();

    /**
     * 初始化控件
     *
     * @param rootView 布局
     */
    protected abstract void initView(View rootView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutRes(), container, false);
        initView(rootView);
        isViewCreated = true;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the hint only waits for onResume.
        if (isViewCreated) {
            if (isVisibleToUser && isResumed() && !isHidden()) {
                dispatchVisibleState(true);
            } else if (!isVisibleToUser) {
                dispatchVisibleState(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            dispatchVisibleState(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisibleState(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchVisibleState(false);
        } else if (isResumed() && getUserVisibleHint()) {
            dispatchVisibleState(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isFirstVisible = true;
        currentVisibleState = false;
    }

    private void dispatchVisibleState(boolean visible) {
        if (currentVisibleState == visible) {
            return;
        }
        currentVisibleState = visible;
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFragmentFirstVisible();
            }
            onFragmentResume();
        } else {
            onFragmentPause();
        }
    }

    /**
     * 第一次可见时调用，在这里加载数据
     */
    public void onFragmentFirstVisible() {

    }

    /**
     * 每次对用户可见时调用（第一次在 onFragmentFirstVisible 之后）
     */
    public void onFragmentResume() {

    }

    /**
     * 对用户不可见时调用
     */
    public void onFragmentPause() {

    }
}
