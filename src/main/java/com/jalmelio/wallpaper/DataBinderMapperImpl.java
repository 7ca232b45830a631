/*
 * Maps layout resource ids to generated view bindings. The static table turns an app layout id
 * into a local number, and the single-view lookup checks the root view's tag before building the
 * binding for that number. The no-argument method returns a one-element list holding the
 * base-adapters mapper.
 */
package com.jalmelio.wallpaper;

import android.databinding.ViewDataBinding;
import android.databinding.d_2;
import android.databinding.e;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends d_2 {
  /**
   * Ids missing from this table read back as 0, and both lookups answer those with null.
   */
  private static final SparseIntArray layoutIdToBinder = new SparseIntArray(1);
  static {
    layoutIdToBinder.put(com.jalmelio.wallpaper.R.layout.activity_webview, 1);
  }
  
  @Override
  public List<d_2> a() {
    ArrayList<d_2> result = new ArrayList<d_2>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  
  @Override
  public ViewDataBinding a(e bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIdToBinder.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only this exact tag passes, so a tagged view with any other tag throws instead of
          // returning null.
          if("layout/activity_webview_0".equals(tag)) {
            return new com.jalmelio.wallpaper.d.b_2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }
  
  @Override
  public ViewDataBinding a(e bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToBinder.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // With no cases, a registered id still returns null once the first view's tag is found
      // non-null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }
}
