/*
 * Shows the details of one withdrawal record taken from the launching intent. onCreate reads the
 * Serializable Income stored under the "data" extra. initView then binds the title bar and text
 * fields, and fillData copies the record's channel, account, name, fee, amount, dates and status
 * text into them. The back button finishes the screen.
 */
package com.cyrelio.PincheApp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrelio.DataClasses.Income;

// 提现详情显示界面
public class MentionDetailsActivity extends Activity implements View.OnClickListener {

	private TextView tv_title;
	private ImageButton ib_back;
	private TextView tv_mark;
	private TextView tv_ledger;
	private TextView tv_name;
	private TextView tv_procedure;
	private TextView tv_money;
	private TextView tv_applyTime;
	private TextView tv_state;
	private TextView tv_endContTime;
	private Income income;
	public double sum;
	public double platfee;
	public String realname;
	public String account;
	public String req_date;
	public String status_txt;
	public String handled_date;
	public String channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_layou);
		// The intent must carry an Income under "data"; fillData reads its fields with no null
		// check.
		this.income=(Income) getIntent().getSerializableExtra("data");
		initView();
		fillData();

	}

	private void fillData() {
		tv_mark.setText(income.channel);
		tv_ledger.setText(income.account);
		tv_name.setText(income.realname);
		// A fee of exactly 0 shows "无" (none); other values print as Java doubles, so a fee of 2
		// shows "2.0".
		if(income.platfee==(0)){
			tv_procedure.setText("无");
		}else{
			tv_procedure.setText (income.platfee+"");
		}
		// Amount and request date become text through string concatenation, so a sum of 100 shows
		// "100.0".
		tv_money.setText(income.sum+"");
		tv_applyTime.setText(income.req_date+"");
		tv_state.setText(income.status_txt);
		tv_endContTime.setText(income.handled_date);

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_title.setText("提现详情");
		ib_back = (ImageButton) findViewById(R.id.ib_titlebar_back);
		ib_back.setOnClickListener(this);
		tv_mark=(TextView) findViewById(R.id.tv_mark);
		tv_ledger=(TextView) findViewById(R.id.tv_ledger);//账户
		tv_name=(TextView) findViewById(R.id.tv_name);//实名
		tv_money=(TextView) findViewById(R.id.tv_money);//提现金额
		tv_procedure=(TextView) findViewById(R.id.tv_procedure);//手续费
		tv_applyTime=(TextView) findViewById(R.id.tv_applyTime);//申请时间
		tv_state=(TextView) findViewById(R.id.tv_state);//当前状态
		tv_endContTime=(TextView) findViewById(R.id.tv_endContTime);//结束时间
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.ib_titlebar_back:
			finish();
			break;

		default:
			break;
		}
	}
}
