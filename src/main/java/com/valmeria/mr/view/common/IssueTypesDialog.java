/*
 * A framework dialog fragment lists report issue choices as radio buttons and reports the one the
 * user taps. show creates the fragment, sets its title, listener and cancel listener directly on
 * the fields, and adds it under a fixed tag. onCreateDialog picks ten manga issues or nine page
 * issues from the title resource and builds one button per issue. Tapping a button closes the
 * dialog and passes the issue's index and text to the listener, while a cancel goes to the cancel
 * listener. Because the fields are set only in show, a system-recreated instance has no listener
 * and closes itself in onCreate.
 */
package com.valmeria.mr.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.util.MiscUtils;
import com.bridedex.core.typeface.FontManager;

public class IssueTypesDialog extends DialogFragment {

    private int titleRes;
    /**
     * The value -1 matches no button, so no issue starts checked; show sets it again for each new
     * dialog.
     */
    private int selectedIndex = -1;
    private CharSequence[] items;
    private ItemSelectedListener listener;
    private DialogInterface.OnCancelListener cancelListener;

    public static void show(FragmentManager fragmentManager,
                            int titleRes,
                            ItemSelectedListener listener,
                            DialogInterface.OnCancelListener cancelListener) {
        // Any exception thrown while showing, for example after the host state is saved, is
        // printed and dropped, so the caller gets no dialog and no callback.
        try {
            IssueTypesDialog dialog = new IssueTypesDialog();
            dialog.titleRes = titleRes;
            dialog.selectedIndex = -1;
            dialog.listener = listener;
            dialog.cancelListener = cancelListener;
            dialog.show(fragmentManager, "IssueTypesDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt by the system, as after a rotation, it has no title or listener and the report view
     * that showed it is gone: it closes without building its dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The layout is inflated with no parent and becomes the whole content of the alert.
        View view = inflater.inflate(R.layout.view_issue_selector, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        LinearLayout itemsLayout = (LinearLayout) view.findViewById(R.id.items);
        FontManager.getInstance().applyFontToView(title, "fonts/SF-UI-Text-Semibold.otf");
        // The title decides the list: the manga report title gives ten manga issues, and any other
        // title gives nine page issues.
        if (titleRes == R.string.ww_report_manga) {
            items = new CharSequence[]{
                getResources().getText(R.string.ww_report_manga_issues_0),
                getResources().getText(R.string.ww_report_manga_issues_1),
                getResources().getText(R.string.ww_report_manga_issues_2),
                getResources().getText(R.string.ww_report_manga_issues_3),
                getResources().getText(R.string.ww_report_manga_issues_4),
                getResources().getText(R.string.ww_report_manga_issues_5),
                getResources().getText(R.string.ww_report_manga_issues_6),
                getResources().getText(R.string.ww_report_manga_issues_7),
                getResources().getText(R.string.ww_report_manga_issues_8),
                getResources().getText(R.string.ww_report_manga_issues_9)};
        } else {
            items = new CharSequence[]{
                getResources().getText(R.string.ww_report_page_issues_0),
                getResources().getText(R.string.ww_report_page_issues_1),
                getResources().getText(R.string.ww_report_page_issues_2),
                getResources().getText(R.string.ww_report_page_issues_3),
                getResources().getText(R.string.ww_report_page_issues_4),
                getResources().getText(R.string.ww_report_page_issues_5),
                getResources().getText(R.string.ww_report_page_issues_6),
                getResources().getText(R.string.ww_report_page_issues_7),
                getResources().getText(R.string.ww_report_page_issues_8)};
        }
        title.setText(titleRes);
        for (int i = 0; i < items.length; i++) {
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.view_issue_selector_item, null);
            final CharSequence item = items[i];
            final int index = i;
            FontManager.getInstance().applyFontToView(rb, "fonts/SF-UI-Text-Regular.otf");
            rb.setText(item);
            // With selectedIndex at -1 every button starts unchecked, so the first tap on any
            // button changes it to checked and fires its listener.
            rb.setChecked(i == selectedIndex);
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The dialog closes first, then the listener gets the position in items and
                    // its text, so tapping the third page issue gives index 2.
                    dismiss();
                    listener.onItemSelected(index, item);
                }
            });
            // Each row fills the width and is 44 dp high, converted to pixels.
            itemsLayout.addView(rb, LinearLayout.LayoutParams.MATCH_PARENT, (int) MiscUtils.dpToPixels(44));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    public interface ItemSelectedListener {
        void onItemSelected(int index, CharSequence item);
    }

}
