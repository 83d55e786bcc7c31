/*
 * Lists every currency from CurrencySvc.loadAll as "name/short" and returns only the tapped
 * currency's short code as the "Currency" string extra with RESULT_OK.
 */
package com.pelbelia.ui.publish;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Currency;
import com.pelbelia.svc.CurrencySvc;

import java.util.List;
import java.util.Locale;

public class ChooseCurrency extends BSActivity implements AdapterView.OnItemClickListener{
	
	LayoutInflater mInflater;
	ListView lvCurrencies;
	List<Currency> currencies;
	
	CurrencyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.a_choose_currency);
	    mInflater=LayoutInflater.from(this);
	    
	    currencies=CurrencySvc.loadAll();
	    
	    lvCurrencies=(ListView) findViewById(R.id.lvCurrencies);
	    adapter=new CurrencyAdapter();
	    lvCurrencies.setAdapter(adapter);
	    lvCurrencies.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Currency c = currencies.get(position);
		// ChoosePrice puts this short code into its currency label when request 17 returns.
		getIntent().putExtra("Currency", c.getCurrencyShort());
		setResult(Activity.RESULT_OK,getIntent());
		finish();
	}
	
	class CurrencyAdapter extends BaseAdapter{
		
		public int getCount() {
			return currencies.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CurrencyHolder holder=null;
			if(convertView!=null){
				holder=(CurrencyHolder) convertView.getTag();
			}
			if(holder==null){
				convertView=mInflater.inflate(R.layout.v_choose_currency_cell, null);
				holder=new CurrencyHolder();
				holder.tvCurrency=(TextView) convertView.findViewById(R.id.tvCurrency);
				convertView.setTag(holder);
			}
			Currency c = currencies.get(position);
			// The format locale is fixed, so the label does not vary with the device locale.
			String text = String.format(Locale.CHINA,"%s/%s", c.getCurrencyName(),c.getCurrencyShort());
			holder.tvCurrency.setText(text);
			return convertView;
		}
		
		class CurrencyHolder{
			TextView tvCurrency;
		}
	}

}
