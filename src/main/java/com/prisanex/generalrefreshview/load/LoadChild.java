/*
 * Child view that receives parent events and reports to a listener.
 */
package com.prisanex.generalrefreshview.load;

public interface LoadChild {
    void onParentEvent(int event);

    void setOnChildViewListener(LoadEventListener listener);
}
