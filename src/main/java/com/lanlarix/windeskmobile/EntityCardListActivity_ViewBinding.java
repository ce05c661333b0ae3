/*
 * Connects EntityCardListActivity's emptyPage and emptyText fields to the views with ids emptyRL
 * and emptyText under a source view, and clears them on unbind. A missing view leaves its field
 * null. Unbinding twice throws IllegalStateException because the first call clears target.
 */
package com.lanlarix.windeskmobile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EntityCardListActivity_ViewBinding<T extends EntityCardListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EntityCardListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.emptyPage = Utils.findOptionalViewAsType(source, R.id.emptyRL, "field 'emptyPage'", RelativeLayout.class);
    target.emptyText = Utils.findOptionalViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyPage = null;
    target.emptyText = null;

    this.target = null;
  }
}
