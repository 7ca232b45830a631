/*
 * Hooks the swipe-back helper forwards: click, swipe start, swipe end.
 */
package com.prisanex.finish.view;

public interface SwipeBackCallback {
    void onClick();

    void onSwipeEnd();

    void onSwipeStart();

}
