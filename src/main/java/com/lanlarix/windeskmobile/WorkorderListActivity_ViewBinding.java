/*
 * Binds and releases the two optional views of WorkorderListActivity: the constructor looks up
 * emptyRL and emptyText in the given root view and stores them in the activity's fields, or null
 * if a view is absent.
 */
package com.lanlarix.windeskmobile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WorkorderListActivity_ViewBinding<T extends WorkorderListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WorkorderListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.emptyPage = Utils.findOptionalViewAsType(source, R.id.emptyRL, "field 'emptyPage'", RelativeLayout.class);
    target.emptyText = Utils.findOptionalViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyPage = null;
    target.emptyText = null;

    this.target = null;
  }
}
