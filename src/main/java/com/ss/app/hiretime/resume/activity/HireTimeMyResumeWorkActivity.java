/*
 * Shows six fixed work-experience ranges and returns the tapped one to the caller with result code
 * 200 and the extra work, then closes. The last tapped position is kept in the static
 * clickPosition, which outlives each instance, and is handed to the adapter on the next launch; it
 * resets to 0 when the caller's label is still the placeholder prompt.
 */
package com.ss.app.hiretime.resume.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ss.app.R;
import com.ss.app.hiretime.resume.adapter.MyResumeWorkAdapter;

import java.util.ArrayList;

public class HireTimeMyResumeWorkActivity extends Activity{
	private Activity mActivity;
	private ListView hiretime_work_listview;
	private RadioButton myresume_work_radiobutton;
	private ArrayList<String> list;
	private MyResumeWorkAdapter adapter;
	private String years="";
	public static int clickPosition = 0;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hiretime_activity_myresume_work);
		mActivity=this;
		years = getIntent().getStringExtra("years").toString();
		if("请选择你的工作经验".equals(years)){
			clickPosition=0;
		}
		// Must run before initLv, which hands list to the adapter.
		getData();
		initLv();
	}

	/**
	 *初始化listview 
	 */
	private void initLv() {
		hiretime_work_listview = (ListView) findViewById(R.id.hiretime_work_listview);
		adapter=new MyResumeWorkAdapter(mActivity, list,clickPosition);
		hiretime_work_listview.setAdapter(adapter);
		hiretime_work_listview.setItemsCanFocus(false);
		hiretime_work_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		hiretime_work_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long arg3) {
				
				myresume_work_radiobutton=(RadioButton)view.findViewById(R.id.myresume_work_radiobutton);
				myresume_work_radiobutton.toggle();
				// Records the toggle in the adapter's shared isSelected map, keyed by row
				// position.
				MyResumeWorkAdapter.isSelected.put(position, myresume_work_radiobutton.isChecked());
				clickPosition = position;
				Intent intent=new Intent();
				intent.putExtra("work", list.get(position).toString());
				// 200 is the code the resume screen matches on before it reads work.
				HireTimeMyResumeWorkActivity.this.setResult(200, intent);
				mActivity.finish();
			}
		});
		
	}
	
	
	/**
	 *工作年限选项 
	 */
	private ArrayList<String> getData() {
		list=new ArrayList<String>();
		// Fixed labels; their order decides the positions stored in clickPosition.
		String[] workYears=new String[]{"0-1年","1-2年","2-3年","3-4年","4-5年","5年以上"};
			for(int i=0;i<workYears.length;i++){
					list.add(workYears[i]);
			}
		return list;
	}
	
}
