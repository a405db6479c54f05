/*
 * Base for screens. onCreate calls the subclass's initViews right after the platform setup.
 * initToolbar gives a screen a theme-coloured status bar and a toolbar whose back icon finishes
 * the Activity.
 */
package cn.dalnotor.android.axwifi.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.ui.theme.ThemeUtils;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must set the content view before it calls initToolbar, because initToolbar
        // looks up R.id.toolbar and uses it without a null check.
        initViews();
    }

    public abstract void initViews();

    /**
     * 主题色的状态栏和带返回按钮的顶部栏
     */
    protected void initToolbar(int titleId) {
        StatusBarUtils.setColor(this, ThemeUtils.getThemeColor());
        // Set before setSupportActionBar so the toolbar shows this title once it becomes the
        // action bar.
        setTitle(titleId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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
}
