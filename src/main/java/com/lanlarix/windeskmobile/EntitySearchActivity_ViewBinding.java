/*
 * Binds the views of an EntitySearchActivity layout to the activity's fields and clears them
 * again. The constructor looks up each id under the given root view and casts it to the field's
 * widget type. unbind() later sets the same fields back to null. Several fields take an id with
 * another name, for example entityForm from entityCard, rfid from rfidET and defn from
 * tanimSpinner, so a layout id change must be made here as well. The constructor must run before
 * unbind, and unbind may run only once per binding.
 */
package com.lanlarix.windeskmobile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class EntitySearchActivity_ViewBinding<T extends EntitySearchActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind() sets it to null, and that marks the binding
   * as cleared.
   */
  protected T target;

  @UiThread
  public EntitySearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Optional lookups leave a field null when its id is not in the inflated layout, so the
    // activity must check these fields for null before using them. The quoted text only names the
    // field in Butter Knife's error messages.
    target.cardformLL = Utils.findOptionalViewAsType(source, R.id.cardformLL, "field 'cardformLL'", LinearLayout.class);
    target.entityForm = Utils.findOptionalViewAsType(source, R.id.entityCard, "field 'entityForm'", LinearLayout.class);
    target.spaceForm = Utils.findOptionalViewAsType(source, R.id.spaceCard, "field 'spaceForm'", LinearLayout.class);
    target.entityCode = Utils.findOptionalViewAsType(source, R.id.entityCode, "field 'entityCode'", EditText.class);
    target.seriNo = Utils.findOptionalViewAsType(source, R.id.seriNo, "field 'seriNo'", EditText.class);
    target.rfid = Utils.findOptionalViewAsType(source, R.id.rfidET, "field 'rfid'", EditText.class);
    target.service = Utils.findOptionalViewAsType(source, R.id.servicesET, "field 'service'", Spinner.class);
    target.type = Utils.findOptionalViewAsType(source, R.id.typeSpinner, "field 'type'", SearchableSpinner.class);
    target.defn = Utils.findOptionalViewAsType(source, R.id.tanimSpinner, "field 'defn'", SearchableSpinner.class);
    target.brand = Utils.findOptionalViewAsType(source, R.id.brandET, "field 'brand'", SearchableSpinner.class);
    target.model = Utils.findOptionalViewAsType(source, R.id.modelET, "field 'model'", SearchableSpinner.class);
    target.mahalNo = Utils.findOptionalViewAsType(source, R.id.mahalNo, "field 'mahalNo'", EditText.class);
    target.modelFT = Utils.findOptionalViewAsType(source, R.id.modelFT, "field 'modelFT'", EditText.class);
    target.searchBtn = Utils.findOptionalViewAsType(source, R.id.searchBtn, "field 'searchBtn'", Button.class);
    target.barcodeBtn = Utils.findOptionalViewAsType(source, R.id.btnBarcodeScan, "field 'barcodeBtn'", ImageButton.class);
  }

  /**
   * Nulls every field set by the constructor, so the activity no longer holds the views after it
   * is torn down.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardformLL = null;
    target.entityForm = null;
    target.spaceForm = null;
    target.entityCode = null;
    target.seriNo = null;
    target.rfid = null;
    target.service = null;
    target.type = null;
    target.defn = null;
    target.brand = null;
    target.model = null;
    target.mahalNo = null;
    target.modelFT = null;
    target.searchBtn = null;
    target.barcodeBtn = null;

    this.target = null;
  }
}
