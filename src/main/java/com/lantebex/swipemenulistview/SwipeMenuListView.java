/*
 * Wraps each adapter view in a MenuRow that holds the content and, to its right, a horizontal
 * LinearLayout of ImageView buttons built from a SwipeMenu that the creator fills. Both
 * onInterceptTouchEvent and onTouchEvent pass events through track. Once a move passes the touch
 * slop, track decides whether the gesture is a horizontal swipe of the touched row, drags that
 * row's offset, and on release lets a Scroller snap it open or shut. At most one row is left open:
 * openRow closes when a down lands elsewhere or when a menu button is tapped.
 */
package com.lantebex.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left under the finger and show the SwipeMenu that the
 * SwipeMenuCreator made for them; tapping a menu item closes the row and calls
 * onMenuItemClick(position, menu, index). The adapter given to setAdapter is wrapped, and
 * getAdapter().getCount() still counts its rows.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop;
	private float downX, downY;
	/**
	 * The touched row's offset at ACTION_DOWN, so dragging a row that is already open continues
	 * from where it stands rather than from 0.
	 */
	private int startOffset;
	/** 0 undecided, 1 a swipe of the touched row, 2 anything else (scroll, tap). */
	private int gesture;
	/**
	 * touchRow is the row under the current gesture's down, or null when the down missed every
	 * row; openRow is the row left open by the last swipe, or null.
	 */
	private MenuRow touchRow, openRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Calling track here as well as in onTouchEvent lets a swipe that starts on a clickable
		// child be seen. Once it returns true, the list takes the rest of the gesture.
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	/** Follows a horizontal swipe of one row; true while the list takes the events for it. */
	private boolean track(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			gesture = 0;
			int position = pointToPosition((int) x, (int) y);
			// ListView children start at the first visible position, so subtracting it turns an
			// adapter position into a child index.
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			touchRow = child instanceof MenuRow ? (MenuRow) child : null;
			// A down on any other row, or on no row, starts closing the open row; a down on the
			// open row itself keeps it, so the drag resumes from its offset.
			if (openRow != null && openRow != touchRow) {
				openRow.smoothTo(0);
				openRow = null;
			}
			startOffset = touchRow == null ? 0 : touchRow.offset;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = downX - x;
			// With a touch slop of 8, a move of dx 12 and dy 5 becomes a swipe (1), while dx 5 and
			// dy 12 becomes 2. A down that hit no row always becomes 2.
			if (gesture == 0 && (Math.abs(dx) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				gesture = touchRow != null && Math.abs(dx) > Math.abs(y - downY) ? 1 : 2;
				if (gesture == 1) {
					// neither the list nor a scrolling parent moves, and no row is pressed, during the swipe
					getParent().requestDisallowInterceptTouchEvent(true);
					// A copy of the event turned into ACTION_CANCEL makes the ListView drop the
					// row's pressed state and any pending click or long press.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (gesture == 1) {
				// dx grows as the finger moves left. From startOffset 0, a 60 px leftward move
				// gives offset 60, which setOffset clamps to between 0 and the menu's width.
				touchRow.setOffset(startOffset + (int) dx);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (gesture == 1) {
				gesture = 0;
				// Half the menu width decides the result: with a 200 px menu, offset 120 snaps
				// open to 200 and offset 90 snaps shut to 0.
				boolean open = touchRow.offset > touchRow.menuView.getMeasuredWidth() / 2;
				touchRow.smoothTo(open ? touchRow.menuView.getMeasuredWidth() : 0);
				openRow = open ? touchRow : null;
				return true;
			}
			return false;
		}
		return false;
	}

	/** One row: the adapter's view, with the menu to its right that a swipe brings in. */
	private class MenuRow extends ViewGroup {
		final View content;
		final LinearLayout menuView;
		final SwipeMenu menu;
		final Scroller scroller;
		int position;
		int offset;

		MenuRow(View content, final SwipeMenu menu) {
			super(content.getContext());
			this.content = content;
			this.menu = menu;
			scroller = new Scroller(getContext());
			menuView = new LinearLayout(getContext());
			// Each listener captures its item index i, but it reads the row's position field only
			// when clicked, so a recycled row reports its current position.
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView button = new ImageView(getContext());
				button.setBackgroundDrawable(item.getBackground());
				button.setImageDrawable(item.getIcon());
				button.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						smoothTo(0);
						openRow = null;
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(content);
			addView(menuView);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			LayoutParams lp = content.getLayoutParams();
			// The content gets the list's width spec and its own layout height, with WRAP_CONTENT
			// when it has no layout params.
			content.measure(widthMeasureSpec,
					getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int height = content.getMeasuredHeight();
			// An unspecified width makes the menu as wide as the sum of its item widths, and its
			// height is forced to the content's height.
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			place();
		}

		private void place() {
			int w = getWidth(), h = getHeight();
			// The content shifts left by offset and the menu starts at the right edge minus
			// offset. Offset 0 hides the menu entirely, and offset equal to the menu width shows
			// all of it.
			content.layout(-offset, 0, w - offset, h);
			menuView.layout(w - offset, 0, w - offset + menuView.getMeasuredWidth(), h);
		}

		void setOffset(int offset) {
			this.offset = Math.max(0, Math.min(offset, menuView.getMeasuredWidth()));
			place();
			invalidate();
		}

		void smoothTo(int target) {
			// The animation runs for 200 ms. computeScroll advances it on each draw through
			// setOffset, whose invalidate asks for the next frame until the scroller finishes.
			scroller.startScroll(offset, 0, target - offset, 0, 200);
			invalidate();
		}

		@Override
		public void computeScroll() {
			if (scroller.computeScrollOffset()) {
				setOffset(scroller.getCurrX());
			}
		}
	}

	/**
	 * Forwards every call to the wrapped adapter except getView, so counts, ids, view types and
	 * observers are the wrapped adapter's own.
	 */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is a view this adapter returned earlier, hence a MenuRow or null.
			MenuRow row = (MenuRow) convertView;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			// A new row and menu are built only when the wrapped adapter did not reuse the
			// recycled content view; a reused row keeps the menu it was built with.
			if (row == null || row.content != content) {
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new MenuRow(content, menu);
			}
			// Stopping the animation and resetting the offset keeps a recycled row from appearing
			// open or half slid at its new position.
			row.scroller.forceFinished(true);
			row.position = position;
			row.setOffset(0);
			return row;
		}

		public int getCount() {
			return adapter.getCount();
		}

		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
