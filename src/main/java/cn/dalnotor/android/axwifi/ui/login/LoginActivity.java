/*
 * Login screen that reads a name and password and rejects empty input with a toast. It then hands
 * both to the login presenter and closes itself once the presenter reports success.
 */
package cn.dalnotor.android.axwifi.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.dalnotor.android.axwifi.R;
import cn.dalnotor.android.axwifi.common.listener.Callback;
import cn.dalnotor.android.axwifi.common.utils.ToastUtils;
import cn.dalnotor.android.axwifi.ui.base.BaseActivity;
import cn.dalnotor.android.axwifi.ui.login.presenter.LoginPresenter;
import cn.dalnotor.android.axwifi.ui.login.presenter.impl.LoginPresenterImpl;
import cn.dalnotor.android.axwifi.ui.theme.ThemeUtils;

/**
 * 登录：用户名、密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameInput, passwordInput;
    private LoginPresenter presenter;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_login);
        initToolbar(R.string.login);
        nameInput = (EditText) findViewById(R.id.edt_login_name);
        passwordInput = (EditText) findViewById(R.id.edt_login_password);
        findViewById(R.id.btn_login).setBackgroundResource(ThemeUtils.getButtonBackground());
        findViewById(R.id.btn_login).setOnClickListener(this);
        presenter = new LoginPresenterImpl(this, null);
    }

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // If either field is empty the method stops here, so no request is sent for incomplete
        // input.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            ToastUtils.showToastById(R.string.login_empty);
            return;
        }
        // The callback runs only after a successful login, and the presenter posts it to the main
        // thread, so the toast and finish() can be called directly inside it.
        presenter.login(name, password, new Callback() {
            @Override
            public void onComplete() {
                // The success toast is shown first, then finish() closes this screen.
                ToastUtils.showToastById(R.string.login_success);
                finish();
            }
        });
    }
}
