/*
 * Fetches a product list over HTTP and shows it as a titled list whose rows open each product's
 * page. newInstance stores the title and the query in the arguments, and onCreateView shows the
 * title. onActivityCreated downloads productApiUrl plus the query on a background thread, reads
 * the "products" array and fills the list on the main thread. Rows and the urls field are filled
 * in the same order, so a row's position is also its index into urls.
 */
package com.sysavio.stylicious.ui;

import android.app.ListFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.constants.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * A titled list of the products that the product API gives for queryUrl: name and price; a tap
 * opens the product's page.
 */
public class ProductListFragment extends ListFragment {
    /**
     * One page address per row, index-aligned with the adapter's rows; onListItemClick reads it by
     * position.
     */
    private final ArrayList<String> urls = new ArrayList<String>();

    public static ProductListFragment newInstance(String title, String queryUrl) {
        ProductListFragment fragment = new ProductListFragment();
        // Kept in the arguments so the values come back when the system recreates the fragment.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("queryUrl", queryUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_list, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString("title"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new AsyncTask<String, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(String... address) {
                // try-with-resources closes the stream whether the read succeeds or fails.
                try (InputStream in = new URL(address[0]).openStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop; each chunk of
                    // up to 8192 bytes is appended whole.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    return new JSONObject(body.toString("UTF-8")).getJSONArray("products");
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONArray products) {
                // The fragment's view may be gone by the time the download ends, and then nothing
                // is drawn.
                if (getView() == null) {
                    return;
                }
                if (products == null) {
                    ((TextView) getView().findViewById(android.R.id.empty)).setText(R.string.productsFailed);
                    return;
                }
                ArrayList<String> rows = new ArrayList<String>();
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.optJSONObject(i);
                    // optString gives an empty string for a missing key, so a product with no
                    // price shows as its name followed by two spaces.
                    rows.add(product.optString("name") + "  " + product.optString("price"));
                    urls.add(product.optString("url"));
                }
                // The adapter is set only once, after all rows are built.
                setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
            }
        }.execute(AppConstants.productApiUrl + getArguments().getString("queryUrl"));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
    }
}
