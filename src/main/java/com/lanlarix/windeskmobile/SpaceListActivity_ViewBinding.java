/*
 * Fills the two empty-state views of a SpaceListActivity from a root view when the binding is
 * built, and sets them back to null on unbind. Because unbind clears target, a second call throws
 * IllegalStateException.
 */
package com.lanlarix.windeskmobile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SpaceListActivity_ViewBinding<T extends SpaceListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SpaceListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup is optional, so a layout without this id leaves the field null and does not fail.
    target.emptyPage = Utils.findOptionalViewAsType(source, R.id.emptyRL, "field 'emptyPage'", RelativeLayout.class);
    target.emptyText = Utils.findOptionalViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyPage = null;
    target.emptyText = null;

    this.target = null;
  }
}
