/*
 * Connects WorkOrderSearchActivity's fields to the views under a given root view, which the
 * activity's ButterKnife.bind(this) call relies on. The constructor looks each id up with
 * findOptionalViewAsType. That call leaves a field null when the id is absent and fails when the
 * view has another type. unbind sets every field and the stored target back to null.
 */
package com.lanlarix.windeskmobile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WorkOrderSearchActivity_ViewBinding<T extends WorkOrderSearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WorkOrderSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.workOrderNo = Utils.findOptionalViewAsType(source, R.id.workOrderNo, "field 'workOrderNo'", EditText.class);
    target.situation = Utils.findOptionalViewAsType(source, R.id.workOrderSituation, "field 'situation'", Spinner.class);
    target.priorty = Utils.findOptionalViewAsType(source, R.id.workOrderPriorty, "field 'priorty'", Spinner.class);
    target.openingDate = Utils.findOptionalViewAsType(source, R.id.workorderOpeningDate, "field 'openingDate'", EditText.class);
    target.locus = Utils.findOptionalViewAsType(source, R.id.workOrderLocus, "field 'locus'", EditText.class);
    target.device = Utils.findOptionalViewAsType(source, R.id.deviceET, "field 'device'", EditText.class);
    target.barcodeBtn = Utils.findOptionalViewAsType(source, R.id.btnBarcodeScan, "field 'barcodeBtn'", ImageButton.class);
    target.searchBtn = Utils.findOptionalViewAsType(source, R.id.searchBtn, "field 'searchBtn'", Button.class);
    target.datePicker = Utils.findOptionalViewAsType(source, R.id.datePicker, "field 'datePicker'", DatePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or any unbind after the target was cleared, throws instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.workOrderNo = null;
    target.situation = null;
    target.priorty = null;
    target.openingDate = null;
    target.locus = null;
    target.device = null;
    target.barcodeBtn = null;
    target.searchBtn = null;
    target.datePicker = null;

    // Clearing the target last marks this binding as used up, which the check above relies on.
    this.target = null;
  }
}
