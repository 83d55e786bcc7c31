/*
 * Lists every catalog from CatalogSvc.loadAll with an icon and returns the tapped Catalog to the
 * caller as the "Catalog" extra on the launching intent with RESULT_OK.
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
import com.pelbelia.domain.Catalog;
import com.pelbelia.svc.CatalogSvc;
import com.pelbelia.utils.ViewUtil;

import java.util.List;

public class ChooseCatalog extends BSActivity implements AdapterView.OnItemClickListener{
	
	LayoutInflater mInflater;
	ListView lvCatalogs;
	List<Catalog> catalogs;
	
	CatalogAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.a_choose_catalog);
	    mInflater=LayoutInflater.from(this);
	    
	    catalogs=CatalogSvc.loadAll();
	    
	    lvCatalogs=(ListView) findViewById(R.id.lvCatalogs);
	    adapter=new CatalogAdapter();
	    lvCatalogs.setAdapter(adapter);
	    lvCatalogs.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes catalogs directly, matching the order the adapter shows.
		Catalog c = catalogs.get(position);
		getIntent().putExtra("Catalog", c);
		setResult(Activity.RESULT_OK,getIntent());
		finish();
	}
	
	class CatalogAdapter extends BaseAdapter{
		
		public int getCount() {
			// catalogs comes straight from loadAll in onCreate and is read here without a null
			// check.
			return catalogs.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CatalogHolder holder=null;
			if(convertView!=null){
				holder=(CatalogHolder) convertView.getTag();
			}
			if(holder==null){
				convertView=mInflater.inflate(R.layout.v_choose_catalog_cell, null);
				holder=new CatalogHolder();
				holder.tvCatalog=(TextView) convertView.findViewById(R.id.tvCatalog);
				convertView.setTag(holder);
			}
			Catalog c = catalogs.get(position);
			// The icon is picked by row position, not by catalog, so the third row looks up
			// img_category_2 in the com.pelbelia package.
			int resid = getResources().getIdentifier(String.format("img_category_%d", position), "drawable", "com.pelbelia");
			holder.tvCatalog.setText(c.getCatalogName());
			// Leaves 10dp between the left icon and the catalog name.
			holder.tvCatalog.setCompoundDrawablePadding((int)ViewUtil.pixelFromDp(10));
			holder.tvCatalog.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resid),null,null,null);
			return convertView;
		}
		
		class CatalogHolder{
			TextView tvCatalog;
		}
	}

}
