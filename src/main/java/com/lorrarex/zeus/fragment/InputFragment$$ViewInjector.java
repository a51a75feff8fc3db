package com.lorrarex.zeus.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.widget.PercentRelativeLayout;

/**
 * Binds InputFragment's view fields to fragment_input's views by id.
 */
public class InputFragment$$ViewInjector<T extends InputFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.inputEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edittext_input, "field 'inputEdit'"), R.id.edittext_input, "field 'inputEdit'");
        target.generateButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.button_generate, "field 'generateButton'"), R.id.button_generate, "field 'generateButton'");
        target.tipText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_tip, "field 'tipText'"), R.id.textview_tip, "field 'tipText'");
        target.countText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_count, "field 'countText'"), R.id.textview_count, "field 'countText'");
        target.percentLayout = (PercentRelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_percent, "field 'percentLayout'"), R.id.layout_percent, "field 'percentLayout'");
        target.countLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_count_label, "field 'countLabel'"), R.id.textview_count_label, "field 'countLabel'");
        target.hintsButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.button_hints, "field 'hintsButton'"), R.id.button_hints, "field 'hintsButton'");
        target.appWallButton = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_clear, "field 'appWallButton'"), R.id.textview_clear, "field 'appWallButton'");
        target.appWallEntry = (Button) finder.castView((View) finder.findRequiredView(source, R.id.button_app_wall_entry, "field 'appWallEntry'"), R.id.button_app_wall_entry, "field 'appWallEntry'");
        target.hintView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_hint, "field 'hintView'"), R.id.textview_hint, "field 'hintView'");
        target.updateTipText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_update_tip, "field 'updateTipText'"), R.id.textview_update_tip, "field 'updateTipText'");
    }

    @Override
    public void reset(T target) {
        target.inputEdit = null;
        target.generateButton = null;
        target.tipText = null;
        target.countText = null;
        target.percentLayout = null;
        target.countLabel = null;
        target.hintsButton = null;
        target.appWallButton = null;
        target.appWallEntry = null;
        target.hintView = null;
        target.updateTipText = null;
    }
}
