/*
 * Builds a yes/no alert for removing or reporting a post and, on yes, sends the matching API call.
 * onAttach stores the host as the listener when it implements NoticeDialogListener. onCreateDialog
 * reads the post id and action from the arguments and picks the message. send builds the URL with
 * the saved session cookie and queues a POST. The positive callback fires only after the server
 * replies "ok", while the negative one fires straight from the No button.
 */
package com.galmedex.varzeshavval.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the user to confirm an action on a post. Arguments: "PostId" (int) and "Action" (String:
 * "RemovePost" or "AbuseReport"). A yes sends the action to the server with the session cookie;
 * once the server answers "ok", the host activity hears of it through NoticeDialogListener, with
 * the post id and the action, and updates its list.
 */
public class Confirmdialog extends DialogFragment {

    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog, int postId, String action);

        void onDialogNegativeClick(DialogFragment dialog, int postId, String action);
    }

    /**
     * Null when the host does not implement the interface. Both callback sites check for that.
     */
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
        // Missing arguments give post id 0 and a null action. That shows the delete message, and
        // on yes it calls the report endpoint, because only an exact "RemovePost" selects delete.
        final int postId = args != null ? args.getInt("PostId") : 0;
        final String action = args != null ? args.getString("Action") : null;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Only the exact string "AbuseReport" gets the report question. Any other action,
        // including "RemovePost", shows the delete text.
        if ("AbuseReport".equals(action)) {
            builder.setMessage("آیا از گزارش تخلف این مطلب مطمئن هستید؟");
        } else {
            builder.setMessage(R.string.confirmDelete);
        }
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                send(postId, action);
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

    private void send(final int postId, final String action) {
        // Activity and listener are captured now for use in the response callbacks, which run
        // after the button click has closed the dialog.
        final Activity activity = getActivity();
        final NoticeDialogListener listener = mListener;
        // The action picks the endpoint: "RemovePost" deletes, and anything else reports.
        String method = "RemovePost".equals(action) ? "activities_delete_activity" : "activities_report_activity";
        // The cookie is read from the personInfo preferences. If none is saved, the parameter is
        // sent empty.
        String url = Configs.url_login + method + "/?key=" + Configs.key_api + "&cookie="
                + activity.getSharedPreferences("personInfo", Context.MODE_PRIVATE).getString("cookie", "") + "&activity_id=" + postId;
        VolleySingleton.getInstance(activity).getRequestQueue().add(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Starts empty, so a body that is not JSON or has no status compares
                        // unequal to "ok" and shows the error toast.
                        String status = "";
                        try {
                            status = new JSONObject(response).getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!status.equals("ok")) {
                            Toast.makeText(activity, "خطا، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                        } else if (listener != null) {
                            listener.onDialogPositiveClick(Confirmdialog.this, postId, action);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure gives the same toast and no callback, so the host's
                        // list stays as it was.
                        Toast.makeText(activity, "خطا، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                    }
                }));
    }
}
