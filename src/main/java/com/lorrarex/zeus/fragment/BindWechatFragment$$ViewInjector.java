package com.lorrarex.zeus.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.widget.NewYearView;

/**
 * Inject variables in BindWechatFragment to related UI widgets.
 */
public class BindWechatFragment$$ViewInjector<T extends BindWechatFragment> implements ButterKnife.Injector<T> {
    /**
     * Binds each field of the target to its view in source by id. findRequiredView throws, naming
     * the field, when an id is missing, and castView throws when a view has another type.
     * fragment_bind_wechat must therefore hold every id below with a matching view class.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The id, not the field name, decides which view is bound; several ids say outside where
        // the fields say Outsize.
        target.textViewWechatTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_wechat_title, "field 'textViewWechatTitle'"), R.id.textview_wechat_title, "field 'textViewWechatTitle'");
        target.imageViewChangeName = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageview_change_name, "field 'imageViewChangeName'"), R.id.imageview_change_name, "field 'imageViewChangeName'");
        target.relativeLayoutDirectorOutsize = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.relativelayout_director_outside, "field 'relativeLayoutDirectorOutsize'"), R.id.relativelayout_director_outside, "field 'relativeLayoutDirectorOutsize'");
        target.textviewCdirectorTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_cn_director_tip, "field 'textviewCdirectorTip'"), R.id.textview_cn_director_tip, "field 'textviewCdirectorTip'");
        target.textviewCdirectorName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_cn_director_name, "field 'textviewCdirectorName'"), R.id.textview_cn_director_name, "field 'textviewCdirectorName'");
        target.textviewEdirectorName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_en_director_name, "field 'textviewEdirectorName'"), R.id.textview_en_director_name, "field 'textviewEdirectorName'");
        target.textviewCdirectorTipOutsize = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_cn_director_tip_outside, "field 'textviewCdirectorTipOutsize'"), R.id.textview_cn_director_tip_outside, "field 'textviewCdirectorTipOutsize'");
        target.textviewCdirectorNameOutsize = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_cn_director_name_outside, "field 'textviewCdirectorNameOutsize'"), R.id.textview_cn_director_name_outside, "field 'textviewCdirectorNameOutsize'");
        target.textviewEdirectorNameOutsize = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textview_en_director_name_outside, "field 'textviewEdirectorNameOutsize'"), R.id.textview_en_director_name_outside, "field 'textviewEdirectorNameOutsize'");
        target.imageViewBind = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageview_wechat_bind, "field 'imageViewBind'"), R.id.imageview_wechat_bind, "field 'imageViewBind'");
        target.viewNewYearBg = (NewYearView) finder.castView((View) finder.findRequiredView(source, R.id.view_new_year_bg, "field 'viewNewYearBg'"), R.id.view_new_year_bg, "field 'viewNewYearBg'");
        target.buttonAppWall = (Button) finder.castView((View) finder.findRequiredView(source, R.id.button_app_wall, "field 'buttonAppWall'"), R.id.button_app_wall, "field 'buttonAppWall'");
        target.imageviewClose = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageview_close, "field 'imageviewClose'"), R.id.imageview_close, "field 'imageviewClose'");
    }

    /**
     * Runs from ButterKnife.reset in onDestroyView. Afterwards every field is null until inject
     * runs again, so a view field added to the fragment needs a line both here and in inject.
     */
    @Override
    public void reset(T target) {
        target.textViewWechatTitle = null;
        target.imageViewChangeName = null;
        target.relativeLayoutDirectorOutsize = null;
        target.textviewCdirectorTip = null;
        target.textviewCdirectorName = null;
        target.textviewEdirectorName = null;
        target.textviewCdirectorTipOutsize = null;
        target.textviewCdirectorNameOutsize = null;
        target.textviewEdirectorNameOutsize = null;
        target.imageViewBind = null;
        target.viewNewYearBg = null;
        target.buttonAppWall = null;
        target.imageviewClose = null;
    }
}
