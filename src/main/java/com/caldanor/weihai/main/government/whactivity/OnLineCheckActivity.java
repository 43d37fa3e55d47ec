/*
 * Collects and validates applicant details for an online service item, then hands them to the
 * upload screen. onCreate reads the item name and id from the launching intent, initView binds the
 * form and shows the name as the title, and initData prefills the ID number, name and phone from
 * the user info held by MyApplication. A radio group toggles an extra bottom section: checking the
 * no button shows it and makes a second person's ID number and name required. Pressing the write
 * button runs the checks in onClick, and only when all of them pass does it start
 * OnlineUploadActivity with the entered values plus the item id and name.
 */
package com.caldanor.weihai.main.government.whactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.utils.StringUtils;
import com.caldanor.weihai.base.utils.ToastUtil;

import java.util.Locale;

public class OnLineCheckActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_online_back;
    private TextView title_name;
    private EditText name_others;
    private LinearLayout ll_bottom;
    private TextView tv_write_evaluate;
    private RadioGroup radioGroup;
    private RadioButton yesRadioButton, noRadioButton;
    private EditText number;
    private EditText user_name;
    private EditText phone_num;
    private EditText number_others;
    private String title;
    private String item_id;
    private RelativeLayout card_num;
    private RelativeLayout phone_num_layou;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinecheck_evaluate);
        // Both extras are kept in fields and passed on unchanged to the next screen in onClick.
        title = getIntent().getStringExtra("item_name");
        item_id = getIntent().getStringExtra("item_id");
        // initView must run before initData, because initData writes into the EditText fields that
        // initView looks up.
        initView();
        initData();


    }

    private void initView() {
        number = (EditText) findViewById(R.id.number);
        phone_num = (EditText) findViewById(R.id.phone_num);
        card_num = (RelativeLayout) findViewById(R.id.card_num);

        user_name = (EditText) findViewById(R.id.user_name);
        title_name = (TextView) findViewById(R.id.title);
        number_others = (EditText) findViewById(R.id.number_others);
        name_others = (EditText) findViewById(R.id.name_others);
        phone_num_layou = (RelativeLayout) findViewById(R.id.phone_num_layou);

        iv_online_back = (ImageView) findViewById(R.id.iv_onlinc_back);
        iv_online_back.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_online);
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        yesRadioButton = (RadioButton) findViewById(R.id.rb_online_yes);
        noRadioButton = (RadioButton) findViewById(R.id.rb_online_no);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_onlinecheck_bottom);
        tv_write_evaluate = (TextView) findViewById(R.id.tv_write_evaluate);
        tv_write_evaluate.setOnClickListener(this);
        title_name.setText(title);
    }

    private void initData() {
        // Each field is filled only when the stored value is non-empty, so a missing value leaves
        // whatever the layout supplies.
        if (!TextUtils.isEmpty(MyApplication.get().getUserInfoIdCard())) {
            number.setText(MyApplication.get().getUserInfoIdCard());
        }
        if (!TextUtils.isEmpty(MyApplication.get().getUserInfoName())) {
            user_name.setText(MyApplication.get().getUserInfoName());
        }
        if (!TextUtils.isEmpty(MyApplication.get().getUserInfoPhone())) {
            phone_num.setText(MyApplication.get().getUserInfoPhone());
        }
    }

    /**
     * The bottom section's visibility follows the checked button: yes hides it and no shows it,
     * while any other id changes nothing.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_online_yes:
                    ll_bottom.setVisibility(View.GONE);
                    break;
                case R.id.rb_online_no:
                    ll_bottom.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_onlinc_back:
                finish();
                break;
            case R.id.tv_write_evaluate:
                Log.d("appdebug", "身份证号码---" + number.getText());
                Log.d("appdebug", "电话号码---" + phone_num.getText());
                // The checks run in a fixed order and stop at the first failure with a toast:
                // first the second-person fields (only when no is checked), then the person's own
                // ID number, name, phone presence and phone format.
                String str_idcard = number.getText().toString().trim();
                if (noRadioButton.isChecked()) {

                    String numberother = number_others.getText().toString().trim();

                    // An empty second-person ID number is rejected first. Otherwise the number is
                    // lower-cased with Locale.US before validation, so the result does not depend
                    // on device casing rules such as Turkish.
                    if (numberother.equals("")) {
                        Toast.makeText(OnLineCheckActivity.this, "未填写申请人证件编号", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        String idcardother = StringUtils.IDCardValidate(numberother.toLowerCase(Locale.US));

                        // IDCardValidate returns text: an empty result counts as valid, and
                        // anything else is the message shown to the user.
                        if (!"".equals(idcardother)) {
                            ToastUtil.showShortToast(OnLineCheckActivity.this, idcardother);
                            return;
                        } else {
                            if (name_others.getText().toString().trim().equals("")) {
                                Toast.makeText(OnLineCheckActivity.this, "未填写申请人姓名", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                }
                // The emptiness test reads the untrimmed field, while validation in the next step
                // uses the trimmed str_idcard copy.
                if (number.getText().toString().equals("")) {
                    Toast.makeText(OnLineCheckActivity.this, "未填写证件编号", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    String errormsg = StringUtils.IDCardValidate(str_idcard.toLowerCase(Locale.US));
                    if ("".equals(errormsg)) {
                        if (user_name.getText().toString().equals("")) {
                            Toast.makeText(OnLineCheckActivity.this, "未填写姓名", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            if (phone_num.getText().toString().equals("")) {
                                Toast.makeText(OnLineCheckActivity.this, "未填写联系电话", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                // Presence is checked on the raw text, but the mobile format check
                                // uses the trimmed text.
                                if (!StringUtils.isMobile(phone_num.getText().toString().trim())) {
                                    Toast.makeText(OnLineCheckActivity.this, "请填写正确手机号", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                    } else {
                        ToastUtil.showShortToast(OnLineCheckActivity.this, errormsg);
                        return;
                    }
                }
                // This is reached only when every check has passed; the person's own values are
                // sent untrimmed, exactly as entered.
                Intent intent = new Intent(this, OnlineUploadActivity.class);
                intent.putExtra("card_id", number.getText().toString());
                intent.putExtra("name", user_name.getText().toString());
                intent.putExtra("phone", phone_num.getText().toString());
                // With no checked, bottom_type is "0" and the bottom card and name come from the
                // trimmed second-person fields. Otherwise bottom_type is "1" and they repeat the
                // person's own ID number and name.
                intent.putExtra("bottom_type", noRadioButton.isChecked() ? "0" : "1");
                intent.putExtra("bottom_card", noRadioButton.isChecked() ? number_others.getText().toString().trim() : number.getText().toString());
                intent.putExtra("bottom_name", noRadioButton.isChecked() ? name_others.getText().toString().trim() : user_name.getText().toString());
                intent.putExtra("item_id", item_id);
                intent.putExtra("item_name", title);
                startActivity(intent);
        }
    }
}
