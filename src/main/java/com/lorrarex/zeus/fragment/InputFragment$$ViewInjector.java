/*
 * ButterKnife binder for InputFragment: inject looks up each view by id in the inflated layout,
 * casts it to the field's type and stores it; reset sets the same fields back to null. The fields
 * must not be private, since this class assigns them from the same package.
 */
package com.lorrarex.zeus.fragment;

import butterknife.ButterKnife;

import com.lorrarex.zeus.R;

/**
 * Binds InputFragment's view fields to fragment_input's views by id.
 */
public class InputFragment$$ViewInjector<T extends InputFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is absent from the
        // layout, so a removed view shows up at bind time rather than as a later null.
        target.inputEdit = finder.castView(finder.findRequiredView(source, R.id.edittext_input, "field 'inputEdit'"), R.id.edittext_input, "field 'inputEdit'");
        target.generateButton = finder.castView(finder.findRequiredView(source, R.id.button_generate, "field 'generateButton'"), R.id.button_generate, "field 'generateButton'");
        target.tipText = finder.castView(finder.findRequiredView(source, R.id.textview_tip, "field 'tipText'"), R.id.textview_tip, "field 'tipText'");
        target.countText = finder.castView(finder.findRequiredView(source, R.id.textview_count, "field 'countText'"), R.id.textview_count, "field 'countText'");
        target.percentLayout = finder.castView(finder.findRequiredView(source, R.id.layout_percent, "field 'percentLayout'"), R.id.layout_percent, "field 'percentLayout'");
        target.countLabel = finder.castView(finder.findRequiredView(source, R.id.textview_count_label, "field 'countLabel'"), R.id.textview_count_label, "field 'countLabel'");
        target.hintsButton = finder.castView(finder.findRequiredView(source, R.id.button_hints, "field 'hintsButton'"), R.id.button_hints, "field 'hintsButton'");
        target.clearText = finder.castView(finder.findRequiredView(source, R.id.textview_clear, "field 'clearText'"), R.id.textview_clear, "field 'clearText'");
        target.appWallEntry = finder.castView(finder.findRequiredView(source, R.id.button_app_wall_entry, "field 'appWallEntry'"), R.id.button_app_wall_entry, "field 'appWallEntry'");
        target.hintView = finder.castView(finder.findRequiredView(source, R.id.textview_hint, "field 'hintView'"), R.id.textview_hint, "field 'hintView'");
        target.updateTipText = finder.castView(finder.findRequiredView(source, R.id.textview_update_tip, "field 'updateTipText'"), R.id.textview_update_tip, "field 'updateTipText'");
    }

    @Override
    public void reset(T target) {
        // Drops every view reference inject made, so no view outlives the binding through these
        // fields; a field added in inject needs its null here too.
        target.inputEdit = null;
        target.generateButton = null;
        target.tipText = null;
        target.countText = null;
        target.percentLayout = null;
        target.countLabel = null;
        target.hintsButton = null;
        target.clearText = null;
        target.appWallEntry = null;
        target.hintView = null;
        target.updateTipText = null;
    }
}
