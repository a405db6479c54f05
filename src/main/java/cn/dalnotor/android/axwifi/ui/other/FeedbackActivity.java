/*
 * Collects a contact and a feedback message and submits them through FeedbackPresenterImpl, which
 * reports back through onCommitResult. The commit menu item validates both fields, hides the
 * keyboard and caps the message length. The submitting flag blocks repeat taps until validation
 * fails or the result arrives. Focus listeners swap each field's underline for a theme-colored one
 * while that field has focus.
 */
package cn.dalnotor.android.axwifi.ui.other;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.common.utils.ToastUtils;
import cn.dalnotor.android.axwifi.ui.base.BaseActivity;
import cn.dalnotor.android.axwifi.ui.base.StatusBarUtils;
import cn.dalnotor.android.axwifi.ui.theme.ThemeUtils;
import cn.dalnotor.android.axwifi.ui.other.feedback.FeedbackCallback;
import cn.dalnotor.android.axwifi.ui.other.feedback.FeedbackPresenter;
import cn.dalnotor.android.axwifi.ui.other.feedback.impl.FeedbackPresenterImpl;

public class FeedbackActivity extends BaseActivity implements
		FeedbackCallback {
	/**
	 * 顶部栏
	 */
	private Toolbar toolbar;

	private EditText contactInput, contentInput;
	/**
	 * True from a valid commit tap until onCommitResult; while it is set, further commit taps do
	 * nothing.
	 */
	private boolean submitting;
	private FeedbackPresenter presenter;

	/**
	 * The longest message that is sent; longer text is cut to this many characters.
	 */
	private int maxLength = 512;
	
	private boolean translucentBar = false;

	@Override
	public void initViews() {
		applyTheme();
		setContentView(R.layout.activity_feedback);

		setTitle(getResources().getString(R.string.feedback_title));

		toolbar = (Toolbar) findViewById(R.id.toolbar);// 新的顶部栏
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

		contactInput = (EditText) findViewById(R.id.edt_feedback_contact);
		contentInput = (EditText) findViewById(R.id.edt_feedback_content);
		
		contactInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				showContactLine(hasFocus);
			}
		});
		
		contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				showContentLine(hasFocus);
			}
		});
		
		// Created after the inputs exist. This activity implements FeedbackCallback and receives
		// onCommitResult.
		presenter = new FeedbackPresenterImpl(this, this);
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_feedback, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_feedback_commit:
			// The flag is set before validation and cleared again on each failed check, so only a
			// valid form leaves it set.
			if (!submitting) {
				submitting = true;
				// Contact is checked first, so an empty contact shows its own toast even when the
				// message is also empty.
				if (TextUtils.isEmpty(contactInput.getText().toString())) {
					ToastUtils.showToastById(R.string.feedback_contact_not_empty);
					submitting = false;
				} else if (TextUtils.isEmpty(contentInput.getText().toString())) {
					ToastUtils.showToastById(R.string.feedback_not_empty);
					submitting = false;
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(contentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Example: a 600-character message is sent as its first 512 characters. A
					// message of exactly 512 takes the else branch, where substring returns it
					// whole.
					if (contentInput.getText().toString().length() < maxLength) {
						presenter.submit(contentInput.getText().toString(), contactInput.getText().toString());
					} else {
						presenter.submit(contentInput.getText().toString().substring(0,maxLength), contactInput.getText().toString());
					}
				}
			}
			break;
		}
		// Returns the superclass result for every item, including after a commit.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCommitResult(boolean result) {
		// Clearing the flag first allows a retry after a failed submit; a successful submit closes
		// the screen.
		submitting = false;
		if (result) {
			ToastUtils.showToastById(R.string.feedback_commit_success);
			finish();
		} else {
			ToastUtils.showToastById(R.string.feedback_commit_failed);
		}
	}
	
	private void showContactLine(boolean focus) {
		// A focused field shows the selected underline in the current theme color; an unfocused
		// one shows the normal line.
		if(focus) {
			findViewById(R.id.line_normal).setVisibility(View.GONE);
			findViewById(R.id.line_selected).setVisibility(View.VISIBLE);
			findViewById(R.id.line_selected).setBackgroundColor(ThemeUtils.getThemeColor());
		} else {
			findViewById(R.id.line_normal).setVisibility(View.VISIBLE);
			findViewById(R.id.line_selected).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does the same swap for the message field, using the line views whose ids end in _1.
	 */
	private void showContentLine(boolean focus) {
		if(focus) {
			findViewById(R.id.line_normal_1).setVisibility(View.GONE);
			findViewById(R.id.line_selected_1).setVisibility(View.VISIBLE);
			findViewById(R.id.line_selected_1).setBackgroundColor(ThemeUtils.getThemeColor());
		} else {
			findViewById(R.id.line_normal_1).setVisibility(View.VISIBLE);
			findViewById(R.id.line_selected_1).setVisibility(View.GONE);
		}
	}
}
