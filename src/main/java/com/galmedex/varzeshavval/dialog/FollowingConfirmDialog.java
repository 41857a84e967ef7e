package com.galmedex.varzeshavval.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Confirmation about a followed user. Only its listener, implemented by FollowerActivity, is
 * used: a positive answer removes the user's row.
 */
public class FollowingConfirmDialog extends DialogFragment {

    public interface FollowingDialogListener {
        void followingOnPositiveClicked(String UserID);
    }
}
