/*
 * Connects AnnouncementsActivity's two optional view fields to views found by id under a source
 * view, and clears them on unbind. A missing view leaves its field null rather than failing. A
 * second unbind throws IllegalStateException because the first call already cleared target.
 */
package com.lanlarix.windeskmobile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AnnouncementsActivity_ViewBinding<T extends AnnouncementsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AnnouncementsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.emptyPage = Utils.findOptionalViewAsType(source, R.id.emptyPage, "field 'emptyPage'", RelativeLayout.class);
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
