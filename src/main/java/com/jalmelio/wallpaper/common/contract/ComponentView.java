/*
 * Pairs parent and child view interfaces that pass integer-typed events in both directions; only
 * events sent to the parent can carry data.
 */
package com.jalmelio.wallpaper.common.contract;

public class ComponentView {
    /* 父View接口,子View会通过这些接口与父View交互*/
    public interface Parent {
        void onEvent(int eventType);

        void onEvent(int eventType, Object data);
    }

    /* 子View接口，父View会通过这些接口定制子view的行为*/
    public interface Child {
        void setOnChildViewListener(Parent parent);

        void onParentEvent(int eventType);
    }
}
