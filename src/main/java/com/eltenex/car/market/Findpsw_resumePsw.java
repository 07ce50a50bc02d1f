/*
 * Final step of password recovery: reads the phone number and check code from the "tel" and "code"
 * extras, takes a new password typed twice and submits all three to the reset service. PostDo
 * validates the entries and calls the service off the main thread. onPostExecute sends the user to
 * login on success, or keeps them here with a retry toast.
 */
package com.eltenex.car.market;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;
import com.eltenex.car.application.MyApplication;
import com.eltenex.car.common.ConstantUtils;
import com.eltenex.car.common.NetworkProgressUtils;

import java.util.HashMap;

public class Findpsw_resumePsw extends BaseActivity {

    Button bt_next;
    EditText et_newpsw, et_resumepsw;
    String checkcode, telphone;
    Intent intent;

    private MyApplication application;
    private NetworkProgressUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.findpsw_resumepsw);
        application = this.mApp;
        intent = getIntent();
        telphone = intent.getStringExtra("tel"); // 获取手机号
        checkcode = intent.getStringExtra("code");// 获取验证码
        utils = NetworkProgressUtils.getInstance();
        TextView tv_tel = (TextView) findViewById(R.id.tv_tel);
        et_newpsw = (EditText) findViewById(R.id.et_newpsw);
        et_resumepsw = (EditText) findViewById(R.id.et_resumepsw);
        bt_next = (Button) findViewById(R.id.bt_next);
        tv_tel.setText(telphone);
    }

    /**
     * Click handler for both the back text and the submit button, picked by view id.
     */
    public void nextDo(View v) {
        // 返回验证码页面
        int id = v.getId();
        if (id == R.id.tv_back) {
            Intent intent = new Intent(this, Identity_Code_Activity.class);
            // The "pswget" extra of 1 is sent only on this path, not by the back key in onKeyDown.
            intent.putExtra("pswget", 1);
            startActivity(intent);
            finish();
        }

        // 提交输入的密码，跳到登录界面
        if (id == R.id.bt_next) {
			/*
			 * 强制隐藏输入法
			 */
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard from the focused view before starting the request.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            imm.showSoftInput(bt_next, InputMethodManager.SHOW_FORCED);

            new PostDo().execute();


        }

    }

    private class PostDo extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // A "pass" entry is added only when both fields match after trimming and are at least
            // six characters. "abc123" twice passes; "abc12" twice adds nothing, and no mismatch
            // toast is shown.
            HashMap<String, String> posts = new HashMap<String, String>();
            String p1 = et_resumepsw.getText().toString().trim();
            String p2 = et_newpsw.getText().toString().trim();
            if (p1.equals(p2)) {
                if (p1.length() >= 6) {
                    posts.put("pass", p2);

                }

            } else {
                // Toast 只能在主线程中显示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Findpsw_resumePsw.this, "两次密码不一致", Toast.LENGTH_LONG).show();
                    }
                });

            }
            // Without a password the task returns null, and onPostExecute shows the retry toast.
            if (!posts.containsKey("pass")) {
                return null;
            }
            // Phone and check code are sent only when their extras were present.
            if (telphone != null) {
                posts.put("telphone", telphone);
            }
            if (checkcode != null) {
                posts.put("checkcode", checkcode);
            }
            Log.e("Findpsw_resumePsw", "打印值pass：******");
            Log.e("Findpsw_resumePsw", "打印值telphone：" + telphone);
            Log.e("Findpsw_resumePsw", "打印值checkcode：******");


            // Service method name index 83, paired with the GetDealerPassInfoThree operation.
            Object o = utils.getWebservicesByData("http://www.carmarket.example/",
                    ConstantUtils.ALL_METHROD_NAME.get(83),
                    "http://www.carmarket.example/" + ConstantUtils.ALL_METHROD_NAME.get(83),
                    "http://app.carmarket.example/AppService.asmx?op=GetDealerPassInfoThree", posts);
            return o == null ? null : o.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success is taken from the response text containing the reset-confirmation literal,
            // not from a status code.
            if (result != null && result.indexOf("密码重置成功") >= 0) {
                Toast.makeText(Findpsw_resumePsw.this, "重置密码成功", Toast.LENGTH_LONG).show();
                // Marks the reset as finished on the application object before opening login.
                application.setFinishpsw(true);
                // 跳转到登录页面
                Intent intent = new Intent(Findpsw_resumePsw.this, LoginAndRegistActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(Findpsw_resumePsw.this, "请稍后再试", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the check-code screen without the "pswget" extra.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, Identity_Code_Activity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }
}
