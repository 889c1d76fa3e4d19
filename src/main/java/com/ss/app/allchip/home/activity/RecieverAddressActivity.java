/*
 * Shows the receiver-address form layout and looks up its five input views, registering this
 * activity as the click listener on each. onCreate must set the content view before initUI runs,
 * because every findViewById lookup depends on that layout.
 */
package com.ss.app.allchip.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ss.app.R;

public class RecieverAddressActivity extends Activity implements OnClickListener{
	Activity mActivity;
	EditText reciever_address_consignee,reciever_address_phone,reciever_address_particularaddress;
	RelativeLayout reciever_address_province,reciever_address_city;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_select_address);
		mActivity=this;
		initUI();
	}
	
	/**
	 * Each cast assumes the layout declares that id with that widget type. A mismatch throws
	 * ClassCastException, and a missing id gives null, which fails with a NullPointerException on
	 * the listener call.
	 */
	private void initUI() {
		reciever_address_consignee=(EditText) this.findViewById(R.id.reciever_address_consignee);
		reciever_address_consignee.setOnClickListener(this);
		
		reciever_address_phone=(EditText) this.findViewById(R.id.reciever_address_phone);
		reciever_address_phone.setOnClickListener(this);
		
		reciever_address_province=(RelativeLayout) this.findViewById(R.id.reciever_address_province);
		reciever_address_province.setOnClickListener(this);
		
		reciever_address_city=(RelativeLayout) this.findViewById(R.id.reciever_address_city);
		reciever_address_city.setOnClickListener(this);
		
		reciever_address_particularaddress=(EditText) this.findViewById(R.id.reciever_address_particularaddress);
		reciever_address_particularaddress.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
	}
	

}
