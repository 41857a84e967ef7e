/*
 * Shows TransactionCredit records as list rows. Each row gets a fixed label for its credit type
 * code, the amount and remaining credit in Persian digits, and the date and description as given.
 * The list handed to ArrayAdapter is kept and read by position in getView, and inflated rows are
 * reused through a ViewHolder kept in each row's tag.
 */
package com.galmedex.varzeshavval.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.FormatHelper;
import com.galmedex.varzeshavval.model.TransactionCredit;

import java.util.ArrayList;

public class ListViewAdapter_TransactionCredit  extends ArrayAdapter<TransactionCredit>
{
	
	/**
	 * Cast to Activity in getView to reach its layout inflater, so callers must pass an Activity.
	 */
	private Context mContext;
	private int layoutResourceId;
	private ArrayList<TransactionCredit> mlistDataListg = new ArrayList<TransactionCredit>();
	

	public ListViewAdapter_TransactionCredit(Context Activity,int resource,ArrayList<TransactionCredit> listDataListg  ) {
		
		super(Activity, resource, listDataListg);
		layoutResourceId = resource;
		mContext =Activity;
		mlistDataListg = listDataListg;
	}

/**
 * Ids are the positions themselves, not anything stored in the items.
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
	        // Only new rows are inflated and have their views looked up; a recycled row brings its
	        // holder back through getTag.
	        if(row == null)
	        {
	        	LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();
                holder.credit_ttypeTextView = (TextView)row.findViewById(R.id.ceredit_type);
                holder.credit_amountTextView = (TextView)row.findViewById(R.id.credit_amount);
                holder.credit_remainTextView = (TextView)row.findViewById(R.id.credit_remain);
                holder.transact_dateTextView = (TextView)row.findViewById(R.id.transact_date);
                holder.descriptionTextView = (TextView)row.findViewById(R.id.description);
                row.setTag(holder);          
                
	        }
	        else
	        {
	        	holder = (ViewHolder) row.getTag();
	        }
	        // Codes "4", "3" and "2" map to their own labels, and anything else, such as "1" or an
	        // unknown code, gets the last label.
	        String ct=mlistDataListg.get(position).getCeredittype();
	        if(ct.equals("4")){
	        	holder.credit_ttypeTextView.setText("انتقال اعتبار به اپلیکیشن سینما نت");}
	         else	if(ct.equals("3"))
	        	{
	        	holder.credit_ttypeTextView.setText("افزایش اعتبار از طریق بسته اعتباری");
	       	 	}

	        else	if(ct.equals("2"))
    		{
			holder.credit_ttypeTextView.setText("کاهش اعتبار برای خرید امتیاز");
    		}
	        else{
	        	holder.credit_ttypeTextView.setText("افزایش اعتبار سرویس ستاره شو");
	        }
	        holder.credit_amountTextView.setText(FormatHelper.toPersianNumber(mlistDataListg.get(position).getCreditamount()));
	        holder.credit_remainTextView.setText(FormatHelper.toPersianNumber(mlistDataListg.get(position).getCreditremain()));
	        // The date and description are shown unchanged, unlike the two amounts above, which go
	        // through FormatHelper.
	        holder.transact_dateTextView.setText(mlistDataListg.get(position).getTransactdate());
	        holder.descriptionTextView.setText(mlistDataListg.get(position).getDescription());
	        
	        return row;
	}
	
	
	static class ViewHolder
    {
		TextView credit_ttypeTextView;
        TextView credit_amountTextView;
        TextView credit_remainTextView;
        TextView transact_dateTextView;
        TextView descriptionTextView;
        
    }
	

}
