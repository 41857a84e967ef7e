/*
 * Lists purchasable packages. onCreateView wires a vertical RecyclerView to a VasPackageAdapter
 * over the packages list, then starts getPackages, which sends one GET with the stored user id and
 * session cookie. The response callback hides the progress bar and parses each package's five
 * fields into a VasPackage appended to that same list. It then notifies the adapter. A non-"ok"
 * status, malformed JSON or a network error shows the no-data toast instead.
 */
package com.galmedex.varzeshavval.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.VasPackageAdapter;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.VasPackage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store page: the operator packages, loaded from the server and listed with VasPackageAdapter,
 * whose rows handle the purchase.
 */
public class StoreFragment extends Fragment {
    /**
     * Created with the fragment and handed to the adapter. The response callback appends to it and
     * then notifies the adapter.
     */
    ArrayList<VasPackage> packages = new ArrayList<>();
    VasPackageAdapter adapter;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.store_progress);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.store_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives this fragment's packages list, still empty, along with the activity
        // as its context.
        adapter = new VasPackageAdapter(packages, getActivity());
        recyclerView.setAdapter(adapter);
        // The request starts before the view is returned. Only the callbacks below change the
        // progress bar, so it keeps its layout state until the request ends.
        getPackages();
        return view;
    }

    private void getPackages() {
        // The activity is taken once here and used by both callbacks for their toasts.
        final Context context = getActivity();
        // With nothing saved, user_id and cookie go into the URL as empty values.
        SharedPreferences personInfo = context.getSharedPreferences("personInfo", Context.MODE_PRIVATE);
        String url = Configs.url_login
                + "vas_packages"
                + "/?key=" + Configs.key_api
                + "&user_id=" + personInfo.getString("userID", "")
                + "&cookie=" + personInfo.getString("cookie", "");

        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getString throws when status is absent, sending the response to the catch
                    // and its toast. Any status other than "ok" shows the same toast.
                    if (jsonResponse.getString("status").equals("ok")) {
                        JSONArray result = jsonResponse.getJSONArray("packages");
                        // Each package must carry all five keys. A missing key throws, stops the
                        // loop and shows the no-data toast.
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject c = result.getJSONObject(i);
                            VasPackage vasPackage = new VasPackage();
                            vasPackage.setId(c.getString("id"));
                            vasPackage.setPackage_name(c.getString("package_name"));
                            vasPackage.setPackage_description(c.getString("package_description"));
                            vasPackage.setPackage_price(c.getString("package_price"));
                            vasPackage.setPackage_img(c.getString("package_img"));
                            packages.add(vasPackage);
                        }
                        // A single notify after the loop tells the RecyclerView about every
                        // package added.
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, R.string.no_data_message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.no_data_message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both failure paths hide the spinner before showing the toast, as the success
                // path does.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, R.string.no_data_message, Toast.LENGTH_LONG).show();
            }
        });
        // Sent once, with no retry, like the other user API calls.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared VolleySingleton queue obtained with the activity context.
        VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);
    }
}
