/*
 * Binds WorkorderDetailActivity's two LinearLayout fields to the SLA bar containers under a root
 * view. findOptionalViewAsType leaves a field null when its id is absent. unbind nulls both fields
 * and the target, and throws if called twice.
 */
package com.lanlarix.windeskmobile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WorkorderDetailActivity_ViewBinding<T extends WorkorderDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WorkorderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.workOrderDetailLL = Utils.findOptionalViewAsType(source, R.id.workOrderDetailSlaBars, "field 'workOrderDetailLL'", LinearLayout.class);
    target.issueDetailLL = Utils.findOptionalViewAsType(source, R.id.issueDetailSlaBars, "field 'issueDetailLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.workOrderDetailLL = null;
    target.issueDetailLL = null;

    this.target = null;
  }
}
