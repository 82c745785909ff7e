/*
 * Builds a SwipeMenuListView of three rows inside a bare activity, each row with a two-item swipe
 * menu. It then swipes the middle row open with raw touch events and taps the menu's second item.
 * The assertion checks that the click listener gets row position 1 and item index 1.
 */
package com.lantebex.swipemenulistview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lanverio.hdnewboss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

	@Test
	public void tappingAnItemOfASwipedRowReachesTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeMenuListView list = new SwipeMenuListView(activity);
		// The creator gives every row two 60 px items, modify then delete, so an open menu is 120
		// px wide.
		list.setMenuCreator(menu -> {
			for (int icon : new int[] { R.drawable.img_modify, R.drawable.img_delete }) {
				SwipeMenuItem item = new SwipeMenuItem(activity);
				item.setBackground(R.drawable.bg_gray);
				item.setWidth(60);
				item.setIcon(icon);
				menu.addMenuItem(item);
			}
		});
		// Holds the position and index the listener reports; -1 marks "never called".
		final int[] clicked = { -1, -1 };
		list.setOnMenuItemClickListener((position, menu, index) -> {
			clicked[0] = position;
			clicked[1] = index;
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		assertEquals(3, list.getAdapter().getCount());
		activity.setContentView(list);
		// Idling lets the layout pass run, so the list has a width and child views with positions.
		shadowOf(Looper.getMainLooper()).idle();

		// With three short rows all visible, child 1 is the row at adapter position 1.
		View row = list.getChildAt(1);
		int y = row.getTop() + row.getHeight() / 2, right = list.getWidth();
		// The drag starts 10 px inside the right edge and moves 140 px left in total, past the 120
		// px of the two menu items, before lifting.
		touch(list, MotionEvent.ACTION_DOWN, right - 10, y);
		touch(list, MotionEvent.ACTION_MOVE, right - 60, y);
		touch(list, MotionEvent.ACTION_MOVE, right - 150, y);
		touch(list, MotionEvent.ACTION_UP, right - 150, y);
		// the row now shows its two 60 px items at its right end; tap the second
		touch(list, MotionEvent.ACTION_DOWN, right - 30, y);
		touch(list, MotionEvent.ACTION_UP, right - 30, y);
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new int[] { 1, 1 }, clicked);
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0; the list only needs the action and
		// coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
