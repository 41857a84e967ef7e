/*
 * Lists value-added packages in a RecyclerView and lets the user buy one after confirming. Each
 * row shows the package image, name, description and price in rials. Tapping a row first checks
 * the mobile number saved in the personInfo preferences for an accepted prefix, then asks for
 * confirmation, then sends a GET request to register the package for the stored user and cookie,
 * and reports the JSON status in a toast. The package list is a public static field that each
 * constructor call replaces, so all instances, and any class that reads it, share the latest list.
 */
package com.galmedex.varzeshavval.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.VasPackage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VasPackageAdapter extends RecyclerView.Adapter<VasPackageAdapter.ViewHolder> {

	/**
	 * Assigning this.teams in the constructor writes this static field, because an instance
	 * reference to a static field resolves to the class.
	 */
	public static ArrayList<VasPackage> teams = new ArrayList<>();
	/**
	 * Loaded again on every bind; the click handlers read mobileNumber, userID and cookie from it
	 * only when a tap happens.
	 */
	SharedPreferences personInfo;
	private Context context;

	public VasPackageAdapter(ArrayList<VasPackage> teams, Context context) {
		this.teams = teams;
		this.context = context;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public VasPackageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false applies the row's layout parameters and
		// leaves attaching the row to the RecyclerView.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vaspackage, parent, false);
		return new ViewHolder(view);
	}
	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {


		personInfo = context.getSharedPreferences("personInfo", context.MODE_PRIVATE);

		// fit() resizes the image to the ImageView's measured size, and centerCrop() fills that
		// area, trimming whatever overflows.
		Picasso.with(context).load(teams.get(position).getPackage_img()).fit().centerCrop().into(holder.vasimg);
		holder.vasName.setText(teams.get(position).getPackage_name());
		holder.vasDesc.setText(teams.get(position).getPackage_description());
		holder.vasPrice.setText(teams.get(position).getPackage_price() + " ریال");

		holder.llvas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobileNumber = personInfo.getString("mobileNumber", "");
				// Only the first five characters are needed to recognise the operator prefix
				String mobnum = mobileNumber.substring(0, Math.min(5, mobileNumber.length()));
				// For 09121234567 the prefix is 09121, which contains 091; for +989121234567 it is
				// +9891. A missing number gives an empty prefix, which matches nothing and leads
				// to the refusal toast.
				if (mobnum.contains("091") || mobnum.contains("099")||mobnum.contains("9891")||mobnum.contains("9899")||mobnum.contains("+9891")||mobnum.contains("+9899")) {

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("خرید بسته");

					builder.setMessage("آیا برای خرید بسته " + teams.get(position).getPackage_name() + " اطمینان دارید؟");

					builder.setPositiveButton("بلی", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final Map<String, String> params = new HashMap<>();
							final JsonUtils utils = new JsonUtils(context);
							params.put("Command", "register_vas");

							// All request data travels in the query string: the API key, the
							// stored user id and cookie, and the id of the tapped package.
							String url = Configs.url_login
									+ "register_vas"
									+ "/?key=" + Configs.key_api
									+ "&user_id="+ personInfo.getString("userID", "")
									+ "&cookie=" + personInfo.getString("cookie", "")
									+ "&vas_id=" + teams.get(position).getId();

							// Request a string response from the provided URL.
							StringRequest jsObjRequest = new StringRequest(
									com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try{
										// A reply that is not JSON, or has no status field, throws
										// JSONException and ends in the same error toast as a
										// status other than ok.
										JSONObject jsonResponse = new JSONObject(response);
										if(jsonResponse.getString("status").equals("ok")){
											Toast.makeText(context,"بسته با موفقیت فعال گردید",Toast.LENGTH_LONG).show();
										}else {
											Toast.makeText(context,"خطا در دریافت بسته",Toast.LENGTH_LONG).show();
										}
									}catch (JSONException exp){
										exp.printStackTrace();
										Toast.makeText(context,"خطا در دریافت بسته",Toast.LENGTH_LONG).show();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Network failures and timeouts show the same error text as a
									// failed status.
									Toast.makeText(context,"خطا در دریافت بسته",Toast.LENGTH_LONG).show();
								}
							}) {
								@Override
								protected Map<String, String> getParams() {
									// The single command field wraps the map built above, which
									// holds only Command=register_vas, as encoded by
									// JsonUtils.crateCommand.
									Map<String, String> params1 = new HashMap<>();
									params1.put("command", JsonUtils.crateCommand(params));
									return params1;
								}

								@Override
								public Map<String, String> getHeaders() throws AuthFailureError {
									HashMap<String, String> headers = new HashMap<>();
									headers.put("Content-Type", "application/x-www-form-urlencoded");
									return headers;
								}
							};

							// set time request
							int socketTimeout = 5000000;
							// The timeout is 5,000,000 ms, about 83 minutes, with 0 retries and a
							// backoff multiplier of 1, so the request is sent once and waits that
							// long for a reply.
							jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, 1));
							// Access the RequestQueue through your singleton class.
							VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);
						}
					});

					builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

					builder.show();
				} else {
					// A number that fails the prefix check gets this refusal, and no dialog is
					// shown.
					Toast.makeText(context,"این بسته ها تنها برای مشترکین همراه اول فعال میگردد",Toast.LENGTH_LONG).show();
				}

			}
		});


	}

	@Override
	public int getItemCount() {
		return teams.size();
	}

	/**
	 * Shows the same confirmation as a row tap, but its Yes button only shows a toast naming the
	 * package and sends no request.
	 */
	public  void dialog(final String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("خرید بسته");

		builder.setMessage("آیا برای خرید بسته " + msg + " اطمینان دارید؟");

		builder.setPositiveButton("بلی", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(context,"بسته "+msg+" برای شما فعال گردید.",Toast.LENGTH_LONG).show();
			}
		});

		builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	/**
	 * Looks up the row's views once, when the row is created, so binding only has to set their
	 * contents.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder{

		private ImageView vasimg;

		private TextView vasName;

		private TextView vasDesc;

		private TextView vasPrice;

		private LinearLayout llvas;


		public ViewHolder(View view) {
			super(view);

            vasimg = (ImageView) view.findViewById(R.id.vasimg);
            vasName = (TextView) view.findViewById(R.id.vasname);
            vasDesc = (TextView) view.findViewById(R.id.vasdesc);
            vasPrice = (TextView) view.findViewById(R.id.vasprice);
            llvas = (LinearLayout) view.findViewById(R.id.llvas);

		}
	}
}
