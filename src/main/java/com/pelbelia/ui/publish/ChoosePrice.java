/*
 * Collects a price and a currency. Tapping the currency row opens ChooseCurrency with request 17,
 * and its result replaces the currency label. OK checks that the input is present and numeric,
 * formats it with ValueUtil.formatCurrency and rejects values above 999999999.99. It then returns
 * the price text joined directly to the label text as the "Price" extra.
 */
package com.pelbelia.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.utils.ValueUtil;

import java.math.BigDecimal;

public class ChoosePrice extends BSActivity implements View.OnClickListener{
	
	RelativeLayout rlCurrency;
	TextView tvCurrency;
	EditText etPrice;
	Button btnOK;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.a_choose_price);
	    rlCurrency=(RelativeLayout) findViewById(R.id.rlCurrency);
	    tvCurrency=(TextView) findViewById(R.id.tvCurrency);
	    etPrice=(EditText) findViewById(R.id.etPrice);
	    rlCurrency.setOnClickListener(this);
	    btnOK=(Button) findViewById(R.id.btnOK);
	    btnOK.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the keyboard comes back after returning from ChooseCurrency.
		showSoftKeyBoard(etPrice);
	}
	
	public void onClick(View v){
		if(v.getId()==R.id.rlCurrency){
			hideSoftKeyBoard(etPrice);
			Intent intent = new Intent(this, ChooseCurrency.class);
			startActivityForResult(intent, 17);
		}
		if(v.getId()==R.id.btnOK){
			String priceStr=etPrice.getText().toString();
			if(ValueUtil.isEmpty(priceStr)){
				Toast.makeText(this, "价格不能为空", Toast.LENGTH_SHORT).show();
			}else if(!ValueUtil.isNumber(priceStr)){
				Toast.makeText(this, "价格必须为数字", Toast.LENGTH_SHORT).show();
			}else{
				BigDecimal price=ValueUtil.formatCurrency(priceStr);
				// The cap is compared as a double after formatting.
				if(price.doubleValue()>999999999.99d){
					Toast.makeText(this, "价格不能大于999999999.99", Toast.LENGTH_SHORT).show();
				}else{
					hideSoftKeyBoard(tvCurrency);
					String p = price.toString();
					// A whole amount drops its decimals, so "12.00" becomes "12" while "12.50" is
					// kept. The currency label is appended with no separator.
					if(p.endsWith(".00")){
						p= p.replace(".00", "");
					}
					setResult(Activity.RESULT_OK, getIntent().putExtra("Price", p+tvCurrency.getText()));
					hideSoftKeyBoard(etPrice);
					finish();
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			// Only request 17 is handled; its data carries the short code set by ChooseCurrency.
			if(requestCode==17){
				tvCurrency.setText(data.getStringExtra("Currency"));
			}
		}
	}
	
	
}
