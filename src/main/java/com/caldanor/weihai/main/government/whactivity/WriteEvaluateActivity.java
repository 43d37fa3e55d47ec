/*
 * Lets the user rate a service-guide item and submit a written review. The five radio buttons set
 * level from 5 down to 1 through the group's checked-change listener. The finish button sends
 * level, the typed text, and the item id and name taken from the Intent, but only when the text is
 * not empty. When the reply's total reads "1.0", the screen closes; any other reply shows the
 * server's message and keeps the screen open.
 */
package com.caldanor.weihai.main.government.whactivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.constants.UserInfoConstant;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.StringUtils;
import com.caldanor.weihai.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WriteEvaluateActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_write_title,tv_write_evaluate_finish;
	private ImageView iv_write_back;
	private RadioButton verygoodRadioButton,goodRadioButton,basicRadioButton,badRadioButton,verybadRadioButton;
	private RadioGroup radioGroup;
	private EditText et_write_evaluate_content;
	/**
	 * Sent as star_level. It starts at 5 to match the very-good button that initView clicks, and
	 * the listener updates it on each change.
	 */
	private int level = 5;
	private String itemId;
	private String item_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_evaluate);
		initView();
		initData();
		// Read after initView because they are needed only later, when saveEvaluate builds the
		// request.
		itemId=getIntent().getStringExtra("item_id");
		item_name=getIntent().getStringExtra("item_name");
		Log.d("kingw",item_name );
		Log.d("kingw", itemId);
	}

	private void initView() {
		tv_write_title = (TextView) findViewById(R.id.tv_write_title);
		tv_write_title.setText(UserInfoConstant.ChannelName);
		tv_write_evaluate_finish=(TextView)findViewById(R.id.tv_write_evaluate_finish);
		tv_write_evaluate_finish.setOnClickListener(this);
		iv_write_back = (ImageView) findViewById(R.id.iv_write_back);
		iv_write_back.setOnClickListener(this);
		verygoodRadioButton = (RadioButton) findViewById(R.id.rb_verygood);
		goodRadioButton = (RadioButton) findViewById(R.id.rb_good);
		basicRadioButton = (RadioButton) findViewById(R.id.rb_basegood);
		badRadioButton = (RadioButton) findViewById(R.id.rb_bad);
		verybadRadioButton = (RadioButton) findViewById(R.id.verybad);
		// This runs before the group listener is attached below, so the click checks the button
		// without reaching onCheckedChanged; level already holds the matching 5.
		verygoodRadioButton.performClick();
		et_write_evaluate_content = (EditText) findViewById(R.id.et_write_evaluate_content);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_write_back:
			this.finish();
			break;
		case R.id.tv_write_evaluate_finish:
			// Empty text is rejected with a toast and nothing is sent.
			if (StringUtils.isEmpty(et_write_evaluate_content.getText().toString())) {
				ToastUtil.showShortToast(this, "评价内容不能为空!");
			}else{
				saveEvaluate();
			}

			break;
		default:
			break;
		}
	}
	/**星级评价监听*/
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
		@Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps each button id to a level, from 5 for very good down to 1 for very bad. An id
			// not listed leaves level unchanged.
			switch (checkedId){
				case R.id.rb_verygood:
					level =5;//非常满意
					break;
				case R.id.rb_good:
					 level =4;//满意
					break;
				case R.id.rb_basegood:
					level =3;//基本满意
					break;
				case R.id.rb_bad:
					level =2;//不满意
					break;
				case R.id.verybad:
					level =1;//非常不满意
					break;

				default:
					break;
			}
        }
    };

	/**
	 * 对办事指南评价
	 *
	 */
	private void saveEvaluate() {
		String url="https://whzwfw.sd.gov.cn/wh//c/api.icity/insertGuideEvaluation";
		// evaluate_type is always "3", region_id is a fixed code and dept_name is empty.
		// star_level is level as text, so level 4 is sent as "4".
		Map<String, String> mParams=new HashMap<String, String>();
		mParams.put("access_token", MyApplication.get().getAccessToken());
		mParams.put("item_id",itemId);
		mParams.put("evaluate_type", "3");
		mParams.put("evaluate_content", et_write_evaluate_content.getText().toString());
		mParams.put("star_level",""+level);
		mParams.put("region_id", "371000000000");
		mParams.put("dept_name", "");
		mParams.put("item_name",item_name);
		new MyOkHttpUtils(true, this, url, mParams) {
			@Override
			public void onIcityError(Call call, Exception e) {
				// Network or request failure: a toast is shown and the screen stays open, so the
				// user can submit again.
				ToastUtil.showShortToast(WriteEvaluateActivity.this,"服务器异常,提交评论失败！");
			}

			@Override
			public void onIcityResponse(int resultCode, String response) {
				try {
					 // The reply is parsed into a map, and total is turned into text by
					 // concatenation. Only the exact text "1.0" counts as success. Any other
					 // value, including a missing total, which becomes "null", shows the reply's
					 // message instead. A parse failure falls to the catch and shows the error
					 // toast.
					 HashMap<String, Object> datas = FastJsonUtils.getObject(response, HashMap.class);
					 String total=""+datas.get("total");
					 if("1.0".equals(total)){
						 ToastUtil.showShortToast(WriteEvaluateActivity.this,"评价成功");
						 WriteEvaluateActivity.this.finish();
					 }else{
						 ToastUtil.showShortToast(WriteEvaluateActivity.this,""+datas.get("message"));
					 }
				}catch (Exception e){
					e.printStackTrace();
					ToastUtil.showShortToast(WriteEvaluateActivity.this,"服务器异常,提交评论失败！");
				}
			}
		};
	}
}
