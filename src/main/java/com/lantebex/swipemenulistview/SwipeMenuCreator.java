/*
 * Callback whose create method receives a SwipeMenu to fill.
 */
package com.lantebex.swipemenulistview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);
}
