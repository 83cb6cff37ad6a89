/*
 * A framework dialog fragment lets the user pick a reading mode, horizontal or vertical, and a
 * reading direction, then saves them with a Done button. When built, it checks the radio buttons
 * from the stored preferences, and it turns the direction buttons off while vertical mode is
 * checked. Done compares the checked values with the stored ones and, only if one differs, writes
 * both plus two flags and passes new and old values to the listener. The host activity must be a
 * BaseActivity, since the preferences are reached through a cast. The listener is set only by show
 * and is not saved with the fragment.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.view.activity.BaseActivity;
import com.bridedex.core.typeface.FontManager;

public class SettingsViewerDialog extends DialogFragment {

    /**
     * The groups and buttons are kept in fields so the mode listener and the Done handler can
     * reach them after onCreateDialog returns.
     */
    private RadioGroup readingModeGroup;
    private RadioButton horizontalButton, verticalButton;
    private RadioGroup directionGroup;
    private RadioButton leftToRightButton, rightToLeftButton;
    private SettingsListener listener;

    public static void show(FragmentManager fragmentManager,
                            SettingsListener listener) {
        try {
            SettingsViewerDialog dialog = new SettingsViewerDialog();
            dialog.listener = listener;
            // Any exception from showing is printed and dropped, and then no dialog appears.
            dialog.show(fragmentManager, "SettingsViewerDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.settings_viewer, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView readingModeTitle = (TextView) view.findViewById(R.id.readingMode);
        readingModeGroup = (RadioGroup) view.findViewById(R.id.readingModeGroup);
        horizontalButton = (RadioButton) view.findViewById(R.id.readingModeHorizontal);
        verticalButton = (RadioButton) view.findViewById(R.id.readingModeVertical);
        TextView readingDirectionTitle = (TextView) view.findViewById(R.id.readingDirection);
        directionGroup = (RadioGroup) view.findViewById(R.id.readingDirectionGroup);
        leftToRightButton = (RadioButton) view.findViewById(R.id.readingDirectionLeftToRight);
        rightToLeftButton = (RadioButton) view.findViewById(R.id.readingDirectionRightToLeft);

        FontManager.getInstance().applyFontToView(title, "fonts/SF-UI-Text-Semibold.otf");
        FontManager.getInstance().applyFontToView(readingModeTitle, "fonts/SF-UI-Text-Regular.otf");
        FontManager.getInstance().applyFontToView(horizontalButton, "fonts/SF-UI-Text-Regular.otf");
        FontManager.getInstance().applyFontToView(verticalButton, "fonts/SF-UI-Text-Regular.otf");
        FontManager.getInstance().applyFontToView(readingDirectionTitle, "fonts/SF-UI-Text-Regular.otf");
        FontManager.getInstance().applyFontToView(leftToRightButton, "fonts/SF-UI-Text-Regular.otf");
        FontManager.getInstance().applyFontToView(rightToLeftButton, "fonts/SF-UI-Text-Regular.otf");

        // The listener is set before the check calls below, so checking vertical mode from the
        // stored value already turns the direction buttons off.
        readingModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the buttons are disabled; the direction checked before stays checked and is
                // still saved by Done.
                if (checkedId == R.id.readingModeVertical) {
                    leftToRightButton.setEnabled(false);
                    rightToLeftButton.setEnabled(false);
                } else {
                    leftToRightButton.setEnabled(true);
                    rightToLeftButton.setEnabled(true);
                }
            }
        });

        // The cast fails with a ClassCastException if the host activity is not a BaseActivity.
        AppPreferences appPreferences = ((BaseActivity) getActivity()).getAppManager().getPreferences();
        // A stored 1 shows vertical, and any other value, not only 0, shows horizontal.
        if (appPreferences.getReadingMode() == 1) {
            readingModeGroup.check(R.id.readingModeVertical);
        } else {
            readingModeGroup.check(R.id.readingModeHorizontal);
        }

        // A stored 1 shows right to left, and any other value shows left to right.
        if (appPreferences.getReadingDirection() == 1) {
            directionGroup.check(R.id.readingDirectionRightToLeft);
        } else {
            directionGroup.check(R.id.readingDirectionLeftToRight);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
            .setPositiveButton(R.string.cm_done, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppPreferences appPreferences = ((BaseActivity) getActivity()).getAppManager().getPreferences();
                    // 1 = vertical, 0 = horizontal
                    int readingMode = (readingModeGroup.getCheckedRadioButtonId() == R.id.readingModeVertical)
                        ? 1 : 0;
                    // 1 = right to left, 0 = left to right
                    int readingDirection = (directionGroup.getCheckedRadioButtonId() == R.id.readingDirectionRightToLeft)
                        ? 1 : 0;
                    // Nothing is written or reported when both values match, so Done with the
                    // stored choices unchanged does nothing.
                    if (appPreferences.getReadingMode() != readingMode
                        || appPreferences.getReadingDirection() != readingDirection) {
                        // The old values are read before the setters overwrite them, so the
                        // listener can compare both states.
                        int oldReadingMode = appPreferences.getReadingMode();
                        int oldReadingDirection = appPreferences.getReadingDirection();
                        appPreferences.setReadingMode(readingMode);
                        appPreferences.setReadingDirection(readingDirection);
                        // Both flags are set on every real change, whichever of the two values
                        // changed.
                        appPreferences.setShowReadingDirectionHint(true);
                        appPreferences.setNeedTrackReadingMode(true);
                        if (listener != null) {
                            // For example, switching from horizontal right to left to vertical
                            // gives onSettingsChanged(1, 1, 0, 1).
                            listener.onSettingsChanged(readingMode, readingDirection, oldReadingMode, oldReadingDirection);
                        }
                    }
                }
            });
        // Only the Done button saves; closing the dialog any other way leaves the preferences as
        // they were.
        return builder.create();
    }

    public interface SettingsListener {
        void onSettingsChanged(int readingMode, int readingDirection,
                               int oldReadingMode, int oldReadingDirection);
    }

}
