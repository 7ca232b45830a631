/*
 * A layout id is first turned into a local code through layoutIds, and a zero code means the
 * layout is not handled, so null is returned. For a handled layout, the root view's tag must equal
 * the expected tag string, or an exception is thrown. collectDependencies returns the base
 * adapters mapper as the one dependency. Tag-to-layout and BR-id-to-name lookups live in nested
 * holder classes whose static tables load on first use.
 */
package com.jalmelio.wallpaper;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Binds only web_activity and delegates the rest to the base adapters mapper.
 */
public class WallpaperDataBinderMapper extends androidx.databinding.DataBinderMapper {
  private static final int LAYOUT_WEBACTIVITY = 1;

  public WallpaperDataBinderMapper() {
  }
  private static final SparseIntArray layoutIds = new SparseIntArray(1);
  static {
    layoutIds.put(com.jalmelio.wallpaper.R.layout.web_activity, LAYOUT_WEBACTIVITY);
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for unknown ids, which is why the check is > 0 and local codes
    // start at 1.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_WEBACTIVITY: {
          // The tag has the form "layout/<name>_0"; any other tag on a view from web_activity is
          // rejected rather than ignored.
          if ("layout/web_activity_0".equals(tag)) {
            return new com.jalmelio.wallpaper.databinding.WebActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for web_activity is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // No layout here is bound from several root views, so after the tag check this returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new java.lang.RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null or unknown tags give 0.
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0, which maps to "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);
    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);
    static {
      sKeys.put("layout/web_activity_0", com.jalmelio.wallpaper.R.layout.web_activity);
    }
  }
}
