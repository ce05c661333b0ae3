/*
 * Binds WorkorderNotesFragment's four view fields from a root view and wires the send button to
 * sendNote; unbind undoes all of this. Utils.findRequiredViewAsType makes the constructor fail
 * when a required view is missing or has the wrong type. A missing send button is simply skipped.
 */
package com.lanlarix.windeskmobile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WorkorderNotesFragment_ViewBinding<T extends WorkorderNotesFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the send button found in the constructor, or null when the layout has none, so unbind
   * knows whether there is a listener to clear.
   */
  private View view2131296634;

  @UiThread
  public WorkorderNotesFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.emptyPage = Utils.findRequiredViewAsType(source, R.id.emptyLL, "field 'emptyPage'", LinearLayout.class);
    target.notesCard = Utils.findRequiredViewAsType(source, R.id.notesCard, "field 'notesCard'", LinearLayout.class);
    target.enterNote = Utils.findRequiredViewAsType(source, R.id.enterNote, "field 'enterNote'", EditText.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshnoteslist, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    View view;
    view = source.findViewById(R.id.sendBtn);
    if (view != null) {
      view2131296634 = view;
      // The debouncing listener drops rapid repeat clicks, so a quick double tap does not start
      // two send tasks.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sendNote();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyPage = null;
    target.notesCard = null;
    target.enterNote = null;
    target.swipeRefreshLayout = null;

    if (view2131296634 != null) {
      view2131296634.setOnClickListener(null);
      view2131296634 = null;
    }

    this.target = null;
  }
}
