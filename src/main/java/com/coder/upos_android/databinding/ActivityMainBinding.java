/*
 * Binds the views of the activity_main layout to typed final fields, so callers reach each widget
 * without doing their own ID lookups. Either inflate method builds the view tree and hands its
 * root to bind. bind looks up 45 child views by ID in a fixed order and constructs a binding only
 * when every one is found. A single missing ID stops the lookups and ends in a
 * NullPointerException naming that ID, so a binding never holds a null field. The layout's root is
 * kept as a LinearLayout and returned by getRoot.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;
import com.ssomai.android.scalablelayout.ScalableLayout;

import me.grantland.widget.AutofitTextView;

/**
 * Holds one final reference per looked-up view plus the root; instances come only from the static
 * inflate and bind methods, since the constructor is private.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it is given to LinearLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView adImageView;

  @NonNull
  public final TextView adTextView;

  /**
   * Most views here follow one pattern per feature: a Button, an ImageView, a matching shadow
   * ImageView and an AutofitTextView title; the bluetooth and setting groups have no title field.
   */
  @NonNull
  public final Button bluetoothButton;

  @NonNull
  public final ImageView bluetoothImageView;

  @NonNull
  public final ImageView bluetoothShadowImageView;

  /**
   * One of three ScalableLayout containers, along with buttonPanel and topPanel; this class only
   * holds the references and sets no scaling or layout on them.
   */
  @NonNull
  public final ScalableLayout bottomPanel;

  @NonNull
  public final ScalableLayout buttonPanel;

  @NonNull
  public final Button calculationButton;

  @NonNull
  public final ImageView calculationImageView;

  @NonNull
  public final ImageView calculationShadowImageView;

  /**
   * AutofitTextView extends TextView, so these title fields can be passed anywhere a TextView is
   * expected.
   */
  @NonNull
  public final AutofitTextView calculationTitleTextView;

  @NonNull
  public final Button exitButton;

  @NonNull
  public final Button faceSearchButton;

  @NonNull
  public final ImageView faceSearchImageView;

  @NonNull
  public final ImageView faceSearchShadowImageView;

  @NonNull
  public final AutofitTextView faceSearchTitleTextView;

  @NonNull
  public final Button goAdButton;

  @NonNull
  public final Button managePointButton;

  @NonNull
  public final ImageView managePointImageView;

  @NonNull
  public final ImageView managePointShadowImageView;

  @NonNull
  public final AutofitTextView managePointTitleTextView;

  @NonNull
  public final Button otpSearchButton;

  @NonNull
  public final ImageView otpSearchImageView;

  @NonNull
  public final ImageView otpSearchShadowImageView;

  @NonNull
  public final AutofitTextView otpSearchTitleTextView;

  /**
   * Unlike the other buttons, this one ends in Btn, matching R.id.pwdSearchBtn looked up in bind;
   * callers must use this exact name.
   */
  @NonNull
  public final Button pwdSearchBtn;

  @NonNull
  public final ImageView pwdSearchImageView;

  @NonNull
  public final ImageView pwdSearchShadowImageView;

  @NonNull
  public final AutofitTextView pwdSearchTitleTextView;

  @NonNull
  public final Button refreshTransactionListButton;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final ImageView registerImageView;

  @NonNull
  public final ImageView registerShadowImageView;

  @NonNull
  public final AutofitTextView registerTitleTextView;

  @NonNull
  public final Button searchUserButton;

  @NonNull
  public final ImageView searchUserImageView;

  @NonNull
  public final ImageView searchUserShadowImageView;

  @NonNull
  public final AutofitTextView searchUserTitleTextView;

  @NonNull
  public final Button settingButton;

  @NonNull
  public final ImageView settingImageView;

  @NonNull
  public final ImageView settingShadowImageView;

  /**
   * Bound as a SwipeRefreshLayout so callers can set its refresh listener and refreshing state
   * directly; this class attaches no listener to it or to any other view.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ScalableLayout topPanel;

  @NonNull
  public final TextView transactionListTextView;

  /**
   * Bound with no adapter or layout manager; the code using the binding must set both before the
   * list can show items.
   */
  @NonNull
  public final RecyclerView transactionRecycleView;

  /**
   * Private, so instances exist only after bind has null-checked every argument. Parameter order
   * matches the fields and the constructor call in bind. A new view needs a field, parameter,
   * assignment, lookup and argument at matching positions. Otherwise, where neighbouring
   * parameters share a type, values land in the wrong fields without any compile error.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView adImageView,
      @NonNull TextView adTextView, @NonNull Button bluetoothButton,
      @NonNull ImageView bluetoothImageView, @NonNull ImageView bluetoothShadowImageView,
      @NonNull ScalableLayout bottomPanel, @NonNull ScalableLayout buttonPanel,
      @NonNull Button calculationButton, @NonNull ImageView calculationImageView,
      @NonNull ImageView calculationShadowImageView,
      @NonNull AutofitTextView calculationTitleTextView, @NonNull Button exitButton,
      @NonNull Button faceSearchButton, @NonNull ImageView faceSearchImageView,
      @NonNull ImageView faceSearchShadowImageView,
      @NonNull AutofitTextView faceSearchTitleTextView, @NonNull Button goAdButton,
      @NonNull Button managePointButton, @NonNull ImageView managePointImageView,
      @NonNull ImageView managePointShadowImageView,
      @NonNull AutofitTextView managePointTitleTextView, @NonNull Button otpSearchButton,
      @NonNull ImageView otpSearchImageView, @NonNull ImageView otpSearchShadowImageView,
      @NonNull AutofitTextView otpSearchTitleTextView, @NonNull Button pwdSearchBtn,
      @NonNull ImageView pwdSearchImageView, @NonNull ImageView pwdSearchShadowImageView,
      @NonNull AutofitTextView pwdSearchTitleTextView,
      @NonNull Button refreshTransactionListButton, @NonNull Button registerButton,
      @NonNull ImageView registerImageView, @NonNull ImageView registerShadowImageView,
      @NonNull AutofitTextView registerTitleTextView, @NonNull Button searchUserButton,
      @NonNull ImageView searchUserImageView, @NonNull ImageView searchUserShadowImageView,
      @NonNull AutofitTextView searchUserTitleTextView, @NonNull Button settingButton,
      @NonNull ImageView settingImageView, @NonNull ImageView settingShadowImageView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull ScalableLayout topPanel,
      @NonNull TextView transactionListTextView, @NonNull RecyclerView transactionRecycleView) {
    // The fields are final, so a binding keeps pointing at the same view objects for its whole
    // lifetime.
    this.rootView = rootView;
    this.adImageView = adImageView;
    this.adTextView = adTextView;
    this.bluetoothButton = bluetoothButton;
    this.bluetoothImageView = bluetoothImageView;
    this.bluetoothShadowImageView = bluetoothShadowImageView;
    this.bottomPanel = bottomPanel;
    this.buttonPanel = buttonPanel;
    this.calculationButton = calculationButton;
    this.calculationImageView = calculationImageView;
    this.calculationShadowImageView = calculationShadowImageView;
    this.calculationTitleTextView = calculationTitleTextView;
    this.exitButton = exitButton;
    this.faceSearchButton = faceSearchButton;
    this.faceSearchImageView = faceSearchImageView;
    this.faceSearchShadowImageView = faceSearchShadowImageView;
    this.faceSearchTitleTextView = faceSearchTitleTextView;
    this.goAdButton = goAdButton;
    this.managePointButton = managePointButton;
    this.managePointImageView = managePointImageView;
    this.managePointShadowImageView = managePointShadowImageView;
    this.managePointTitleTextView = managePointTitleTextView;
    this.otpSearchButton = otpSearchButton;
    this.otpSearchImageView = otpSearchImageView;
    this.otpSearchShadowImageView = otpSearchShadowImageView;
    this.otpSearchTitleTextView = otpSearchTitleTextView;
    this.pwdSearchBtn = pwdSearchBtn;
    this.pwdSearchImageView = pwdSearchImageView;
    this.pwdSearchShadowImageView = pwdSearchShadowImageView;
    this.pwdSearchTitleTextView = pwdSearchTitleTextView;
    this.refreshTransactionListButton = refreshTransactionListButton;
    this.registerButton = registerButton;
    this.registerImageView = registerImageView;
    this.registerShadowImageView = registerShadowImageView;
    this.registerTitleTextView = registerTitleTextView;
    this.searchUserButton = searchUserButton;
    this.searchUserImageView = searchUserImageView;
    this.searchUserShadowImageView = searchUserShadowImageView;
    this.searchUserTitleTextView = searchUserTitleTextView;
    this.settingButton = settingButton;
    this.settingImageView = settingImageView;
    this.settingShadowImageView = settingShadowImageView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topPanel = topPanel;
    this.transactionListTextView = transactionListTextView;
    this.transactionRecycleView = transactionRecycleView;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout, which holds because bind
   * casts the root to LinearLayout before constructing the binding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the inflater has no parent to build layout params
   * for the root; the caller attaches the returned root itself, for example through getRoot.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below. The parent is still
    // passed so the root gets layout params that suit it. LayoutInflater then returns the inflated
    // view itself rather than the parent, and that is the root bind needs.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Runs only when attaching was asked for; parent must then be non-null, and the root is
      // added as its last child.
      parent.addView(root);
    }
    // Binding runs after any attach, and the same lookups happen whether or not the root was
    // attached.
    return bind(root);
  }

  /**
   * Also works on a view tree inflated elsewhere, as long as its root is the activity_main
   * LinearLayout. Each child is found with ViewBindings.findChildViewById, which searches below
   * rootView and returns null when no view has the ID. The generic result is cast to the local's
   * declared type, so a view of another class under a listed ID throws ClassCastException rather
   * than reaching the null check.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside the labeled block, so after a break it still holds the ID whose
    // lookup failed. Lookups run in field order and stop at the first miss. If exitButton and
    // topPanel were both absent, the exception would name exitButton, because it is checked
    // earlier.
    missingId: {
      // Each step stores the ID in id before its lookup; this is what lets the code after the
      // block report exactly which view was missing.
      id = R.id.adImageView;
      ImageView adImageView = ViewBindings.findChildViewById(rootView, id);
      if (adImageView == null) {
        break missingId;
      }

      id = R.id.adTextView;
      TextView adTextView = ViewBindings.findChildViewById(rootView, id);
      if (adTextView == null) {
        break missingId;
      }

      id = R.id.bluetoothButton;
      Button bluetoothButton = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothButton == null) {
        break missingId;
      }

      id = R.id.bluetoothImageView;
      ImageView bluetoothImageView = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothImageView == null) {
        break missingId;
      }

      id = R.id.bluetoothShadowImageView;
      ImageView bluetoothShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothShadowImageView == null) {
        break missingId;
      }

      id = R.id.bottomPanel;
      ScalableLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      ScalableLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.calculationButton;
      Button calculationButton = ViewBindings.findChildViewById(rootView, id);
      if (calculationButton == null) {
        break missingId;
      }

      id = R.id.calculationImageView;
      ImageView calculationImageView = ViewBindings.findChildViewById(rootView, id);
      if (calculationImageView == null) {
        break missingId;
      }

      id = R.id.calculationShadowImageView;
      ImageView calculationShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (calculationShadowImageView == null) {
        break missingId;
      }

      id = R.id.calculationTitleTextView;
      AutofitTextView calculationTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (calculationTitleTextView == null) {
        break missingId;
      }

      id = R.id.exitButton;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.faceSearchButton;
      Button faceSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (faceSearchButton == null) {
        break missingId;
      }

      id = R.id.faceSearchImageView;
      ImageView faceSearchImageView = ViewBindings.findChildViewById(rootView, id);
      if (faceSearchImageView == null) {
        break missingId;
      }

      id = R.id.faceSearchShadowImageView;
      ImageView faceSearchShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (faceSearchShadowImageView == null) {
        break missingId;
      }

      // The view under this ID must be declared as an AutofitTextView in the layout; a plain
      // TextView there fails the cast on this line.
      id = R.id.faceSearchTitleTextView;
      AutofitTextView faceSearchTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (faceSearchTitleTextView == null) {
        break missingId;
      }

      id = R.id.goAdButton;
      Button goAdButton = ViewBindings.findChildViewById(rootView, id);
      if (goAdButton == null) {
        break missingId;
      }

      id = R.id.managePointButton;
      Button managePointButton = ViewBindings.findChildViewById(rootView, id);
      if (managePointButton == null) {
        break missingId;
      }

      id = R.id.managePointImageView;
      ImageView managePointImageView = ViewBindings.findChildViewById(rootView, id);
      if (managePointImageView == null) {
        break missingId;
      }

      id = R.id.managePointShadowImageView;
      ImageView managePointShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (managePointShadowImageView == null) {
        break missingId;
      }

      id = R.id.managePointTitleTextView;
      AutofitTextView managePointTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (managePointTitleTextView == null) {
        break missingId;
      }

      id = R.id.otpSearchButton;
      Button otpSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (otpSearchButton == null) {
        break missingId;
      }

      id = R.id.otpSearchImageView;
      ImageView otpSearchImageView = ViewBindings.findChildViewById(rootView, id);
      if (otpSearchImageView == null) {
        break missingId;
      }

      id = R.id.otpSearchShadowImageView;
      ImageView otpSearchShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (otpSearchShadowImageView == null) {
        break missingId;
      }

      id = R.id.otpSearchTitleTextView;
      AutofitTextView otpSearchTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (otpSearchTitleTextView == null) {
        break missingId;
      }

      id = R.id.pwdSearchBtn;
      Button pwdSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (pwdSearchBtn == null) {
        break missingId;
      }

      id = R.id.pwdSearchImageView;
      ImageView pwdSearchImageView = ViewBindings.findChildViewById(rootView, id);
      if (pwdSearchImageView == null) {
        break missingId;
      }

      id = R.id.pwdSearchShadowImageView;
      ImageView pwdSearchShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (pwdSearchShadowImageView == null) {
        break missingId;
      }

      id = R.id.pwdSearchTitleTextView;
      AutofitTextView pwdSearchTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (pwdSearchTitleTextView == null) {
        break missingId;
      }

      id = R.id.refreshTransactionListButton;
      Button refreshTransactionListButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshTransactionListButton == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.registerImageView;
      ImageView registerImageView = ViewBindings.findChildViewById(rootView, id);
      if (registerImageView == null) {
        break missingId;
      }

      id = R.id.registerShadowImageView;
      ImageView registerShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (registerShadowImageView == null) {
        break missingId;
      }

      id = R.id.registerTitleTextView;
      AutofitTextView registerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (registerTitleTextView == null) {
        break missingId;
      }

      id = R.id.searchUserButton;
      Button searchUserButton = ViewBindings.findChildViewById(rootView, id);
      if (searchUserButton == null) {
        break missingId;
      }

      id = R.id.searchUserImageView;
      ImageView searchUserImageView = ViewBindings.findChildViewById(rootView, id);
      if (searchUserImageView == null) {
        break missingId;
      }

      id = R.id.searchUserShadowImageView;
      ImageView searchUserShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (searchUserShadowImageView == null) {
        break missingId;
      }

      id = R.id.searchUserTitleTextView;
      AutofitTextView searchUserTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchUserTitleTextView == null) {
        break missingId;
      }

      id = R.id.settingButton;
      Button settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.settingImageView;
      ImageView settingImageView = ViewBindings.findChildViewById(rootView, id);
      if (settingImageView == null) {
        break missingId;
      }

      id = R.id.settingShadowImageView;
      ImageView settingShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (settingShadowImageView == null) {
        break missingId;
      }

      // findChildViewById searches the whole subtree of each child of rootView, so views nested
      // inside this SwipeRefreshLayout or inside the ScalableLayout panels are still found. Only
      // rootView itself is not matched.
      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.topPanel;
      ScalableLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.transactionListTextView;
      TextView transactionListTextView = ViewBindings.findChildViewById(rootView, id);
      if (transactionListTextView == null) {
        break missingId;
      }

      // Last lookup; getting past its check means all 45 views were found.
      id = R.id.transactionRecycleView;
      RecyclerView transactionRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (transactionRecycleView == null) {
        break missingId;
      }

      // Reached only when no break ran, so every argument is non-null. The cast requires the
      // layout's top element to be a LinearLayout; any other root type throws ClassCastException
      // here, after all child lookups have succeeded.
      return new ActivityMainBinding((LinearLayout) rootView, adImageView, adTextView,
          bluetoothButton, bluetoothImageView, bluetoothShadowImageView, bottomPanel, buttonPanel,
          calculationButton, calculationImageView, calculationShadowImageView,
          calculationTitleTextView, exitButton, faceSearchButton, faceSearchImageView,
          faceSearchShadowImageView, faceSearchTitleTextView, goAdButton, managePointButton,
          managePointImageView, managePointShadowImageView, managePointTitleTextView,
          otpSearchButton, otpSearchImageView, otpSearchShadowImageView, otpSearchTitleTextView,
          pwdSearchBtn, pwdSearchImageView, pwdSearchShadowImageView, pwdSearchTitleTextView,
          refreshTransactionListButton, registerButton, registerImageView,
          registerShadowImageView, registerTitleTextView, searchUserButton, searchUserImageView,
          searchUserShadowImageView, searchUserTitleTextView, settingButton, settingImageView,
          settingShadowImageView, swipeRefreshLayout, topPanel, transactionListTextView,
          transactionRecycleView);
    }
    // Reached only through a break. getResourceName turns the failed ID into its
    // package:type/entry form, for example ending in id/topPanel when the topPanel lookup failed,
    // so the message names the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so inflate and other callers need not declare it; a
    // failed lookup never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
