/*
 * Takes a phone number from the user, checks it, and hands it to RegistrationActivity. When the
 * intent extra "isFindPassword" is "1", a well-formed number goes straight on. Otherwise
 * CheckMobileValidateTask asks the server about the number, and only a "0000" code with result "1"
 * leads on. getCode passes the mode flag and the trimmed number as extras, then finishes this
 * screen, so going back from registration does not return here.
 */
package com.obdania.moblie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.CheckMobileBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CheckMobileValidateTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.umeng.analytics.MobclickAgent;

public class GetPhoneCodeActivity extends Activity {
    private TextView btnNext;
    private EditText phonenum;
    private TextView textTitle;
    /**
     * Trimmed number from the last Next click; getCode reads it, including from the async task
     * callback.
     */
    String textUserName;
    private String isFindPass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone_code);
        phonenum = (EditText) findViewById(R.id.phonenum);
        textTitle = (TextView) findViewById(R.id.title_text);
        btnNext = (TextView) findViewById(R.id.next);
        textTitle.setText(getString(R.string.login_user_text));
        // Overwrites the "" default and may be null when the extra is absent, which the "1".equals
        // check treats as registration mode.
        isFindPass = getIntent().getStringExtra("isFindPassword");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Trimming keeps surrounding spaces from failing the empty and mobile-number
                // checks.
                textUserName = phonenum.getText().toString().trim();
                if (StringHelper.isEmpty(textUserName)) {
                    Manager.getInstance().toastInfo(getString(R.string.login_user_text));
                } else if (StringHelper.isMobileNumber(textUserName)) {
                    // In find-password mode no server check is made, and "1" is forwarded so
                    // RegistrationActivity sees the same mode.
                    if ("1".equals(isFindPass)) {
                        getCode("1");
                    } else {
                        CheckMobileValidateTask mobileValidateTask = new CheckMobileValidateTask(GetPhoneCodeActivity.this, new Callback<CheckMobileBean>() {
                            
                            @Override
                            public void onFinish(CheckMobileBean t) {
                                // A null bean means the task got no usable response and is
                                // reported as a network or server error; a non-"0000" code shows
                                // the server's own message instead.
                                if (t != null) {
                                    String code = t.getCode();
                                    String result = t.getResult();
                                    String msg = t.getMsg();
                                    if ("0000".equals(code) ) {
                                        if ("1".equals(result)) {//0 手机号已经注册， 1 没注册
                                            // Passes "" rather than "1" so the next screen runs in
                                            // registration mode.
                                            getCode("");
                                        } else {
                                            Manager.getInstance().toastInfo("输入的手机号码已经注册，请输入新的手机号码！");
                                        }
                                    } else {
                                        Manager.getInstance().toastInfo(msg);
                                    }
                                } else {
                                    CommonUtil.internetServerError(GetPhoneCodeActivity.this);
                                }
                            }
                        });
                        // The number is the task's only parameter.
                        mobileValidateTask.execute(new String[] {textUserName});
                    }
                    
                } else {
                    Manager.getInstance().toastInfo(getString(R.string.login_user_error));
                }
            }
        });
    }
    
    private void getCode(String isFindpass) {
        Intent intent = new Intent();
        intent.putExtra("isFindPassword",isFindpass);
        intent.putExtra("telephone", textUserName);
        intent.setClass(GetPhoneCodeActivity.this, RegistrationActivity.class);
        GetPhoneCodeActivity.this.startActivity(intent);
        // Finishing after startActivity removes this screen from the back stack.
        GetPhoneCodeActivity.this.finish();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so each start pairs with an end
        // for the duration count.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);          //统计时长
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen"); 
        MobclickAgent.onPause(this);
    }
}
