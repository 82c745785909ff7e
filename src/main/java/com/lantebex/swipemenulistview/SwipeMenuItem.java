/*
 * Holds one button's look for a SwipeMenu, turning resource ids into drawables through the context
 * given at construction. MenuRow reads the background, icon and width back through the
 * package-private getters when it builds the button. Width stays 0 until setWidth is called, which
 * lays the button out zero pixels wide.
 */
package com.lantebex.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its background, width in pixels and icon.
 */
public class SwipeMenuItem {

	private final Context context;
	private Drawable background;
	private Drawable icon;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(int resId) {
		this.background = context.getResources().getDrawable(resId);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int resId) {
		this.icon = context.getResources().getDrawable(resId);
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	Drawable getBackground() {
		return background;
	}

	Drawable getIcon() {
		return icon;
	}

	int getWidth() {
		return width;
	}
}
