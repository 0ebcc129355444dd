/*
 * Stand-in for the outside library com.baoyz.swipemenulistview (swipe-to-reveal menu rows): makes the menu of a row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
