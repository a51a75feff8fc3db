/*
 * Binds GuideFragment's pager and page indicator from the inflated view by id. reset sets both
 * fields back to null.
 */
package com.lorrarex.zeus.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.zeus.R;

public class GuideFragment$$ViewInjector<T extends com.lorrarex.zeus.fragment.GuideFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent. castView then
    // converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.viewpager_guide, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager_guide, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
    target.indicator = null;
  }
}
