/*
 * Maps inflated views to generated data-binding classes for a single layout,
 * layout_pricing_callout, and a() lists the data-binding library's base-adapter mapper as one
 * further mapper. The SparseIntArray filled once in the static block ties that layout to case 1,
 * which b() uses to choose how to build the binding.
 */
package com.gartalor.mobile;

import F0.b_2;
import F0.c_2;
import F0.e_2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ea.LayoutPricingCalloutBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends b_2 {
  public static final SparseIntArray layoutIds;

  static {
    SparseIntArray sparseIntArray = new SparseIntArray(1);
    layoutIds = sparseIntArray;
    sparseIntArray.put(R.layout.layout_pricing_callout, 1);
  }

  @Override
  public final List<b_2> a() {
    ArrayList<b_2> result = new ArrayList<b_2>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final e_2 b(c_2 component, View view) {
    // The key is the layout resource itself, not anything read from view, so with the table as
    // filled in the static block this yields 1 and each call goes to case 1; a missing key would
    // give 0 and return null.
    int localizedLayoutId = layoutIds.get(R.layout.layout_pricing_callout);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only the tag with the _0 suffix is accepted, and any other tag is rejected before
          // child views are cast.
          if (!"layout/layout_pricing_callout_0".equals(tag)) {
            throw new IllegalArgumentException("The tag for layout_pricing_callout is invalid. Received: " + tag);
          }
          Object[] bindings = new Object[5];
          // Slots 0 to 4 of bindings are cast right after this call to the root RelativeLayout, an
          // ImageView and three TextViews, so the length of 5 covers exactly those indices.
          e_2.e(view, bindings, LayoutPricingCalloutBinding.viewsWithIds, true);
          ImageView imageView = (ImageView) bindings[1];
          RelativeLayout layout = (RelativeLayout) bindings[0];
          TextView textView3 = (TextView) bindings[3];
          TextView textView2 = (TextView) bindings[2];
          TextView textView4 = (TextView) bindings[4];
          LayoutPricingCalloutBinding binding = new LayoutPricingCalloutBinding(component, view, layout, textView3, textView2, textView4);
          binding.dirtyFlags = -1L;
          binding.rootLayout.setTag(null);
          // register the binding on the root view
          view.setTag(2131296629, binding);
          synchronized (binding) {
            binding.dirtyFlags = 1L;
          }
          binding.f();
          return binding;
        }
      }
    }
    return null;
  }
}
