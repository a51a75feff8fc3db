/*
 * Binds the four views that InputLoadFFmpegFragment uses for its download panel and clears them
 * again. inject looks each one up by id, casts it and stores it in the target's field; reset sets
 * those fields back to null.
 */
package com.lorrarex.zeus.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lorrarex.zeus.R;

public class InputLoadFFmpegFragment$$ViewInjector<T extends InputLoadFFmpegFragment> extends InputFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent injector binds its own fields first, then this one binds the four download-panel
    // views.
    super.inject(finder, target, source);

    View view;
    // findRequiredView throws if the id is absent; the quoted field name is used in that error
    // message.
    view = finder.findRequiredView(source, R.id.relativelayout_load_ffmpeg, "field 'loadLayout'");
    target.loadLayout = finder.castView(view, R.id.relativelayout_load_ffmpeg, "field 'loadLayout'");
    view = finder.findRequiredView(source, R.id.imageview_cancel_download, "field 'cancelImage'");
    target.cancelImage = finder.castView(view, R.id.imageview_cancel_download, "field 'cancelImage'");
    view = finder.findRequiredView(source, R.id.textview_load_ffmpeg_per, "field 'loadTipText'");
    target.loadTipText = finder.castView(view, R.id.textview_load_ffmpeg_per, "field 'loadTipText'");
    view = finder.findRequiredView(source, R.id.relativelayout_cancel_download, "field 'cancelLayout'");
    target.cancelLayout = finder.castView(view, R.id.relativelayout_cancel_download, "field 'cancelLayout'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Runs through ButterKnife.reset in onDestroyView, so the fragment holds no references to a
    // destroyed view tree.
    target.loadLayout = null;
    target.cancelImage = null;
    target.loadTipText = null;
    target.cancelLayout = null;
  }
}
