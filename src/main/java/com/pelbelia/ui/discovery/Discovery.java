/*
 * Shows the discovery screen: a list of catalogs laid out two per row, plus fixed links to search,
 * new articles, topics, brands and styles. onCreateView loads the stored catalogs into catalogs,
 * attaches DiscoveryAdapter, wires the links and starts a catalog sync through ThreadManager.
 * doSyncCatalogDataFinished then reloads catalogs and redraws the rows. The adapter reads catalogs
 * and cataImages from the enclosing fragment, and every launch, whether from a link or a row, goes
 * through the one shared intent field.
 */
package com.pelbelia.ui.discovery;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelia.BSActivity;
import com.pelbelia.R;
import com.pelbelia.domain.Catalog;
import com.pelbelia.svc.CatalogSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class Discovery extends Fragment {
    View v;
    TextView tvNew, tvDiscTopic, tvBrand, tvStyle;
    public ListView lvDiscovery;
    public List<Catalog> catalogs;
    DiscoveryAdapter discoveryAdapter;
    String KeyWord;
    /**
     * Images are picked by a catalog's position in catalogs, not by the catalog itself: the
     * catalog at index 5 gets img_category_5, whatever its name.
     */
    int[] cataImages = {
            R.drawable.img_category_0,
            R.drawable.img_category_1,
            R.drawable.img_category_2,
            R.drawable.img_category_3,
            R.drawable.img_category_4,
            R.drawable.img_category_5,
            R.drawable.img_category_6,
            R.drawable.img_category_7};
    /**
     * One Intent serves every launch from this fragment, so extras put on it earlier are still
     * attached when a later link starts another screen. Examples are KeyWord from the new link or
     * cataName from a row.
     */
    Intent intent = new Intent();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.a_discovery, container, false);

        // This must run before the adapter is attached, because getCount reads catalogs.size() at
        // once. A copy, because the sync below refills the stored list on its own thread.
        catalogs = new ArrayList<Catalog>(CatalogSvc.loadAll());

        // The adapter takes its inflater from getActivity(), so it is built here, where the
        // fragment is attached to its activity.
        discoveryAdapter = new DiscoveryAdapter(this);

        lvDiscovery = (ListView) v.findViewById(R.id.lvDiscovery);
        lvDiscovery.setAdapter(discoveryAdapter);

        TextView searchView = (TextView) v.findViewById(R.id.tvDiscSearch);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), Search.class);
                startActivity(intent);
            }
        });

        tvNew = (TextView) v.findViewById(R.id.tvDiscNew);
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyWord = "new";
                intent.putExtra("KeyWord", KeyWord);
                intent.setClass(getActivity(), ArticleList.class);
                startActivity(intent);
            }
        });

        tvDiscTopic = (TextView) v.findViewById(R.id.tvDiscTopic);
        tvDiscTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), TopicList.class);
                startActivity(intent);
            }
        });

        tvBrand = (TextView) v.findViewById(R.id.tvDiscBrand);
        tvBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), BrandList.class);
                startActivity(intent);
            }
        });

        tvStyle = (TextView) v.findViewById(R.id.tvDiscStyle);
        tvStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), StyleList.class);
                startActivity(intent);
            }
        });

        // Do sync catalog data
        ThreadManager.doSyncCatalogData((BSActivity) getActivity(), true);

        return v;
    }

    /**
     * Called when the catalog sync finishes: the rows are redrawn from the refilled stored list.
     */
    public void doSyncCatalogDataFinished(MessageObject msgObject) {
        catalogs = new ArrayList<Catalog>(CatalogSvc.loadAll());
        // A new list object is assigned rather than refilled in place. notifyDataSetChanged makes
        // the ListView call getCount again, so the row count follows the new size.
        discoveryAdapter.notifyDataSetChanged();
    }

    public class DiscoveryAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        Discovery fragment;

        public DiscoveryAdapter(Discovery discovery) {
            mInflater = LayoutInflater.from(discovery.getActivity());
            this.fragment = discovery;

        }

        // Each row shows two catalogs
        @Override
        public int getCount() {
            // Integer division leaves a lone last catalog without a row: with 7 catalogs getCount
            // is 3, so the rows show catalogs 0 to 5.
            return catalogs.size() / 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Row position p shows catalogs 2p and 2p+1. Row 2, for example, binds catalogs 4 and
            // 5 with images img_category_4 and img_category_5.
            final int index = position * 2;
            CataHolder holder = null;

            // A recycled row carries its CataHolder as tag, so only a new row is inflated and has
            // its views looked up, once.
            if (convertView != null) {
                holder = (CataHolder) convertView.getTag();
            }
            if (holder == null) {
                convertView = mInflater.inflate(R.layout.v_discovery_list_row, null);

                holder = new CataHolder();

                holder.rlCata1 = (LinearLayout) convertView.findViewById(R.id.rlCata1);
                holder.rlCata2 = (LinearLayout) convertView.findViewById(R.id.rlCata2);

                holder.ivCata1 = (ImageView) convertView.findViewById(R.id.ivCata1);
                holder.ivCata2 = (ImageView) convertView.findViewById(R.id.ivCata2);

                holder.tvCata1 = (TextView) convertView.findViewById(R.id.tvCata1);
                holder.tvCata2 = (TextView) convertView.findViewById(R.id.tvCata2);

                convertView.setTag(holder);
            }
            holder.tvCata1.setText(catalogs.get(index).getCatalogName());
            holder.ivCata1.setImageDrawable(getResources().getDrawable(cataImages[index]));

            holder.tvCata2.setText(catalogs.get(index + 1).getCatalogName());
            holder.ivCata2.setImageDrawable(getResources().getDrawable(cataImages[index + 1]));

            // Listeners are set again on every bind, so a recycled row opens the catalogs it now
            // shows. They read catalogs when tapped, so after a sync the name comes from the
            // reloaded list at the same index.
            holder.rlCata1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("cataName", catalogs.get(index).getCatalogName());
                    intent.setClass(getActivity(), CataProducts.class);
                    startActivity(intent);
                }
            });

            holder.rlCata2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.putExtra("cataName", catalogs.get(index + 1).getCatalogName());
                    intent.setClass(getActivity(), CataProducts.class);
                    startActivity(intent);
                }
            });

            return convertView;

        }

        class CataHolder {
            LinearLayout rlCata1, rlCata2;
            TextView tvCata1, tvCata2;
            ImageView ivCata1, ivCata2;
        }

    }

    public void scrollToTop() {
    }

}
