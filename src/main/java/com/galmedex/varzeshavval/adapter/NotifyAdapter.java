/*
 * Fills notification rows from a list of Notify items, each row showing the same icon plus the
 * item's body and date. getCount and getItem read the constructor's list directly, so changes to
 * that list show once the adapter is told its data changed.
 */
package com.galmedex.varzeshavval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.model.Notify;

import java.util.List;

public class NotifyAdapter extends BaseAdapter {

    private List<Notify> notifyList;
    private Notify notify;

    public NotifyAdapter(List<Notify> notifies) {
        this.notifyList = notifies;
        notify = new Notify();
    }

    @Override
    public int getCount() {
        return notifyList.size();
    }

    @Override
    public Object getItem(int position) {
        return notifyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The inflater comes from the parent's context, so the adapter needs no stored Context.
        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new row from R.layout.notify; the view passed in is not reused.
        view = layoutInflater.inflate(R.layout.notify, null);

        ImageView notifyImage = (ImageView) view.findViewById(R.id.notifyIcon);
        TextView notifyText = (TextView) view.findViewById(R.id.notifyText);
        TextView notifyDate = (TextView) view.findViewById(R.id.notifyDate);

        // Every row shows the same drawable; only the text and date vary per item.
        notifyImage.setImageResource(R.drawable.setareha);
        notifyText.setText(notifyList.get(position).getBody());
        notifyDate.setText(notifyList.get(position).getDate());

        return view;
    }
}
