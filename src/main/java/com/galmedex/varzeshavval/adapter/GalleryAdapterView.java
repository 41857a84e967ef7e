/*
 * Shows TeamModel avatars in a RecyclerView grid with the names hidden, and a tap on a card opens
 * a dialog with that team's avatar at full width and its name. The team list is static, so each
 * constructor call replaces the list that every instance and any other reader of
 * GalleryAdapterView.teams sees. getItemCount and the tap handler read that list at the moment
 * they run.
 */
package com.galmedex.varzeshavval.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.TeamModel;
import com.galmedex.varzeshavval.view.SquareImageView;

import java.util.ArrayList;

public class GalleryAdapterView extends RecyclerView.Adapter<GalleryAdapterView.ViewHolder> {
    private Context context;
    public static ArrayList<TeamModel> teams = new ArrayList<>();
    public static String teamsID = "";
    /**
     * This width is applied to the dialog's progress bar layout params.
     */
    private int WIDTH;

    public GalleryAdapterView(ArrayList<TeamModel> teams, Context context, int Width) {
        GalleryAdapterView.teams = teams;
        this.context = context;
        this.WIDTH = Width;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView teamImageView;
        private TextView teamName;
        private CardView cardView;

        public ViewHolder(View view) {
            super(view);
            teamImageView = (SquareImageView) view.findViewById(R.id.user_image);
            teamName = (TextView) view.findViewById(R.id.user_name);
            cardView = (CardView) view.findViewById(R.id.card_artist_team);
        }
    }

    @Override
    public GalleryAdapterView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist, parent, false);
        return new GalleryAdapterView.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GalleryAdapterView.ViewHolder holder, final int position) {
        // The grid shows only avatars; the name appears only in the tap dialog.
        holder.teamName.setVisibility(View.GONE);
        // Each bind sets the avatar url through the shared Volley ImageLoader.
        holder.teamImageView.setImageUrl(teams.get(position).getAvatar(), VolleySingleton.getInstance(context).getImageLoader());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog is built on every tap; it holds the large image, the name and a
                // progress bar that is sized and then hidden.
                Dialog mDialog = new Dialog(context);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.dialog_image_view);
                NetworkImageView imageView = (NetworkImageView) mDialog.findViewById(R.id.img_dialog_imageview);
                TextView name = (TextView) mDialog.findViewById(R.id.user_name);
                ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.progressbar_dialog_imageview);
                progressBar.getLayoutParams().width = WIDTH;
                name.setText(teams.get(position).getName());
                imageView.setImageUrl(teams.get(position).getAvatar(), VolleySingleton.getInstance(context).getImageLoader());
                progressBar.setVisibility(View.GONE);
                mDialog.show();
                // The window's attributes are copied and applied after show(), widening the dialog
                // to the screen width while its height wraps the content.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = mDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }
}
