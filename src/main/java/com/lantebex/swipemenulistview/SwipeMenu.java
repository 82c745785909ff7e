package com.lantebex.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items that a SwipeMenuCreator puts behind one row of a SwipeMenuListView.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
