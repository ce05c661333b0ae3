/*
 * Wires EntityNotesFragment's annotated fields and its send button to an inflated layout, and
 * later releases them. The constructor looks up each view and sets the click handler, and unbind
 * clears everything the constructor set.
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

public class EntityNotesFragment_ViewBinding<T extends EntityNotesFragment> implements Unbinder {
  protected T target;

  private View sendBtnView;

  @UiThread
  public EntityNotesFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has another
    // class, so the layout must hold all four of these views.
    target.emptyPage = Utils.findRequiredViewAsType(source, R.id.emptyLL, "field 'emptyPage'", LinearLayout.class);
    target.notesCard = Utils.findRequiredViewAsType(source, R.id.notesCard, "field 'notesCard'", LinearLayout.class);
    target.enterNote = Utils.findRequiredViewAsType(source, R.id.enterNote, "field 'enterNote'", EditText.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshnoteslist, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    View view;
    // The send button is optional: if the layout lacks it, no handler is set and sendBtnView stays
    // null, which unbind checks.
    view = source.findViewById(R.id.sendBtn);
    if (view != null) {
      sendBtnView = view;
      // The debouncing listener drops clicks that arrive in quick succession, so a double tap
      // calls sendNote once.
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
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyPage = null;
    target.notesCard = null;
    target.enterNote = null;
    target.swipeRefreshLayout = null;

    if (sendBtnView != null) {
      sendBtnView.setOnClickListener(null);
      sendBtnView = null;
    }

    this.target = null;
  }
}
