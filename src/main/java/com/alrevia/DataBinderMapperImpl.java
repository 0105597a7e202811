/*
 * Maps the three layouts of this module to their generated binding classes for the data binding
 * framework, and maps layout tags back to layout ids. A layout it does not know yields null or 0,
 * and collectDependencies lists the base adapters mapper so that the framework can look for other
 * layouts there.
 */
package com.alrevia;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.market20282.R;

import binding.ActivityDisclaimerBinding;
import binding.ActivityMainBinding;
import binding.AppDetailsBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Values 1 to 3 are local indexes for the switch below; SparseIntArray.get returns 0 for a
   * missing key, and the > 0 checks treat that as a layout this mapper does not handle.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(3);

  static {
    layoutIds.put(R.layout.activity_disclaimer, 1);
    layoutIds.put(R.layout.activity_main, 2);
    layoutIds.put(R.layout.app_details_layout, 3);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view of an inflated layout carries a tag of the form layout/<name>_0; a different
      // tag on a known layout is rejected with an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_disclaimer_0".equals(tag)) {
            return new ActivityDisclaimerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_disclaimer is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/app_details_layout_0".equals(tag)) {
            return new AppDetailsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for app_details_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here has several root views, so this switch has no cases and even a known layout
      // yields null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Inverse of the tag check above: a known tag gives its layout id, and a null or unknown tag
    // gives 0.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/activity_disclaimer_0": return R.layout.activity_disclaimer;
      case "layout/activity_main_0": return R.layout.activity_main;
      case "layout/app_details_layout_0": return R.layout.app_details_layout;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No layout declares variables, so BR holds only "_all" (id 0).
    return localId == 0 ? "_all" : null;
  }
}
