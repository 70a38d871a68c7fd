/*
 * A TextView that stands in for a dropdown over its android:entries. A tap opens a dialog listing
 * the entries, and the chosen index is stored, shown as the text and passed to the optional
 * listener. The entries are read once, in the constructor, so that is the only place the items are
 * set.
 */
package com.mt.full.movie.video.editor.Helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A dropdown drawn as a TextView: it shows the selected item of its android:entries (the first
 * at the start), and a tap opens the list of items to choose from.
 */
public class SpinnerTextView extends TextView implements View.OnClickListener {

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex);
    }

    /**
     * Never null: an empty array when no entries are given.
     */
    private CharSequence[] items;
    /**
     * Starts at 0, matching the first entry shown; with no entries, getSelectedItem has no index 0
     * to read.
     */
    private int selectedIndex;
    private OnItemSelectedListener listener;

    public SpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Asks for a single attribute, so index 0 of the TypedArray is android:entries.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        items = a.getTextArray(0);
        // The TypedArray must be recycled once its value is read.
        a.recycle();
        if (items == null) {
            items = new CharSequence[0];
        }
        if (items.length > 0) {
            setText(items[0]);
        }
        setOnClickListener(this);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public String getSelectedItem() {
        return items[selectedIndex].toString();
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes items directly, since the dialog lists the same array.
                        selectedIndex = which;
                        setText(items[which]);
                        if (listener != null) {
                            listener.onItemSelected(which);
                        }
                    }
                })
                .show();
    }
}
