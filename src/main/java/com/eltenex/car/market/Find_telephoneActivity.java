/*
 * First step of password recovery: takes an 11-digit mobile number, checks its format and passes
 * it to Identity_Code_Activity. The back button and the back key both return to
 * LoginAndRegistActivity and finish this screen.
 */
package com.eltenex.car.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Find_telephoneActivity extends BaseActivity {


    EditText et_getTel;
    Button bt_nextIdentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.findpsw_telephone);

        et_getTel = (EditText) findViewById(R.id.et_getTel);
        bt_nextIdentity = (Button) findViewById(R.id.bt_nextIdentity);

        Button leftButton = (Button) findViewById(R.id.leftButton);

        // 返回登录页面
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(Find_telephoneActivity.this, LoginAndRegistActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 跳转输入身份验证码的页面
        bt_nextIdentity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The number is trimmed before checking, so surrounding spaces are allowed.
                final String ss = et_getTel.getText().toString().trim();

                Intent intent = new Intent(Find_telephoneActivity.this, Identity_Code_Activity.class);

                // The pattern takes 11 digits starting 13, 15, 18 or 17 plus any digit, or
                // 145/147. "13812345678" passes; "12812345678" or a 10-digit entry shows the toast
                // and stays here.
                if ("".equals(ss) || ss.length() != 11
                        || !ss.matches("^((13[0-9])|(15[0-9])|(18[0-9])|(14[57])|(17[0-9]))\\d{8}$")) {
                    Toast.makeText(Find_telephoneActivity.this, "请输入有效的11位手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The next screen reads the number from the "telephone" extra.
                    intent.putExtra("telephone", ss);
                    startActivity(intent);
                    finish();
                }


            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, including back after it has already opened the login screen
        // and finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, LoginAndRegistActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

}
