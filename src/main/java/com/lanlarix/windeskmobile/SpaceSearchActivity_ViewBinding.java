/*
 * Connects the layout's views to SpaceSearchActivity's fields and later disconnects them. The
 * constructor looks up each id in the source view using optional lookups, so a missing view leaves
 * its field null. unbind sets every field to null and then drops the target, so a second call
 * throws IllegalStateException.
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

public class SpaceSearchActivity_ViewBinding<T extends SpaceSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread; each lookup also checks that the view has the requested type.
   */
  @UiThread
  public SpaceSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.cardformLL = Utils.findOptionalViewAsType(source, R.id.cardformLL, "field 'cardformLL'", LinearLayout.class);
    target.spaceForm = Utils.findOptionalViewAsType(source, R.id.spaceCard, "field 'spaceForm'", LinearLayout.class);
    target.spaceCode = Utils.findOptionalViewAsType(source, R.id.spaceCodeET, "field 'spaceCode'", EditText.class);
    target.spaceName = Utils.findOptionalViewAsType(source, R.id.spaceNameET, "field 'spaceName'", EditText.class);
    target.spaceBuilding = Utils.findOptionalViewAsType(source, R.id.buildingET, "field 'spaceBuilding'", Spinner.class);
    target.spaceFloor = Utils.findOptionalViewAsType(source, R.id.floorET, "field 'spaceFloor'", Spinner.class);
    target.spaceBlock = Utils.findOptionalViewAsType(source, R.id.blockET, "field 'spaceBlock'", Spinner.class);
    target.spaceSpace = Utils.findOptionalViewAsType(source, R.id.spaceET, "field 'spaceSpace'", Spinner.class);
    target.spaceClass = Utils.findOptionalViewAsType(source, R.id.classET, "field 'spaceClass'", Spinner.class);
    target.spaceGroup = Utils.findOptionalViewAsType(source, R.id.groupET, "field 'spaceGroup'", Spinner.class);
    target.searchBtn = Utils.findOptionalViewAsType(source, R.id.searchBtn, "field 'searchBtn'", Button.class);
    target.barcodeBtn = Utils.findOptionalViewAsType(source, R.id.btnBarcodeScanSpace, "field 'barcodeBtn'", ImageButton.class);
  }

  /**
   * Subclasses that override this must call it, or the fields stay set.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardformLL = null;
    target.spaceForm = null;
    target.spaceCode = null;
    target.spaceName = null;
    target.spaceBuilding = null;
    target.spaceFloor = null;
    target.spaceBlock = null;
    target.spaceSpace = null;
    target.spaceClass = null;
    target.spaceGroup = null;
    target.searchBtn = null;
    target.barcodeBtn = null;

    this.target = null;
  }
}
