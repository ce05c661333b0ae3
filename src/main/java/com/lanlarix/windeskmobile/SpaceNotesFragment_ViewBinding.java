/*
 * Binds the four required views of a SpaceNotesFragment from a root view. When the layout has a
 * sendBtn, its clicks go to sendNote through a debouncing listener. unbind sets those fields to
 * null and removes the click listener, and a second unbind throws because target is already null.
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

public class SpaceNotesFragment_ViewBinding<T extends SpaceNotesFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the send button so that unbind can remove its listener. It stays null when the layout
   * has no such button.
   */
  private View view2131296634;

  @UiThread
  public SpaceNotesFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // These lookups are required and throw if the id is missing from the layout, unlike the
    // optional send button below.
    target.emptyPage = Utils.findRequiredViewAsType(source, R.id.emptyLL, "field 'emptyPage'", LinearLayout.class);
    target.notesCard = Utils.findRequiredViewAsType(source, R.id.notesCard, "field 'notesCard'", LinearLayout.class);
    target.enterNote = Utils.findRequiredViewAsType(source, R.id.enterNote, "field 'enterNote'", EditText.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshnoteslist, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    View view;
    view = source.findViewById(R.id.sendBtn);
    if (view != null) {
      view2131296634 = view;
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
