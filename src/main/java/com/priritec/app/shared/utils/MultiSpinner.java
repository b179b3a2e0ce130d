/*
 * Spinner that opens a dialog of checkable SpinnerItems and then shows the selection as one
 * summary line. setup must run first, because it stores the item list, texts, listener and
 * activity that later calls read. Clicking the spinner opens the dialog over that same list. Each
 * row click flips the item's selected flag in place. Any cancel, including the positive button,
 * rebuilds the summary and hands the list to the listener.
 */
package com.priritec.app.shared.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.priritec.app.R;
import com.priritec.app.data.model.SpinnerItem;
import com.priritec.app.ui.adapters.CitySpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinner extends Spinner implements DialogInterface.OnCancelListener, DialogInterface.OnMultiChoiceClickListener {
    private SelectionListener listener;
    private boolean[] checkedStates;
    private String allSelectedText;
    private String noneSelectedText;
    private Activity activity;
    private UiHelper helper;
    /**
     * Shared with the dialog's adapter and the listener. Selection lives in each SpinnerItem, not
     * in this view.
     */
    private ArrayList<SpinnerItem> items;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Initially the spinner shows one entry, the none-selected text, rendered through
     * CitySpinnerAdapter with white text.
     */
    public void setup(ArrayList<SpinnerItem> items, String allSelectedText, String noneSelectedText, SelectionListener listener, Activity activity) {
        this.items = items;
        this.allSelectedText = allSelectedText;
        this.noneSelectedText = noneSelectedText;
        this.listener = listener;
        this.activity = activity;
        helper = new UiHelper(activity);

        ArrayAdapter simple_adapter = new ArrayAdapter(getContext(), R.layout.multichoice_spinner_item, new String[]{noneSelectedText});
        List<String> list = new ArrayList<>();
        list.add(noneSelectedText);
        CitySpinnerAdapter adapter = new CitySpinnerAdapter(activity, list, helper.getColor(R.color.white));
        setAdapter(adapter);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // refresh text on spinner
        StringBuffer spinnerBuffer = new StringBuffer();
        boolean someUnselected = false;
        boolean isNoneSelected = true;
        // Each selected name is followed by ", ", and any unselected item sets someUnselected.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                spinnerBuffer.append(items.get(i).getName());
                spinnerBuffer.append(", ");
                isNoneSelected = false;
            } else {
                someUnselected = true;
            }
        }
        String spinnerText;
        // Three outcomes. If nothing is selected, the none text is shown. If only some are
        // selected, the joined names are shown. If nothing is unselected, the all text is shown,
        // and this also applies to an empty list.
        if (someUnselected) {
            if (isNoneSelected) {
                spinnerText = noneSelectedText;
            } else {
                spinnerText = spinnerBuffer.toString();
                // Strips the trailing ", ": with A and C selected and B not, "A, C, " becomes "A,
                // C".
                if (spinnerText.length() > 2)
                    spinnerText = spinnerText.substring(0, spinnerText.length() - 2);
            }
        } else {
            spinnerText = allSelectedText;
        }
        List<String> list = new ArrayList<>();
        list.add(spinnerText);
        // The adapter is replaced rather than updated, so the spinner's single entry shows the new
        // text.
        CitySpinnerAdapter adapter = new CitySpinnerAdapter(activity, list, helper.getColor(R.color.white));
        setAdapter(adapter);
        setGravity(Gravity.RIGHT);
        // Called on every cancel, even if nothing changed, with the same list object whose flags
        // were edited.
        listener.onItemsSelected(items);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked)
            checkedStates[which] = true;
        else
            checkedStates[which] = false;
    }

    /**
     * Returns true without calling super, so the normal spinner popup never opens; this dialog
     * replaces it.
     */
    @Override
    public boolean performClick() {
        final CheckableItemAdapter checkableAdapter = new CheckableItemAdapter(items, getContext(), activity);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.multispinnerRegistration);
        // A null click listener here leaves row clicks to the list's own item listener set below.
        builder.setAdapter(checkableAdapter, null);
        builder.setPositiveButton("\u0627\u0646\u062a\u062e\u0627\u0628", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling instead of dismissing makes the positive button run onCancel, the
                // same path as back or an outside touch.
                dialog.cancel();
            }
        });
        builder.setOnCancelListener((DialogInterface.OnCancelListener) this);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setTextColor(helper.getColor(R.color.white));
                b.setTypeface(helper.getTypeface());
            }
        });
        ListView list = dialog.getListView();
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Flips the flag on the shared item and redraws, so the checkbox follows the item,
                // not the ListView's choice state.
                items.get(i).setSelected(!items.get(i).isSelected());
                checkableAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Replaces the list used by the next summary and dialog. The current summary text is unchanged
     * until the next cancel.
     */
    public void setItems(ArrayList<SpinnerItem> items) {
        this.items = items;
    }


    public interface SelectionListener {
        public void onItemsSelected(ArrayList<SpinnerItem> items);
    }

}
