/*
 * Binds a list of PaymentInfoCredit records to list rows. Coded fields become fixed Persian
 * labels, and numbers and dates are converted to Persian digits through FormatHelper. The
 * constructor hands the same list to ArrayAdapter and keeps it, and getView reads items from it by
 * position. Each row is inflated once and then reused through a ViewHolder stored in the row's
 * tag. The pay status then picks the background colour and whether the callback date block shows.
 */
package com.galmedex.varzeshavval.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.FormatHelper;
import com.galmedex.varzeshavval.model.PaymentInfoCredit;

import java.util.ArrayList;

public class ListViewAdapter_PaymentInfoCredit  extends ArrayAdapter<PaymentInfoCredit>
{
	
	/**
	 * Cast to Activity in getView to get a layout inflater, so it must be an Activity and not just
	 * any Context.
	 */
	private Context mContext;
	private int layoutResourceId;
	private ArrayList<PaymentInfoCredit> mlistDataListg = new ArrayList<PaymentInfoCredit>();
	/**
	 * Row backgrounds: unpaidColor for status "2", paidColor (opaque white) for status "1", and
	 * pendingColor for any other status.
	 */
	int unpaidColor=Color.argb(255, 240, 198, 170);
	int pendingColor=Color.argb(255, 242, 238, 198);
	int paidColor=Color.argb(255, 255, 255, 255);
	

	/**
	 * The resource is the row layout, and it must contain every view id looked up in getView;
	 * otherwise a holder field is null and the later setText call throws.
	 */
	public ListViewAdapter_PaymentInfoCredit(Context Activity,int resource,ArrayList<PaymentInfoCredit> listDataListg  ) {
		
		super(Activity, resource, listDataListg);
		layoutResourceId = resource;
		mContext =Activity;
		mlistDataListg = listDataListg;
	}

/**
 * Row ids are simply positions, so an item's id changes when items before it are removed.
 */
@Override
	public long getItemId(int position) 
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		 View row = convertView;
	        ViewHolder holder = null;
	        // Views are looked up only for a freshly inflated row, because a recycled row already
	        // carries its holder in its tag.
	        if(row == null)
	        {
	        	LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                // Passing the parent with attachToRoot false applies the parent's layout params
                // without adding the row, which the ListView adds itself.
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();
                holder.lndatepay = (RelativeLayout) row.findViewById(R.id.lncallbackdate);
                holder.pay_typeTextView = (TextView)row.findViewById(R.id.pay_type);
                holder.amountTextView = (TextView)row.findViewById(R.id.amount);
                holder.descriptionTextView = (TextView)row.findViewById(R.id.description);
                holder.request_dateTextView = (TextView)row.findViewById(R.id.request_date);
                holder.callback_dateTextView = (TextView)row.findViewById(R.id.callback_date);
                holder.positionTextView = (TextView)row.findViewById(R.id.position);
                holder.pay_sattusTextView = (TextView)row.findViewById(R.id.pay_status);
                row.setTag(holder);          
                
	        }
	        else
	        {
	        	holder = (ViewHolder) row.getTag();
	        }
	         
	        // Pay type "3" and "2" have their own labels, and every other code, including an
	        // unknown one, falls to the third label.
	        String pt=mlistDataListg.get(position).getPaytype();
	        if(pt.equals("3")){
	        	holder.pay_typeTextView.setText("کارت شارژ");
	         }
	        else	if(pt.equals("2"))
	        	{
	        	holder.pay_typeTextView.setText("پرداخت الکترونیک");
	       	 	}
	        else{
	        	holder.pay_typeTextView.setText("قبض همراه");
	        }
	       
	        
	            
	        // An empty request date shows a fixed placeholder text instead of an empty converted
	        // string.
	        if(mlistDataListg.get(position).getRequestdate().equals(""))
	        	holder.request_dateTextView.setText("موجود نمی باشد");
	        else holder.request_dateTextView.setText(FormatHelper.toPersianNumber(mlistDataListg.get(position).getRequestdate()));
	        
	        holder.amountTextView.setText(FormatHelper.toPersianNumber(mlistDataListg.get(position).getAmount()));
	        holder.callback_dateTextView.setText(FormatHelper.toPersianNumber(mlistDataListg.get(position).getCallbackdate()));
	        // Position "0" gets one label, and every other value gets the second.
	        if(mlistDataListg.get(position).getPosition().equals("0")){
	        	holder.positionTextView.setText("شارژ حساب");
	        }
	        else
	        {
	        	
	        	holder.positionTextView.setText("خرید امتیاز");
	        }
	       
	        
	        // Every branch sets both the date block's visibility and the background, because a
	        // recycled row keeps whatever the previous item left. For example, status "1" shows
	        // the callback date on white, while "2" or any other code such as "0" hides it.
	        String ps=mlistDataListg.get(position).getPaystatus();
	        if(ps.equals("2")){
	        	holder.pay_sattusTextView.setText("پرداخت نشده");
	        	// INVISIBLE rather than GONE keeps the block's space, so rows keep the same height
	        	// whether or not the date shows.
	        	holder.lndatepay.setVisibility(View.INVISIBLE);
	        	row.setBackgroundColor(unpaidColor);
	        }
	        else	if(ps.equals("1"))
        	{
	        	holder.pay_sattusTextView.setText("پرداخت شده");
	        	holder.lndatepay.setVisibility(View.VISIBLE);
	        	row.setBackgroundColor(paidColor);
       	 	}
	        else{
	        	holder.pay_sattusTextView.setText("منتظر پرداخت");
	        	holder.lndatepay.setVisibility(View.INVISIBLE);
	        	row.setBackgroundColor(pendingColor);
	        }
	        return row;
	}
	
	
	static class ViewHolder
    {
		TextView amountTextView;
        TextView descriptionTextView;
        TextView request_dateTextView;
        TextView callback_dateTextView;
        TextView bank_nameTextView;
        TextView authority_idTextView;
        TextView order_idTextView;
        TextView pay_typeTextView;
        RelativeLayout lndatepay;
        TextView positionTextView;
        TextView pay_sattusTextView;
    }
	

}
