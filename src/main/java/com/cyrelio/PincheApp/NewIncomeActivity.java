/*
 * Shows the current user's income entries in a pull-to-refresh list. onCreate binds the views.
 * setView then attaches PrlAdapter and calls getData, which starts a progress indicator and asks
 * CommManager.queryTsDetail for the records. incomeHandler stops the progress, parses the reply
 * and appends each Income to incomeList. The adapter wraps that same list, so notifyDataSetChanged
 * is what makes new entries appear. Within this class, getData is called only from setView, so the
 * list loads once per screen creation.
 */
package com.cyrelio.PincheApp;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelio.DataClasses.Income;
import com.cyrelio.HttpConn.AsyncHttpResponseHandler;
import com.cyrelio.Misc.CommManager;
import com.cyrelio.Misc.Global;
import com.cyrelio.Utils.Android_PullToRefresh.PullToRefreshListView;
import com.cyrelio.Utils.mutil.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewIncomeActivity extends SuperActivity {

	private RelativeLayout rlTitle;
	private TextView tvTitle;
	private ImageButton ibBack;
	
	private PullToRefreshListView prlList;
	
	private PrlAdapter adapter;
	/**
	 * Backing list shared by reference with PrlAdapter; incomeHandler only ever appends to it.
	 */
	private ArrayList<Income> incomeList = new ArrayList<Income>();
	
	private LayoutInflater mInflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newincome);
		
		findView();
		setView();
	}

	private void findView(){
		mInflater=LayoutInflater.from(this);
		
		rlTitle=(RelativeLayout) findViewById(R.id.rl_title);
		
		tvTitle=(TextView) findViewById(R.id.tv_titlebar_title);
		
		ibBack=(ImageButton) findViewById(R.id.ib_titlebar_back);
		
		prlList=(PullToRefreshListView) findViewById(R.id.prl_income_list);
		
	}
	
	private void setView(){
		tvTitle.setText("账目列表");
		
		adapter=new PrlAdapter(NewIncomeActivity.this, incomeList);
		prlList.setAdapter(adapter);
		
		ibBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		getData();
		
	}
	
	private void getData(){
		// The second argument is sent as an empty string, and the progress stays visible until one
		// of incomeHandler's callbacks calls stopProgress.
		startProgress();
		CommManager.queryTsDetail(Global.loadUserID(NewIncomeActivity.this), "", Global.getIMEI(getApplicationContext()), incomeHandler);
		
	}
	
	private AsyncHttpResponseHandler incomeHandler=new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			stopProgress();
			Utils.mLogError("累计收入："+content);
			
			try {
				JSONObject jsonObject=new JSONObject(content);
				// The status fields sit two levels down, under result.list, not directly under
				// result; if either level is missing, JSONException lands in the catch below and
				// the generic failure toast is shown.
				JSONObject result=jsonObject.getJSONObject("result").getJSONObject("list");
				int nRetcode=result.getInt("retcode");
				String jsonMsg=result.getString("retmsg");
				
				// retcode 0 carries rows in retdata; -2 hands retmsg to the inherited
				// logout(String); any other code shows retmsg as a centred toast.
				if (nRetcode==0) {
					
					JSONArray arr = result.getJSONArray("retdata");
					for (int i = 0; i < arr.length(); i++) {

						Income itme = Income.getItemFromJson(arr.getJSONObject(i));
						incomeList.add(itme);
					}
					adapter.notifyDataSetChanged();
					
				}else if (nRetcode==-2) {
					logout(jsonMsg);
				}else {
					Global.showAdvancedToast(NewIncomeActivity.this, jsonMsg, Gravity.CENTER);
					
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
				Global.showAdvancedToast(NewIncomeActivity.this, "加载数据失败，请重新加载", Gravity.CENTER);
				
				
			}
			
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			stopProgress();
			Global.showAdvancedToast(NewIncomeActivity.this, "加载数据失败，请重新加载", Gravity.CENTER);
		}
	};
	
	
	private class PrlAdapter extends ArrayAdapter<Income>{

		private List<Income> list;
		
		
		public PrlAdapter(Context context, List<Income> list) {
			// Resource id 0 is never used for inflation because getView is overridden and inflates
			// newincomeitem itself.
			super(context, 0, list);
			this.list=list;
		}

		@Override
		public Income getItem(int position) {
			return list.get(position);
		}
		
		/**
		 * Fills name, time and amount from the item at position, reading list directly rather than
		 * through getItem; the amount gets a ￥ prefix and two decimals via Utils.formatDouble.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=mInflater.inflate(R.layout.newincomeitem, null);
			
			TextView tvName,tvTime,tvCount;
			
			tvName=(TextView) view.findViewById(R.id.tv_incomeitem_name);
			tvTime=(TextView) view.findViewById(R.id.tv_incomeitem_time);
			tvCount=(TextView) view.findViewById(R.id.tv_incomeitem_count);
			
			tvName.setText(list.get(position).name);
			tvTime.setText(list.get(position).time);
			tvCount.setText("￥"+Utils.formatDouble(list.get(position).count, 2));
			
			return view;
		}
		
	}
	
	
}
