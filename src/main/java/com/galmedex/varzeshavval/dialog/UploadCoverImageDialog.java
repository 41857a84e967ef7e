package com.galmedex.varzeshavval.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galmedex.varzeshavval.helper.UploadImageToServer;

/**
 * Offers to replace the cover picture (a 6:4 crop). On yes the host's
 * UploadImageToServer.uploadFile("Cover") opens the picture picker (Crop.pickImage); the host
 * crops the picked picture and uploads it from its onActivityResult. A host that does not upload
 * pictures only gets the dialog closed.
 */
public class UploadCoverImageDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("تغییر تصویر کاور");
        builder.setMessage("یک تصویر از گالری انتخاب کنید");
        builder.setPositiveButton("انتخاب تصویر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (getActivity() instanceof UploadImageToServer) {
                    ((UploadImageToServer) getActivity()).uploadFile("Cover");
                }
            }
        });
        builder.setNegativeButton("انصراف", null);
        return builder.create();
    }
}
