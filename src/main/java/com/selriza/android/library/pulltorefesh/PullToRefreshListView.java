/*
 * Adds a pull-to-refresh header row and a load-more footer row to a ListView and drives both from
 * touch and scroll events. dispatchTouchEvent follows the finger: once a downward move starts at
 * the top of the list, it takes over the gesture and grows the header by half the finger distance.
 * On release it either starts a refresh or animates the header back. Loading starts when the
 * finger moves up at the bottom or when scrolling stops there. The state field blocks new
 * refreshes and loads until onRefreshComplete resets it, and the listeners are called
 * synchronously from these event handlers.
 */
package com.selriza.android.library.pulltorefesh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载的 ListView。
 * <p>
 * 列表第一行是刷新头部（不可点击），所以 OnItemClickListener 收到的 position 比数据下标大 1；
 * 最后一行是加载底部。下拉超过头部高度后松手开始刷新；滑到底部继续上拉（或滚动停在底部）开始加载。
 * 刷新、加载结束后调用 {@link #onRefreshComplete()}。
 */
public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView>, AbsListView.OnScrollListener
{
	/**
	 * canPullDown and canLoadMore both require STATE_IDLE, so neither a refresh nor a load starts
	 * while the other is in progress.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_REFRESHING = 1;
	private static final int STATE_LOADING = 2;

	/** 下拉阻尼：手指移动距离 / 头部增加高度 */
	private static final float RESISTANCE = 2f;
	/**
	 * Milliseconds for the header to settle to a new height.
	 */
	private static final long ANIMATION_DURATION = 200;

	/**
	 * By default only pulling down is allowed; load-more needs BOTH.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private int state = STATE_IDLE;
	private OnRefreshListener<ListView> onRefreshListener;
	private OnRefreshListener2<ListView> onRefreshListener2;

	private LinearLayout headerView;
	private LinearLayout headerContent;
	private ProgressBar headerProgress;
	private TextView headerText;
	/** 头部内容高度，也是松手刷新的距离 */
	private int headerContentHeight;
	/**
	 * Current height of the header row in pixels, 0 when collapsed; animateHeaderTo starts from
	 * this value.
	 */
	private int headerHeight;
	private ValueAnimator headerAnimator;

	private LinearLayout footerContent;

	/**
	 * moved turns true once the finger passes touchSlop, pulling means this view owns the gesture,
	 * and pullHeight is the unclamped header height as a float.
	 */
	private int touchSlop;
	private float downY;
	private float lastY;
	private boolean moved;
	private boolean pulling;
	private float pullHeight;

	public PullToRefreshListView(Context context)
	{
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context)
	{
		float density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 56 dp, for example 168 px at density 3.
		headerContentHeight = (int) (56 * density);

		// 头部：外层高度随下拉变化，内容贴底
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = createProgressBar(context, density);
		headerText = createTextView(context, "下拉刷新");
		headerContent.addView(headerProgress);
		headerContent.addView(headerText);
		// The content keeps its full height while the outer row changes; bottom gravity keeps the
		// lower part visible while the row is shorter.
		headerView.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				headerContentHeight));
		setHeaderHeight(0);
		// Added with isSelectable false, so the header never reacts to clicks.
		addHeaderView(headerView, null, false);

		// 底部：加载时显示
		LinearLayout footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		footerContent = new LinearLayout(context);
		footerContent.setOrientation(LinearLayout.HORIZONTAL);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.addView(createProgressBar(context, density));
		footerContent.addView(createTextView(context, "正在加载..."));
		// The footer row stays in the list, but its content is hidden until startLoading shows it.
		footerContent.setVisibility(View.GONE);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				headerContentHeight));
		addFooterView(footerView, null, false);

		// Scroll callbacks let a fling that stops at the bottom start loading.
		setOnScrollListener(this);
	}

	private static ProgressBar createProgressBar(Context context, float density)
	{
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		int size = (int) (20 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.rightMargin = (int) (8 * density);
		progressBar.setLayoutParams(params);
		return progressBar;
	}

	private static TextView createTextView(Context context, String text)
	{
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.parseColor("#666666"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return textView;
	}

	@Override
	public void setMode(Mode mode)
	{
		// Null means DISABLED. The header collapses only when idle, so a running refresh stays
		// visible until onRefreshComplete.
		this.mode = mode == null ? Mode.DISABLED : mode;
		if (state == STATE_IDLE && !this.mode.permitsPullFromStart())
		{
			pulling = false;
			setHeaderHeight(0);
		}
	}

	@Override
	public boolean isRefreshing()
	{
		// True while either a refresh or a load runs.
		return state != STATE_IDLE;
	}

	@Override
	public void onRefreshComplete()
	{
		// Resets both header and footer whichever one was running.
		state = STATE_IDLE;
		footerContent.setVisibility(View.GONE);
		// If the user is already dragging the header again, the touch handling keeps control of
		// its height.
		if (!pulling)
		{
			animateHeaderTo(0);
		}
		headerText.setText("下拉刷新");
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener<ListView> listener)
	{
		onRefreshListener = listener;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener2<ListView> listener)
	{
		onRefreshListener2 = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// Each gesture starts fresh; a pull never carries over from an earlier one.
				downY = ev.getY();
				lastY = downY;
				moved = false;
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
			{
				float y = ev.getY();
				// dy is per event: a 30 px finger move grows the header by 15 px.
				float dy = y - lastY;
				lastY = y;
				if (!moved && Math.abs(y - downY) > touchSlop)
				{
					moved = true;
				}
				if (pulling)
				{
					pullHeight += dy / RESISTANCE;
					if (pullHeight <= 0)
					{
						// 推回到顶，交还给列表继续滚动
						pulling = false;
						setHeaderHeight(0);
						// The list got a CANCEL when the pull began, so a synthetic DOWN gives it
						// a new gesture start and it can scroll again.
						MotionEvent down = MotionEvent.obtain(ev);
						down.setAction(MotionEvent.ACTION_DOWN);
						super.dispatchTouchEvent(down);
						down.recycle();
						return true;
					}
					setHeaderHeight((int) pullHeight);
					// The release hint appears once pullHeight reaches headerContentHeight, the
					// same threshold ACTION_UP uses.
					headerText.setText(pullHeight >= headerContentHeight ? "松开立即刷新" : "下拉刷新");
					return true;
				}
				// A pull starts only on a downward move past the slop while idle, when the mode
				// allows it, an adapter is set and the list is scrolled to the top.
				if (moved && dy > 0 && canPullDown() && isAtTop())
				{
					pulling = true;
					pullHeight = dy / RESISTANCE;
					stopHeaderAnimation();
					// The spinner is hidden while dragging; startRefreshing shows it again.
					headerProgress.setVisibility(View.GONE);
					setHeaderHeight((int) pullHeight);
					// 列表本身不再处理这次手势（不滚动，也不触发点击）
					MotionEvent cancel = MotionEvent.obtain(ev);
					// This CANCEL makes the list drop the gesture, so it neither scrolls nor
					// registers a click.
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				// An upward move at the bottom starts loading, and the event still reaches the
				// list, which keeps scrolling.
				if (moved && dy < 0 && canLoadMore() && isAtBottom())
				{
					startLoading();
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling)
				{
					pulling = false;
					// Only a real lift past the threshold refreshes, so at density 3 the 168 px
					// threshold needs 336 px of finger travel; a CANCEL always collapses the
					// header.
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullHeight >= headerContentHeight)
					{
						startRefreshing();
					} else
					{
						animateHeaderTo(0);
					}
					return true;
				}
				break;
			default:
				// Other actions, such as extra pointers, are swallowed while pulling.
				if (pulling)
				{
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// 滚动停在底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && canLoadMore() && isAtBottom())
		{
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	private boolean canPullDown()
	{
		return state == STATE_IDLE && mode.permitsPullFromStart() && isEnabled() && getAdapter() != null;
	}

	private boolean canLoadMore()
	{
		// getCount includes the header and footer rows, so with one of each the count must exceed
		// 2, meaning at least one data row.
		return state == STATE_IDLE && mode.permitsPullFromEnd() && isEnabled()
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount();
	}

	private boolean isAtTop()
	{
		if (getFirstVisiblePosition() > 0)
		{
			return false;
		}
		View first = getChildAt(0);
		// A missing first child counts as the top.
		return first == null || first.getTop() >= getListPaddingTop();
	}

	private boolean isAtBottom()
	{
		int count = getCount();
		// The last position is the footer row, so the bottom is reached once the footer is fully
		// inside the padded height.
		if (count == 0 || getLastVisiblePosition() < count - 1)
		{
			return false;
		}
		View last = getChildAt(getChildCount() - 1);
		return last == null || last.getBottom() <= getHeight() - getListPaddingBottom();
	}

	private void startRefreshing()
	{
		state = STATE_REFRESHING;
		headerText.setText("正在刷新...");
		headerProgress.setVisibility(View.VISIBLE);
		animateHeaderTo(headerContentHeight);
		// OnRefreshListener2 takes precedence; when both listeners are set, onRefresh is not
		// called.
		if (onRefreshListener2 != null)
		{
			onRefreshListener2.onPullDownToRefresh(this);
		} else if (onRefreshListener != null)
		{
			onRefreshListener.onRefresh(this);
		}
	}

	private void startLoading()
	{
		state = STATE_LOADING;
		footerContent.setVisibility(View.VISIBLE);
		if (onRefreshListener2 != null)
		{
			onRefreshListener2.onPullUpToRefresh(this);
		} else if (onRefreshListener != null)
		{
			onRefreshListener.onRefresh(this);
		}
	}

	/**
	 * 高度为 0 时隐藏头部内容（ListView 把高度 0 的行按内容高度测量）
	 */
	private void setHeaderHeight(int height)
	{
		// Negative heights are clamped to 0.
		headerHeight = Math.max(0, height);
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
		if (headerHeight == 0)
		{
			headerContent.setVisibility(View.GONE);
			params.height = AbsListView.LayoutParams.WRAP_CONTENT;
		} else
		{
			headerContent.setVisibility(View.VISIBLE);
			params.height = headerHeight;
		}
		headerView.setLayoutParams(params);
	}

	private void animateHeaderTo(int target)
	{
		stopHeaderAnimation();
		// When the height is already at the target, it is set directly, which still applies the
		// visibility rule for 0, and no animator starts.
		if (headerHeight == target)
		{
			setHeaderHeight(target);
			return;
		}
		// Each frame goes through setHeaderHeight, and the earlier animator was cancelled above,
		// so only one animator drives the height.
		headerAnimator = ValueAnimator.ofInt(headerHeight, target);
		headerAnimator.setDuration(ANIMATION_DURATION);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		headerAnimator.start();
	}

	private void stopHeaderAnimation()
	{
		if (headerAnimator != null)
		{
			// Cancelling leaves the header at its current height; the caller then sets or animates
			// it.
			headerAnimator.cancel();
			headerAnimator = null;
		}
	}
}
