/*
 * Stand-in for the searchable spinner library, which no registry serves: a plain Spinner that
 * inflates from a layout. The search box over its drop-down is left out.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
