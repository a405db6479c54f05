/*
 * Shows the app's about screen. initViews tints the status bar, inflates the layout and sets up a
 * toolbar whose back icon finishes the activity. It then colors the app name and icon background
 * from the current theme and fills in the version text. All colors come from ThemeUtils, so the
 * screen follows whichever theme is active when it opens.
 */
package cn.dalnotor.android.axwifi.ui.other;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.common.utils.DeviceInfo;
import cn.dalnotor.android.axwifi.ui.base.BaseActivity;
import cn.dalnotor.android.axwifi.ui.base.StatusBarUtils;
import cn.dalnotor.android.axwifi.ui.theme.ThemeUtils;

public class AboutActivity extends BaseActivity{
	
	/**
	 * 顶部栏
	 */
	private Toolbar toolbar;
	
	/**
	 * Never set to true within this class, so applyTheme takes the solid-color branch.
	 */
	private boolean translucentBar = false;
	
	@Override
	public void initViews() {
		applyTheme();
		setContentView(R.layout.activity_about);
		
		setTitle(getResources().getString(R.string.menu_about));

        toolbar = (Toolbar) findViewById(R.id.toolbar);// 新的顶部栏
        // The toolbar is optional in the layout; if it is absent the toolbar setup is skipped and
        // only the title set above applies.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(ThemeUtils.getThemeColor());

            toolbar.setNavigationIcon(R.mipmap.icon_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        
        ((TextView)findViewById(R.id.txt_about_app_name)).setTextColor(ThemeUtils.getThemeColor());
        
        findViewById(R.id.layout_about_icon_bg).setBackgroundResource(ThemeUtils.getIconBackground());
        
        showVersion();
	}

	protected void applyTheme() {
		if(translucentBar) {
			StatusBarUtils.setTranslucent(this, true);
	    	StatusBarUtils.applyTranslucent(this);
		} else {
			StatusBarUtils.setColor(this, ThemeUtils.getThemeColor());
			StatusBarUtils.setColorWithAlpha(this, ThemeUtils.getThemeColor(), 0);
		}
	}
	
	private void showVersion() {
		// The about_version string is used as a format pattern, and the version name from
		// DeviceInfo fills its placeholder.
		String version = String.format(getResources().getString(R.string.about_version), DeviceInfo.getVersionName());
		((TextView)findViewById(R.id.txt_about_version)).setText(version);
	}
}
