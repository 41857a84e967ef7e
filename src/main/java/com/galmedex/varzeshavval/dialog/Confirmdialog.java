package com.galmedex.varzeshavval.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galmedex.varzeshavval.R;

/**
 * Asks the user to confirm an action on a post. Arguments: "PostId" (int) and "Action" (String:
 * "RemovePost" or "AbuseReport"). The answer goes to the host activity through
 * NoticeDialogListener, with the post id and the action; the host does the work.
 */
public class Confirmdialog extends DialogFragment {

    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog, int postId, String action);

        void onDialogNegativeClick(DialogFragment dialog, int postId, String action);
    }

    private NoticeDialogListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not listen still gets the dialog, and the answer is dropped.
        if (activity instanceof NoticeDialogListener) {
            mListener = (NoticeDialogListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final int postId = args != null ? args.getInt("PostId") : 0;
        final String action = args != null ? args.getString("Action") : null;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if ("AbuseReport".equals(action)) {
            builder.setMessage("آیا از گزارش تخلف این مطلب مطمئن هستید؟");
        } else {
            builder.setMessage(R.string.confirmDelete);
        }
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mListener != null) {
                    mListener.onDialogPositiveClick(Confirmdialog.this, postId, action);
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mListener != null) {
                    mListener.onDialogNegativeClick(Confirmdialog.this, postId, action);
                }
            }
        });
        return builder.create();
    }
}
