/*
 * Wraps the view hierarchy of the activity_machine_calculation_manage layout and exposes its
 * buttons, number keyboard, list, refresh container, scalable container and summary text views as
 * typed final fields. The inflate overloads build the hierarchy and hand its root to bind. bind
 * resolves each id and creates the instance through the private constructor, or throws and names
 * the first id it could not find. The root is stored twice, as rootView and as
 * activityMachineCalculationManage, and both fields refer to one LinearLayout object.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;
import com.coder.upos_android.ui.keyboard.NumberKeyboard;
import com.ssomai.android.scalablelayout.ScalableLayout;

import me.grantland.widget.AutofitTextView;

public final class ActivityMachineCalculationManageBinding implements ViewBinding {
  /**
   * Top of the inflated hierarchy and the value getRoot returns. bind requires it to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, not a separate child. bind takes it directly from the root rather
   * than looking up an id, so changing one of these references changes the other.
   */
  @NonNull
  public final LinearLayout activityMachineCalculationManage;

  @NonNull
  public final AutofitTextView addSumTextView;

  @NonNull
  public final AutofitTextView addTotalTextView;

  @NonNull
  public final AutofitTextView bonusSumTextView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final AutofitTextView insertedPointSumTextView;

  @NonNull
  public final AutofitTextView machinePointSumTextView;

  @NonNull
  public final NumberKeyboard numberKeyboard;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final AutofitTextView removedPointSumTextView;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final Button selectDateButton;

  @NonNull
  public final AutofitTextView subtractSumTextView;

  @NonNull
  public final AutofitTextView subtractTotalTextView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ScalableLayout totalLayout;

  /**
   * Only bind calls this constructor, after every argument has been checked non-null. Several
   * parameters share the AutofitTextView or Button type, so the order here must match the call in
   * bind or fields end up bound to the wrong views.
   */
  private ActivityMachineCalculationManageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityMachineCalculationManage,
      @NonNull AutofitTextView addSumTextView, @NonNull AutofitTextView addTotalTextView,
      @NonNull AutofitTextView bonusSumTextView, @NonNull Button closeButton,
      @NonNull TextView dateTextView, @NonNull AutofitTextView insertedPointSumTextView,
      @NonNull AutofitTextView machinePointSumTextView, @NonNull NumberKeyboard numberKeyboard,
      @NonNull RecyclerView recycleView, @NonNull AutofitTextView removedPointSumTextView,
      @NonNull Button resetButton, @NonNull Button saveButton, @NonNull Button searchButton,
      @NonNull Button selectDateButton, @NonNull AutofitTextView subtractSumTextView,
      @NonNull AutofitTextView subtractTotalTextView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull ScalableLayout totalLayout) {
    this.rootView = rootView;
    this.activityMachineCalculationManage = activityMachineCalculationManage;
    this.addSumTextView = addSumTextView;
    this.addTotalTextView = addTotalTextView;
    this.bonusSumTextView = bonusSumTextView;
    this.closeButton = closeButton;
    this.dateTextView = dateTextView;
    this.insertedPointSumTextView = insertedPointSumTextView;
    this.machinePointSumTextView = machinePointSumTextView;
    this.numberKeyboard = numberKeyboard;
    this.recycleView = recycleView;
    this.removedPointSumTextView = removedPointSumTextView;
    this.resetButton = resetButton;
    this.saveButton = saveButton;
    this.searchButton = searchButton;
    this.selectDateButton = selectDateButton;
    this.subtractSumTextView = subtractSumTextView;
    this.subtractTotalTextView = subtractTotalTextView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.totalLayout = totalLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, no container exists to convert the root's layout_ attributes into layout
   * parameters.
   */
  @NonNull
  public static ActivityMachineCalculationManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMachineCalculationManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the new root itself. The parent is
    // used only to generate the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_machine_calculation_manage, parent, false);
    // A true attachToParent needs a non-null parent, because the parent is dereferenced here. With
    // false, a null parent is accepted and the root is returned detached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required id under rootView in field order and builds the binding only if all
   * are present. The first missing id ends the search and is reported by name.
   */
  @NonNull
  public static ActivityMachineCalculationManageBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // In this file the root is cast before any lookup. A root that is not a LinearLayout
      // therefore fails at once with a ClassCastException, before the missing-view check can run.
      LinearLayout activityMachineCalculationManage = (LinearLayout) rootView;

      id = R.id.addSumTextView;
      // The generic lookup checks the declared type on assignment. The element with this id must
      // be an AutofitTextView or a subclass of it, otherwise a ClassCastException is thrown
      // instead of the missing-view error.
      AutofitTextView addSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (addSumTextView == null) {
        break missingId;
      }

      id = R.id.addTotalTextView;
      AutofitTextView addTotalTextView = ViewBindings.findChildViewById(rootView, id);
      if (addTotalTextView == null) {
        break missingId;
      }

      id = R.id.bonusSumTextView;
      AutofitTextView bonusSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (bonusSumTextView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      // Unlike the sum views around it, this one is declared as a plain TextView. Any TextView
      // subclass in the layout satisfies it.
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.insertedPointSumTextView;
      AutofitTextView insertedPointSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (insertedPointSumTextView == null) {
        break missingId;
      }

      id = R.id.machinePointSumTextView;
      AutofitTextView machinePointSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (machinePointSumTextView == null) {
        break missingId;
      }

      id = R.id.numberKeyboard;
      // Only the keyboard's presence and type are checked here. bind registers no listener, so any
      // input handling has to be wired up by the caller.
      NumberKeyboard numberKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (numberKeyboard == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.removedPointSumTextView;
      AutofitTextView removedPointSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (removedPointSumTextView == null) {
        break missingId;
      }

      id = R.id.resetButton;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.searchButton;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.selectDateButton;
      Button selectDateButton = ViewBindings.findChildViewById(rootView, id);
      if (selectDateButton == null) {
        break missingId;
      }

      id = R.id.subtractSumTextView;
      AutofitTextView subtractSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtractSumTextView == null) {
        break missingId;
      }

      id = R.id.subtractTotalTextView;
      AutofitTextView subtractTotalTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtractTotalTextView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.totalLayout;
      // Every lookup starts from rootView. A view nested inside a container such as this one is
      // found the same way as a direct child.
      ScalableLayout totalLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalLayout == null) {
        break missingId;
      }

      // rootView is passed twice, once cast for the rootView field and once as the already-cast
      // activityMachineCalculationManage, which is why both fields hold the same object.
      return new ActivityMachineCalculationManageBinding((LinearLayout) rootView,
          activityMachineCalculationManage, addSumTextView, addTotalTextView, bonusSumTextView,
          closeButton, dateTextView, insertedPointSumTextView, machinePointSumTextView,
          numberKeyboard, recycleView, removedPointSumTextView, resetButton, saveButton,
          searchButton, selectDateButton, subtractSumTextView, subtractTotalTextView,
          swipeRefreshLayout, totalLayout);
    }
    // getResourceName produces the full package:type/entry name. For example, a missing reset
    // button would give a message ending in id/resetButton.
    String missingId = rootView.getResources().getResourceName(id);
    // The unchecked NullPointerException propagates out of bind and out of either inflate overload
    // that called it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
