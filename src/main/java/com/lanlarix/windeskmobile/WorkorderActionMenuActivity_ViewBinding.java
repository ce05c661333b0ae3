/*
 * Attaches click handlers to the cancel, send and save buttons of WorkorderActionMenuActivity.
 * Each button is found by id under the root view and skipped if absent. Every handler is a
 * DebouncingOnClickListener, which ignores rapid repeat clicks, and calls the matching method on
 * the target. The found views are kept in fields so unbind can remove their listeners.
 */
package com.lanlarix.windeskmobile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class WorkorderActionMenuActivity_ViewBinding<T extends WorkorderActionMenuActivity> implements Unbinder {
  protected T target;

  private View view2131296344;

  private View view2131296634;

  private View view2131296604;

  @UiThread
  public WorkorderActionMenuActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.cancelBtn);
    if (view != null) {
      view2131296344 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancel();
        }
      });
    }
    view = source.findViewById(R.id.sendBtn);
    if (view != null) {
      view2131296634 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.send();
        }
      });
    }
    view = source.findViewById(R.id.saveBtn);
    if (view != null) {
      view2131296604 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.save();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Each stored view loses its listener, so a click after unbind can no longer reach the target.
    if (view2131296344 != null) {
      view2131296344.setOnClickListener(null);
      view2131296344 = null;
    }
    if (view2131296634 != null) {
      view2131296634.setOnClickListener(null);
      view2131296634 = null;
    }
    if (view2131296604 != null) {
      view2131296604.setOnClickListener(null);
      view2131296604 = null;
    }

    this.target = null;
  }
}
