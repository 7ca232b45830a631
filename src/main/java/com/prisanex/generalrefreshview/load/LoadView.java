/*
 * Panel showing a spinner or an error, reporting taps to a listener.
 */
package com.prisanex.generalrefreshview.load;

public interface LoadView {
    void showLoading();

    void showError(String message);

    void show();

    void hide();

    void setOnChildViewListener(LoadEventListener listener);
}
