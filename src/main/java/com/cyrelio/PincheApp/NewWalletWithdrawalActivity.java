/*
 * Runs a cash-withdrawal wizard inside one activity by switching which step layouts are visible,
 * with the field steps tracking the current page. onCreate binds the views, shows page 1 and
 * requests the withdrawable balance, which counterHandler stores in money. Each Next press
 * increments steps first and then acts on the new value: page 2 relabels the account form for the
 * chosen paytype, page 3 runs inputValidation, which rolls steps back on bad input, page 4 submits
 * and withdraw_handler either confirms or rolls back to page 3, and page 5 finishes. Back
 * navigation goes through gotoPre, which shows the previous page and decrements steps.
 */
package com.cyrelio.PincheApp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.mutil.Utils;

import org.json.JSONObject;

public class NewWalletWithdrawalActivity extends SuperActivity{
	private TextView tvTitle,
					 tvBalance,
					 tvBankCard,
					 tvPersonName,
					 tvStepThirdFirst,
					 tvStepThirdSecond,
					 tvStepThirdThird;
	private ImageButton ibBack;
	//第一步的控件
	private Button btNext;
	private ImageView ivBankPay,
					  ivAliPay,
					  ivBaiduPay;
	private RelativeLayout rlAliPay,
					       rlBaiduPay,
					       rlBankPay;
	// 步骤图下面的布局
	private RelativeLayout rlStepFS; 
	// 步骤图下面的四个布局
	private RelativeLayout rlStepFirst,
						   rlStepSecond,
						   rlStepThird,
						   rlStepForth,
						   rlStepSecondFirst;
	
	//输入数据的控件
	private EditText etBankName,
						 etBankCard,
						 etPersonName, 
						 etAmount;
	
	//变量
	private int paytype =1,// 提现方式
				steps = 1; // 目前在第几步
	/**
	 * Form values captured by inputValidation on the way to page 3 and reused unchanged by
	 * submitWithdrawal on page 4.
	 */
	private String bankName,
				   bankCard,
				   personName,
				   amount;
	
	/**
	 * Balance from the last successful getMoney reply; it stays 0.0 until then, so inputValidation
	 * rejects every positive amount before a balance has arrived.
	 */
	private double money;
    // ——————— 获取我的收益的回调 ————————
    private AsyncHttpResponseHandler counterHandler = new AsyncHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			stopProgress();
			try {
				// Expects a body shaped like {result:{retcode, retmsg, retdata:{money}}}; a
				// missing key or malformed JSON lands in the catch, which only prints the trace
				// and leaves money and the balance text unchanged.
				JSONObject jsonResult = new JSONObject(content).getJSONObject(
						"result");
				int nRetcode = jsonResult.getInt("retcode");
				String jsonMsg = jsonResult.getString("retmsg");
				if (nRetcode == 0) {
					JSONObject retdata = jsonResult.getJSONObject("retdata");
					money=retdata.getDouble("money");

					// Only the displayed text goes through Utils.formatDouble; money keeps the
					// parsed value for the comparison in inputValidation.
					tvBalance.setText("可提现金额："+Utils.formatDouble(money,2)+"元");
				} else if (nRetcode == -2) {
					// Retcode -2 is passed to logout with the server message; any other nonzero
					// code is only shown as a toast.
					logout(jsonMsg);
				} else {
					Global.showAdvancedToast(NewWalletWithdrawalActivity.this, jsonMsg, Gravity.CENTER);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// A transport failure leaves money at its previous value, which is 0.0 if no reply has
			// succeeded yet.
			stopProgress();
			Global.showAdvancedToast(
					NewWalletWithdrawalActivity.this,
					getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
		}

    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newwithdrawal);
		// findView must run before setView, because setView and every listener it installs
		// dereference the view fields that findView assigns.
		findView();
		setView();
	}
	private void findView(){
		tvTitle=(TextView)findViewById(R.id.tv_titlebar_title);
		ibBack=(ImageButton)findViewById(R.id.ib_titlebar_back);
		tvBalance=(TextView)findViewById(R.id.tv_withdrawal_balance);
		//提现方式布局
		rlAliPay=(RelativeLayout)findViewById(R.id.rl_withdrawal_type_ali);
		rlBaiduPay=(RelativeLayout)findViewById(R.id.rl_withdrawal_type_baidu);
		rlBankPay=(RelativeLayout)findViewById(R.id.rl_withdrawal_type_bank);
		ivBankPay=(ImageView)findViewById(R.id.iv_withdrawal_bank);
		ivAliPay=(ImageView)findViewById(R.id.iv_withdrawal_ali);
		ivBaiduPay=(ImageView)findViewById(R.id.iv_withdrawal_baidu);
		btNext=(Button)findViewById(R.id.bt_withdrawal_next);
		//步骤图
		rlStepFS=(RelativeLayout)findViewById(R.id.rl_withdrawal_stepfs);
		rlStepFirst=(RelativeLayout)findViewById(R.id.rl_withdrawal_stepfirst);
		rlStepSecond=(RelativeLayout)findViewById(R.id.rl_withdrawal_stepsecond);
		rlStepSecondFirst=(RelativeLayout)findViewById(R.id.rl_withdrawal_stepsecond_first);
		
		tvBankCard=(TextView)findViewById(R.id.tv_withdrawal_stepsecond_secondpre);
		tvPersonName=(TextView)findViewById(R.id.tv_withdrawal_stepsecond_thirdpre);
		etBankName=(EditText)findViewById(R.id.et_withdrawal_stepsecond_first);
		etBankCard=(EditText)findViewById(R.id.et_withdrawal_stepsecond_second);
		etPersonName=(EditText)findViewById(R.id.et_withdrawal_stepsecond_third);
		etAmount=(EditText)findViewById(R.id.et_withdrawal_stepsecond_forth);
		rlStepThird=(RelativeLayout)findViewById(R.id.rl_withdrawal_stepthird);
		rlStepForth=(RelativeLayout)findViewById(R.id.rl_withdrawal_stepforth);
		tvStepThirdFirst=(TextView)findViewById(R.id.tv_withdrawal_stepthird_first);
		tvStepThirdSecond=(TextView)findViewById(R.id.tv_withdrawal_stepthird_second);
		tvStepThirdThird=(TextView)findViewById(R.id.tv_withdrawal_stepthird_third);
	}
	
