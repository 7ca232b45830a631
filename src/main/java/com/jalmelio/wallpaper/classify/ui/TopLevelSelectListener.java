/*
 * Callback through which TopLevelAdapter reports the selected top-level category to its host.
 */
package com.jalmelio.wallpaper.classify.ui;

import com.jalmelio.wallpaper.part.home.pojo.ClassifyTopLevel;

public interface TopLevelSelectListener {
    void onTopLevelSelected(ClassifyTopLevel.ClassifyTopLevelItem item);
}
