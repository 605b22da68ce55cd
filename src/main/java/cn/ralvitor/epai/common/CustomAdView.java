/*
 * Lays its children out side by side and pages between them with a horizontal drag. Interception
 * claims a gesture once a move goes past the touch slop. onTouchEvent then scrolls by the drag
 * delta. On release, a Scroller animates to the chosen page, and computeScroll drives that
 * animation frame by frame. currentPage starts at 1, and the first measure pass jumps straight to
 * it. Each page change is posted to AdViewHandler, which broadcasts it.
 */
package cn.ralvitor.epai.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class CustomAdView extends ViewGroup {
	private boolean needsInitialScroll = true;
	private Scroller scroller;
	public int currentPage = 1;
	float lastTouchX = 0;
	float startX = 0;
	private float downX;
	/**
	 * Drag distance already applied by scrollBy during the current gesture, measured from the
	 * gesture start; it is reset to 0 on release.
	 */
	private int scrollOffset = 0;
	private int touchState = 0;// 1:拖拽，0:静止
	private int touchSlop;
	Handler pageHandler = new AdViewHandler(this);
	Context context;

	public CustomAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		scroller = new Scroller(getContext());
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void computeScroll() {
		if (scroller.computeScrollOffset()) {// 判断滚动是否完成
			scrollTo(scroller.getCurrX(), 0);// 通过不断更新scrollTo，实现滚动效果
			postInvalidate();
		}
	}

	@Override // 监听触摸焦点是否处于CustomAdView中，是CustomAdView则可以操作，否则不予理睬
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();

		switch (action) {// 判断MotionEvent参数所持有的事件
		case MotionEvent.ACTION_DOWN:
			// 判断scroller是否有在滚动，没有进行移动的情况,是否执行滚动
			this.downX = x;// 其值为MotionEvent的X坐标
			// A touch that lands while the scroller is still animating is treated as a drag at
			// once, so a moving page can be caught.
			this.touchState = (!scroller.isFinished() ? 1 : 0);// scroller具有回滚
			break;
		case MotionEvent.ACTION_UP:
			touchState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) Math.abs(x - downX);

			if (deltaX > touchSlop) {
				this.touchState = 1;
				// The baseline becomes the down position, because once interception starts on a
				// MOVE, onTouchEvent never sees the original DOWN.
				this.lastTouchX = downX;
			}
			break;
		default:
			break;
		}
		return (touchState != 0);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int tx = 0;
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			if (child.getVisibility() != GONE) {
				int width = child.getMeasuredWidth();
				// Visible children are placed left to right from x 0 at their measured size, and
				// GONE children take no slot.
				child.layout(tx, 0, tx + width, child.getMeasuredHeight());
				tx += width;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		final int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Runs only on the first measure, so later layouts do not undo the user's scrolling.
		if (needsInitialScroll) {
			scrollTo(currentPage * width, 0);
			needsInitialScroll = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		int action = motionEvent.getAction();
		float touchX = motionEvent.getX();
		switch (action) {
		case MotionEvent.ACTION_MOVE:// 手指滑动的动作
			// 向右滑动的时候scrollBy方法需要负值，左滑为正
			int dragDistance = (int) (lastTouchX - touchX);
			// Drags are blocked past the left edge of the first page and past the left edge of the
			// last page, (childCount-1)*width.
			if ((getScrollX() <= 0 && dragDistance < 0)
					|| (getScrollX() >= ((getChildCount() - 1) * getWidth()) && dragDistance > 0)) {
				break;
			} else {
				scrollBy(dragDistance - scrollOffset, 0);
				scrollOffset = dragDistance;
			}
			break;
		case MotionEvent.ACTION_DOWN:// 手指接触屏幕时
			if (!scroller.isFinished()) {
				scroller.abortAnimation();// 停止滑动效果
			}
			// 记录手指接触屏幕时再x轴的位置
			lastTouchX = touchX;
			break;
		case MotionEvent.ACTION_UP:// 手指离开屏幕的动作
			int pageStep = 0;
			// A page turn needs more than a third of a width past the current page; for example,
			// with width 300 and currentPage 1, a scrollX above 400 goes forward, below 200 goes
			// back, and anything else snaps back.
			if (getScrollX() <= ((getChildCount() - 1) * getWidth())
					&& getScrollX() > currentPage * getWidth() + getWidth() / 3) {
				pageStep = 1;
			} else if (getScrollX() >= 0
					&& getScrollX() < currentPage * getWidth() - getWidth() / 3) {
				pageStep = -1;
			} else {
				pageStep = 0;
			}

			int scrollDistance = 0;
			int targetPage = currentPage;

			targetPage = Math.max(0, Math.min(targetPage + pageStep, getChildCount() - 1));
			// For example, page 1, width 300, offset 150 and target 2 give a start of 450, a
			// distance of 150 and an animation of 4*150 = 600 ms.
			scrollDistance = targetPage * getWidth() - (currentPage * getWidth() + scrollOffset);

			scroller.startScroll((currentPage * getWidth() + scrollOffset), 0,
					scrollDistance, 0, 4 * Math.abs(scrollDistance));
			// currentPage is updated and message 1 posted only when the page really changes.
			if (currentPage != targetPage) {
				currentPage = targetPage;
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = currentPage;
				pageHandler.sendMessage(msg);
			}
			scrollOffset = 0;
			invalidate();
			touchState = 0;
			Math.abs(touchX - lastTouchX);
			break;
		}
		// Always returns true so the rest of the gesture keeps arriving here.
		return true;
	}

}
