/*
 * A support-library dialog fragment shows an alert with an optional icon, a title, a message and
 * positive, neutral and negative buttons, and hands each button press or cancel to a
 * ConfirmListener. configure must run before the dialog is shown, because onCreateDialog builds
 * the alert only from the stored fields. The fragment retains its instance, so those fields and
 * the listener outlive an activity recreation, and onDestroyView clears the dismiss message so the
 * retained dialog is not closed when its view is torn down.
 */
package com.valmeria.mr.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ConfirmDialog extends DialogFragment implements DialogInterface.OnCancelListener,
                                                              DialogInterface.OnClickListener {

    private int iconRes;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    private ConfirmListener listener;

    public void configure(int iconRes, String title, String message,
                          String positiveText, String neutralText, String negativeText, ConfirmListener listener) {
        this.iconRes = iconRes;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.neutralText = neutralText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance is what keeps the values from configure, which are never saved to
        // the bundle, for the rebuilt dialog.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A zero resource id means no icon, so setIcon is skipped.
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, this);
        builder.setNeutralButton(neutralText, this);
        builder.setNegativeButton(negativeText, this);
        builder.setOnCancelListener(this);
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Only a retained fragment clears the message; a normal one keeps the default dismiss
        // behaviour.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which codes from the three buttons map to the listener's methods, and any other code
        // is ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                listener.onPositiveClick();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                listener.onNeutralClick();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                listener.onNegativeClick();
                break;
            default:
                break;
        }
    }

    public interface ConfirmListener {
        void onPositiveClick();
        void onNegativeClick();
        void onNeutralClick();
        void onCancelled();
    }

}
