package com.prisanex.generalrefreshview.load;

/**
 * Event codes: 0 INIT, 1 INIT_OK, 2 INIT_ERROR, 3 INIT_RETRY.
 */
public interface LoadEventListener {
    /**
     * 事件
     *
     * @param event 事件类型 {@link LoadEventListener} 0 INIT 初始化，显示加载动画
     *              {@link LoadEventListener} 1 INIT_OK 初始化成功
     *              {@link LoadEventListener} 2 INIT_ERROR 初始化错误，显示重试按钮
     *              {@link LoadEventListener} 3 INIT_RETRY 初始化重试
     */
    void onEvent(int event);

    void onEvent(int event, String message);
}
