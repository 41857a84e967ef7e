package com.galmedex.varzeshavval.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Confirmation about a follower. Only its listener, implemented by FollowerActivity, is used:
 * a positive answer reloads that list, a negative one removes the user's row.
 */
public class FollowerConfirmDialog extends DialogFragment {

    public interface FollowerDialogListener {
        void onPositiveClicked(String UserID);

        void onNegativeClicked(String UserID);
    }
}
