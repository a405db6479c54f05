/*
 * Shows a tap-through guide. Each tap on the image advances page and swaps in the matching guide
 * picture. Tapping past the last picture closes the screen.
 */
package cn.dalnotor.android.axwifi.ui.other;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.ui.base.BaseActivity;
import cn.dalnotor.android.axwifi.ui.base.StatusBarUtils;

public class NewGuideActivity extends BaseActivity implements View.OnClickListener{
	private int page = 1;
	
	private boolean translucentBar = false;
	
	@Override
	public void initViews() {
		applyTheme();
		
		setContentView(R.layout.activity_new_guide);
		
		findViewById(R.id.img_main_help).setOnClickListener(this);
	}

	protected void applyTheme() {
		if(translucentBar) {
			StatusBarUtils.setTranslucent(this, true);
	    	StatusBarUtils.applyTranslucent(this);
		} else {
			// This branch tints the status bar with a parsed color value instead of the theme
			// color.
			StatusBarUtils.setColor(this, Color.parseColor("#00ffffff"));
			StatusBarUtils.setColorWithAlpha(this, Color.parseColor("#00ffffff"), 255);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_main_help:
			// page is incremented before the check. The first tap, from 1 to 2, shows
			// guidelines_2, and the tap that brings page to 4 finishes the activity.
			page++;
			if (page == 1) {
				((ImageView)findViewById(R.id.img_main_help)).setImageResource(R.mipmap.guidelines_1);
			} else if(page ==  2) {
				((ImageView)findViewById(R.id.img_main_help)).setImageResource(R.mipmap.guidelines_2);
			} else if(page == 3) {
				((ImageView)findViewById(R.id.img_main_help)).setImageResource(R.mipmap.guidelines_3);
			} else {
				finish();
			}
			break;
		}
	}

}
