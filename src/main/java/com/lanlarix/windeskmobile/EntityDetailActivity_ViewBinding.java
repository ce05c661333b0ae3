package com.lanlarix.windeskmobile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Butter Knife binding for the optional header bar; a missing view leaves the field null instead
 * of failing.
 */
public class EntityDetailActivity_ViewBinding<T extends EntityDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EntityDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.EntityDetails = Utils.findOptionalViewAsType(source, R.id.EntityDetailsBar, "field 'EntityDetails'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.EntityDetails = null;

    this.target = null;
  }
}
