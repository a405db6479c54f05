/*
 * Shows the settings screen and sends taps on its two rows to the about screen or the guide screen
 * through Navigator.
 */
package cn.dalnotor.android.axwifi.ui.other;

import android.view.View;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.navigation.Navigator;
import cn.dalnotor.android.axwifi.ui.base.BaseActivity;

/**
 * 设置：关于与新手引导
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initViews() {
        setContentView(R.layout.activity_settings);
        initToolbar(R.string.menu_setting);
        findViewById(R.id.layout_setting_about).setOnClickListener(this);
        findViewById(R.id.layout_setting_guide).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the about row is checked by id, so any other click opens the guide. A new clickable
        // view would open the guide too unless it gets its own branch.
        if (v.getId() == R.id.layout_setting_about) {
            Navigator.openAbout(this);
        } else {
            Navigator.openGuide(this);
        }
    }
}
