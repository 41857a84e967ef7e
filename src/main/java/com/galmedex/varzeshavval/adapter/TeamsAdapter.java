/*
 * Shows teams in a RecyclerView as avatar, name and checkbox, with the checked state kept in each
 * TeamModel. Tapping anywhere on the row flips both the checkbox and the model flag, so the choice
 * survives view recycling and can be read back from the list. The list is static, so each
 * constructor call replaces the one read through TeamsAdapter.teams everywhere.
 */
package com.galmedex.varzeshavval.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.model.TeamModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TeamsAdapter extends RecyclerView.Adapter<TeamsAdapter.ViewHolder> {

    /**
     * Static, so assigning it through this in the constructor makes the newest adapter's list the
     * one all code sees.
     */
    public static ArrayList<TeamModel> teams = new ArrayList<>();
    public static String teamsID = "";
    private Context context;

    public TeamsAdapter(ArrayList<TeamModel> teams, Context context) {
        this.teams = teams;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView teamImageView;
        private CheckBox teamCheckBox;
        private TextView teamName;
        private RelativeLayout rl;

        public ViewHolder(View view) {
            super(view);

            teamImageView = (ImageView) view.findViewById(R.id.imageView15);
            teamCheckBox = (CheckBox) view.findViewById(R.id.checkbox1);
            teamName = (TextView) view.findViewById(R.id.textView27);
            rl = (RelativeLayout) view.findViewById(R.id.rl_st);

        }
    }

    @Override
    public TeamsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_teams, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Picasso shows iran_640 until the avatar loads; fit() sizes the image to the ImageView.
        Picasso.with(context)
                .load(teams.get(position).getAvatar())
                .fit().centerCrop().placeholder(R.drawable.iran_640)
                .into(holder.teamImageView);

        holder.teamName.setText(teams.get(position).getName());
        // The checkbox is set from the model on every bind because holders are reused for other
        // teams.
        holder.teamCheckBox.setChecked(teams.get(position).isChecked());

        // The click is on the whole row; the model is updated with the view so a rebind shows the
        // same state.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.teamCheckBox.isChecked()) {
                    holder.teamCheckBox.setChecked(false);
                    teams.get(position).setChecked(false);
                } else {
                    holder.teamCheckBox.setChecked(true);
                    teams.get(position).setChecked(true);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // Counts the static list, i.e. the one last passed to any constructor.
        return teams.size();
    }


}