	private void setView(){
		tvTitle.setText("提  现");
		// Starts on the payment-method page; getMoney starts the progress indicator, and
		// counterHandler stops it when the reply or failure arrives.
		showStep(1);
		getMoney();
		//设置选择提现方式监听
		rlAliPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// paytype codes are 1 for this row, 2 for rlBaiduPay and 3 for rlBankPay;
				// showStepSecond and inputValidation branch on the same values. Each listener sets
				// all three icons so exactly one looks checked.
				paytype = 1;
				ivAliPay.setBackgroundResource(R.drawable.newicon_checked);
				ivBankPay.setBackgroundResource(R.drawable.newicon_unchecked);
				ivBaiduPay.setBackgroundResource(R.drawable.newicon_unchecked);
			}
		});
		rlBaiduPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				paytype = 2;
				ivAliPay.setBackgroundResource(R.drawable.newicon_unchecked);
				ivBankPay.setBackgroundResource(R.drawable.newicon_unchecked);
				ivBaiduPay.setBackgroundResource(R.drawable.newicon_checked);
			}
		});
		rlBankPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				paytype = 3;
				ivAliPay.setBackgroundResource(R.drawable.newicon_unchecked);
				ivBankPay.setBackgroundResource(R.drawable.newicon_checked);
				ivBaiduPay.setBackgroundResource(R.drawable.newicon_unchecked);
			}
		});
		//设置返回的监听
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back button uses the same route as the hardware back key, except
				// that it has no special case for steps 5.
				gotoPre(steps);
			}
		});
		
		btNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// steps is incremented before dispatch, so each branch sees the page being moved
				// to; inputValidation and the withdrawal callbacks decrement it again when the
				// move fails. Example: on page 2 with an empty amount, steps goes from 2 to 3,
				// validation drops it back to 2, and showStep(2) keeps the form on screen.
				steps++;
				if(steps==2){
					showStepSecond(paytype);
					showStep(steps);
				}
				else if(steps==3){
					//检验输入格式
					inputValidation();
					// Reads steps after validation, so page 3 appears only if every check passed.
					showStep(steps);
				}
				else if(steps==4){
					//提现
					submitWithdrawal();
				}
				else if(steps==5){
					// Pressing the button on the result page calls gotoPre(1), which finishes the
					// activity.
					gotoPre(1);
				}
			}
		});
	}
	
	//展示步骤1、2、3、4
	private void showStep(int step){
		// rlStepFS is visible only on pages 1 and 2, while rlStepSecond stays visible on pages 2
		// to 4 so the entered fields remain above the confirmation and result panels. The button
		// label changes on pages 3 and 4.
		if(step == 1){
			rlStepFS.setVisibility(View.VISIBLE);
			rlStepFirst.setVisibility(View.VISIBLE);
			rlStepSecond.setVisibility(View.GONE);
			rlStepThird.setVisibility(View.GONE);
			rlStepForth.setVisibility(View.GONE);
			btNext.setText("下一步");
		}
		else if(step == 2){
			rlStepFS.setVisibility(View.VISIBLE);
			rlStepFirst.setVisibility(View.GONE);
			rlStepSecond.setVisibility(View.VISIBLE);
			rlStepThird.setVisibility(View.GONE);
			rlStepForth.setVisibility(View.GONE);
			btNext.setText("下一步");
		}
		else if(step == 3){
			rlStepFS.setVisibility(View.GONE);
			rlStepFirst.setVisibility(View.GONE);
			rlStepSecond.setVisibility(View.VISIBLE);
			rlStepThird.setVisibility(View.VISIBLE);
			rlStepForth.setVisibility(View.GONE);
			btNext.setText("确认提现");
		}
		else if(step == 4){
			rlStepFS.setVisibility(View.GONE);
			rlStepFirst.setVisibility(View.GONE);
			rlStepSecond.setVisibility(View.VISIBLE);
			rlStepThird.setVisibility(View.GONE);
			rlStepForth.setVisibility(View.VISIBLE);
			btNext.setText("知道了");
		}
	}
	//显示第二步的信息
	private void showStepSecond(int type){
		// Only type 3 shows rlStepSecondFirst, the bank name row; types 1 and 2 hide it because
		// inputValidation supplies a fixed bankName for them. Any other value leaves the labels
		// and hints as they were.
		if(type == 1){
			rlStepSecondFirst.setVisibility(View.GONE);
			tvBankCard.setText("支付宝账号");
			tvPersonName.setText("支付宝姓名");
			etBankCard.setHint("请输入支付宝账号");
			etPersonName.setHint("请输入实名认证姓名");
		}
		else if(type == 2){
			rlStepSecondFirst.setVisibility(View.GONE);
			tvBankCard.setText("百度钱包账号");
			tvPersonName.setText("百度钱包姓名");
			etBankCard.setHint("请输入百度钱包账号");
			etPersonName.setHint("请输入实名认证姓名");
		}
		else if(type == 3){
			rlStepSecondFirst.setVisibility(View.VISIBLE);
			tvBankCard.setText("银行卡卡号");
			tvPersonName.setText("开户人姓名");
			etBankCard.setHint("请输入银行卡卡号");
			etPersonName.setHint("请输入开户人姓名");
		}
		
	}
	
	private void gotoPre(int step){
		// Shows the page before step and decrements steps: gotoPre(2) matches showStep(1),
		// gotoPre(3) matches showStep(2), gotoPre(4) matches showStep(3), and gotoPre(1) finishes
		// the activity. Any other value changes no views but still decrements steps.
		if(step == 1){
			finish();
		}
		else if(step == 2){
			rlStepFS.setVisibility(View.VISIBLE);
			rlStepFirst.setVisibility(View.VISIBLE);
			rlStepSecond.setVisibility(View.GONE);
			rlStepThird.setVisibility(View.GONE);
			rlStepForth.setVisibility(View.GONE);
			btNext.setText("下一步");
		}
		else if(step == 3){
			rlStepFS.setVisibility(View.VISIBLE);
			rlStepFirst.setVisibility(View.GONE);
			rlStepSecond.setVisibility(View.VISIBLE);
			rlStepThird.setVisibility(View.GONE);
			rlStepForth.setVisibility(View.GONE);
			btNext.setText("下一步");
		}
		else if(step == 4){
			rlStepFS.setVisibility(View.GONE);
			rlStepFirst.setVisibility(View.GONE);
			rlStepSecond.setVisibility(View.VISIBLE);
			rlStepThird.setVisibility(View.VISIBLE);
			rlStepForth.setVisibility(View.GONE);
			btNext.setText("确认提现");
		}
		// Runs after every branch, including the one that calls finish().
		steps--;
	}
	
	private void inputValidation(){
		// For types 1 and 2 bankName is a fixed non-empty label, so the first emptiness check
		// below can fail only for type 3.
		if(paytype == 1){
			bankName = "支付宝提现";
		}
		else if(paytype == 2){
			bankName = "百度钱包提现";
		}
		else if(paytype == 3){
			bankName = etBankName.getText().toString().trim();
		}
		bankCard = etBankCard.getText().toString().trim();
		personName = etPersonName.getText().toString().trim();
		amount = etAmount.getText().toString().trim();
		// Checks run in field order and stop at the first empty value. Each failure decrements
		// steps, so the showStep call in the Next handler stays on page 2.
		if(bankName != null && !"".equals(bankName)){
			if(bankCard != null && !"".equals(bankCard)){
				if(personName !=null && !"".equals(personName)){
					if(amount != null && !"".equals(amount)){
						// Example: with money 100.5, "0", "." and "150" are rejected, while
						// "100.5" passes.
						double value;
						try {
							// An unparsable amount falls back to 0 and is reported with the
							// zero-amount message, not as a format error.
							value = Double.parseDouble(amount);
						} catch (NumberFormatException e) {
							value = 0;
						}
						if(value == 0){
							steps--;
							Global.showAdvancedToast(this, "提现金额不能为零，请填写提现金额", Gravity.CENTER);
						}
						else if(value > money){
							steps--;
							Global.showAdvancedToast(this, "提现金额不能超出可提现金额，请重新填写提现金额", Gravity.CENTER);
						}
						else{
							// Both confirmation lines repeat the typed text rather than the parsed
							// value, so "100.50" is shown exactly as entered. tvStepThirdSecond is
							// not set here.
							tvStepThirdFirst.setText("提现金额："+ amount +"元");
							tvStepThirdThird.setText("实际提现："+ amount +"元");
						}
					}
					else{
						steps--;
						Global.showAdvancedToast(this, "提现金额不能为空，请填写提现金额", Gravity.CENTER);
					}
				}
				else{
					steps--;
					Global.showAdvancedToast(this, "姓名不能为空，请填写您的姓名", Gravity.CENTER);
				}
			}
			else{
				steps--;
				if(paytype == 1){
					Global.showAdvancedToast(this, "支付宝账号不能为空，请填写支付宝账号", Gravity.CENTER);
				}
				else if(paytype == 2){
					Global.showAdvancedToast(this, "百度钱包账号不能为空，请填写百度钱包账号", Gravity.CENTER);
				}
				else if(paytype == 3){
					Global.showAdvancedToast(this, "银行卡号不能为空，请填写银行卡号", Gravity.CENTER);
				}
			}
		}
		else{
			steps--;
			Global.showAdvancedToast(this, "开户行不能为空，请填写开户行信息", Gravity.CENTER);
		}
	}
	
	// 提现申请
	private void submitWithdrawal() {
		// Double.parseDouble has already succeeded on this same string in inputValidation, which
		// is the only place amount is assigned.
		startProgress();
		CommManager.withdraw(Global.loadUserID(this),
				personName, bankCard,Double.parseDouble(amount),"",bankName,
				Global.getIMEI(this), withdraw_handler);
	}
		
	// ——————— 提现申请的回调 ————————
	private AsyncHttpResponseHandler withdraw_handler = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			stopProgress();
			Utils.mLogError("提现："+content);
			try {
				JSONObject result = new JSONObject(content)
						.getJSONObject("result");
				int nRetcode = result.getInt("retcode");
				String szRetmsg = result.getString("retmsg");
				// On retcode 0, steps is still 4, so showStep shows the result page. Every other
				// outcome below decrements steps to 3 and returns to the confirmation page.
				if (nRetcode == 0) {
					Global.showAdvancedToast(NewWalletWithdrawalActivity.this, getResources().getString(R.string.STR_WITHDRAW_SUCCESS), Gravity.CENTER);
					// retdata may be absent: the withdrawal was accepted all the same.
					result.optJSONObject("retdata");
					showStep(steps);

				} else if (nRetcode == -2) {
					logout(szRetmsg);
					steps--;
					showStep(steps);
				} else {
					Global.showAdvancedToast(NewWalletWithdrawalActivity.this, szRetmsg, Gravity.CENTER);
					steps--;
					showStep(steps);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Global.showAdvancedToast(NewWalletWithdrawalActivity.this, "提交失败，请重新提交", Gravity.CENTER);
				steps--;
				showStep(steps);
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			// Rolling back to page 3 keeps the stored values, so one more press of Next resubmits
			// them.
			steps--;
			Global.showAdvancedToast(
					NewWalletWithdrawalActivity.this,
					getResources().getString(R.string.STR_CONN_ERROR), Gravity.CENTER);
			showStep(steps);
		}

	};
	
	/**
	 * Requests the balance for the stored user ID and the device IMEI; counterHandler handles the
	 * reply and ends the progress indicator.
	 */
	private void getMoney(){
		startProgress();
		CommManager.getMoney(Global.loadUserID(this),Global.getIMEI(getApplicationContext()),
				counterHandler);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key code, not only back, and never calls super.onKeyDown. On a
		// back press, steps 5 goes to gotoPre(1) to finish the activity, and any other page goes
		// through gotoPre(steps).
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(steps == 5){
				gotoPre(1);
			}else
			gotoPre(steps);
		}

		return true;
	}
	

}
