/*
 * Connects BindWechatFragment's view fields to widgets in its inflated layout: inject looks up
 * each of thirteen ids in the source and casts the result to the field's type, and reset sets the
 * same thirteen fields back to null. The fragment calls ButterKnife.inject right after inflating
 * fragment_bind_wechat and ButterKnife.reset in onDestroyView, so the fields hold views only
 * between those calls. Any code that can run after reset, such as a posted callback, has to check
 * them for null.
 */
package com.lorrarex.zeus.fragment;

import butterknife.ButterKnife;

import com.lorrarex.zeus.R;

/**
 * Inject variables in BindWechatFragment to related UI widgets.
 */
public class BindWechatFragment$$ViewInjector<T extends BindWechatFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.textViewWechatTitle = finder.castView(finder.findRequiredView(source, R.id.textview_wechat_title, "field 'textViewWechatTitle'"), R.id.textview_wechat_title, "field 'textViewWechatTitle'");
        target.imageViewChangeName = finder.castView(finder.findRequiredView(source, R.id.imageview_change_name, "field 'imageViewChangeName'"), R.id.imageview_change_name, "field 'imageViewChangeName'");
        target.relativeLayoutDirectorOutside = finder.castView(finder.findRequiredView(source, R.id.relativelayout_director_outside, "field 'relativeLayoutDirectorOutside'"), R.id.relativelayout_director_outside, "field 'relativeLayoutDirectorOutside'");
        target.textviewCnDirectorTip = finder.castView(finder.findRequiredView(source, R.id.textview_cn_director_tip, "field 'textviewCnDirectorTip'"), R.id.textview_cn_director_tip, "field 'textviewCnDirectorTip'");
        target.textviewCnDirectorName = finder.castView(finder.findRequiredView(source, R.id.textview_cn_director_name, "field 'textviewCnDirectorName'"), R.id.textview_cn_director_name, "field 'textviewCnDirectorName'");
        target.textviewEnDirectorName = finder.castView(finder.findRequiredView(source, R.id.textview_en_director_name, "field 'textviewEnDirectorName'"), R.id.textview_en_director_name, "field 'textviewEnDirectorName'");
        target.textviewCnDirectorTipOutside = finder.castView(finder.findRequiredView(source, R.id.textview_cn_director_tip_outside, "field 'textviewCnDirectorTipOutside'"), R.id.textview_cn_director_tip_outside, "field 'textviewCnDirectorTipOutside'");
        target.textviewCnDirectorNameOutside = finder.castView(finder.findRequiredView(source, R.id.textview_cn_director_name_outside, "field 'textviewCnDirectorNameOutside'"), R.id.textview_cn_director_name_outside, "field 'textviewCnDirectorNameOutside'");
        target.textviewEnDirectorNameOutside = finder.castView(finder.findRequiredView(source, R.id.textview_en_director_name_outside, "field 'textviewEnDirectorNameOutside'"), R.id.textview_en_director_name_outside, "field 'textviewEnDirectorNameOutside'");
        target.imageViewBind = finder.castView(finder.findRequiredView(source, R.id.imageview_wechat_bind, "field 'imageViewBind'"), R.id.imageview_wechat_bind, "field 'imageViewBind'");
        // castView throws if the found view is not of the field's type, so view_new_year_bg must
        // be a NewYearView.
        target.viewNewYearBg = finder.castView(finder.findRequiredView(source, R.id.view_new_year_bg, "field 'viewNewYearBg'"), R.id.view_new_year_bg, "field 'viewNewYearBg'");
        // The fragment's showAppWallButton checks this field for null because reset can run before
        // its posted callback does.
        target.buttonAppWall = finder.castView(finder.findRequiredView(source, R.id.button_app_wall, "field 'buttonAppWall'"), R.id.button_app_wall, "field 'buttonAppWall'");
        target.imageviewClose = finder.castView(finder.findRequiredView(source, R.id.imageview_close, "field 'imageviewClose'"), R.id.imageview_close, "field 'imageviewClose'");
    }

    @Override
    public void reset(T target) {
        target.textViewWechatTitle = null;
        target.imageViewChangeName = null;
        target.relativeLayoutDirectorOutside = null;
        target.textviewCnDirectorTip = null;
        target.textviewCnDirectorName = null;
        target.textviewEnDirectorName = null;
        target.textviewCnDirectorTipOutside = null;
        target.textviewCnDirectorNameOutside = null;
        target.textviewEnDirectorNameOutside = null;
        target.imageViewBind = null;
        target.viewNewYearBg = null;
        target.buttonAppWall = null;
        target.imageviewClose = null;
    }
}
