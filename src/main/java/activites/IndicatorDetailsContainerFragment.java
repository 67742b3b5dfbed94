/*
 * Shows a swipeable pager of indicator details built from the fragment's argument Bundle, and
 * keeps the toolbar overflow menu in step with the allowed actions of the indicator on the current
 * page. onCreateView reads labels, "indicatorsList" and "indicatorPosition" from the arguments and
 * builds the pager. Each page change reloads `indicator` and recomputes the can* flags through
 * checkAllowedActions. showPopup recomputes the flags, shows only permitted items, and routes a
 * choice to navigation (edit, move), a confirmation (delete), a network call (sign, revoke,
 * activate) or EnterActualValueDialogFragmentNewUI, whose onSubmit callback leads to
 * updatedActualValue or closeTask. After a successful call the pager is re-selected and its
 * adapter refreshed so the pages rebuild; every activity cast assumes a HomeActivity host.
 */
package activites;

import activites.userStories.AddUsMeasureTaskFragment;

import adapters.DetailViewPagerAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.CommentCreateModel;
import pojo.DoActionIndicatorModelV2;
import pojo.Indicator;
import pojo.IndicatorPassObject;
import pojo.MeasureUpdateActualValueModel;
import pojo.databinding.AddUsMeasure;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Implements the dialog callback interface so that EnterActualValueDialogFragmentNewUI.newInstance
 * can receive this fragment and report back through onSubmit and onDialogNegativeClick.
 */
public class IndicatorDetailsContainerFragment extends Fragment
    implements EnterActualValueDialogFragmentNewUI.DialogOnOptionsSelect  {

  Snackbar snackbar;
  String indicatorsLabel;
  String indicatorLabel;
  String tacticsLabel;
  String tacticLabel;
  String checkPointLabel;
  ViewPager pager;
  Activity parentActivity;
  /**
   * Argument Bundle kept for the fragment's whole life; its "indicatorsList" is the same list the
   * pager adapter gets, and updateParcebleArrayItem edits it in place.
   */
  Bundle args;
  /**
   * Indicator that the overflow menu acts on; it is replaced on every page change and read by
   * checkAllowedActions for its cascading state.
   */
  Indicator indicator;
  String headerTitle;
  /**
   * Taken from the "CheckPoint" argument, or else from the indicator when a header title is given;
   * the move action calls getId() on it, so it must be set before that item is chosen.
   */
  private CheckPoint checkPoint;
  /**
   * Set by closeTask before the request and read in its callback to pick the complete or cancel
   * branch; reset to false after a successful response.
   */
  boolean isCompleteTask;
  String functionLabel;
  String functionOwnerLabel;
  /**
   * Closing status codes sent to closeV2; closeTask's callback removes and adds the same numbers
   * in the indicator's allowed-action list.
   */
  private final int TASK_COMPLETE = 23;
  private final int TASK_CANCELED = 24;
  /**
   * Holds the most recent comment request started by AddNewCommentWebApi.
   */
  Call<ResponseBody> addNewCommentCall = null;
  /**
   * Permission flags, all rebuilt from scratch by checkAllowedActions and read by AddToolBarPart
   * and showPopup.
   */
  private boolean canEditIndicator = false;
  private boolean canDeleteIndicator = false;
  private boolean canMoveIndicator = false;
  private boolean canUpdateActual = false;
  private boolean canCancelTask = false;
  private boolean canCompleteTask = false;
  private boolean canActiveTask = false;
  private boolean canDeActiveTask = false;
  private boolean canSignTask = false;
  private boolean canRevokeTask = false;
  /**
   * Page index of `indicator` in "indicatorsList"; -1 until a page is known, in which case
   * updateParcebleArrayItem's read fails and is ignored.
   */
  private int currentItemPosition = -1;

  public IndicatorDetailsContainerFragment() {}

  /**
   * Returns a fragment with no arguments; setArguments must be called before the view is created,
   * because onCreateView dereferences getArguments() without a null check.
   */
  public static IndicatorDetailsContainerFragment newInstance(String param1, String param2) {
    return new IndicatorDetailsContainerFragment();
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    args = getArguments();
    headerTitle = args.getString("headerTitle");
    indicatorLabel = args.getString("indicatorLabel");
    indicatorsLabel = args.getString("indicatorsLabel");
    tacticLabel = args.getString("tacticLabel");
    tacticsLabel = args.getString("tacticsLabel");
    checkPointLabel = args.getString("checkPointLabel");

    View rootView = inflater.inflate(R.layout.fragment_details_container, container, false);
    pager = rootView.findViewById(R.id.detail_view_pager);
    //set margin between pages
    if (isAdded()) {
      pager.setPageMargin(
          pager.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp));
      pager.setPageMarginDrawable(R.color.LightGrey);
    }
    // The adapter must be set before setCurrentItem, otherwise the selection has no pages to land
    // on.
    pager.setAdapter(buildAdapter());
    // getInt returns 0 for a missing key, so a Bundle without "indicatorPosition" takes this
    // branch with index 0; e.g. a value of 2 selects list entry 2, computes its flags and shows
    // page 2.
    if (args.getInt("indicatorPosition") != -1) {
      currentItemPosition = args.getInt("indicatorPosition");
      indicator = args
          .<Indicator> getParcelableArrayList("indicatorsList")
          .get(currentItemPosition);
      // Done by hand here because the page-change listener is attached only afterwards, so the
      // initial setCurrentItem does not reach onPageSelected.
      checkAllowedActions((ArrayList<AllowedAction>) indicator.getAllowedActions());
      pager.setCurrentItem(args.getInt("indicatorPosition"));
    } else {
      pager.setCurrentItem(0);
    }

    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Keeps the index in step so that updateParcebleArrayItem can re-read the visible
        // indicator.
        currentItemPosition = position;
        indicator = args
            .<Indicator> getParcelableArrayList("indicatorsList")
            .get(position);
        // Flags follow the visible page, so the next showPopup or AddToolBarPart reflects that
        // indicator's actions.
        checkAllowedActions((ArrayList<AllowedAction>) indicator.getAllowedActions());
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    // Overwrites the list entry picked above with the separate "Indicator" argument; later page
    // changes switch back to entries from the list.
    indicator = args.getParcelable("Indicator");
    headerTitle = args.getString("headerTitle");

    // An existing checkPoint is only replaced when the argument is present.
    if (args.getParcelable("CheckPoint") != null) {
      checkPoint = args.getParcelable("CheckPoint");
    }

    // With a header title and no checkpoint argument, the indicator's own checkpoint supplies both
    // `checkPoint` and the title, so `indicator` must be non-null on that path; the title is shown
    // upper-cased, and a null header title shows an empty header instead.
    if (headerTitle != null) {
      if (checkPoint == null) {
        checkPoint = indicator.getCheckPoint();

        CustomTextView tv = (CustomTextView) rootView.findViewById(R.id.header_title);
        tv.setText(checkPoint.getTitle());

        headerTitle = checkPoint.getTitle();
      }
      ((CustomTextView) rootView.findViewById(R.id.header_title)).setText(headerTitle.toUpperCase());
    } else {
      headerTitle = "";
      ((CustomTextView) rootView.findViewById(R.id.header_title)).setText(headerTitle);
    }
    if (isAdded()) {
      ((HomeActivity) getActivity()).hideDialog();
    }
    // parentActivity is set in onAttach, so the toolbar is configured only while attached.
    if (parentActivity != null) {
      // The static edit flag is consumed once: the snackbar is shown if a focused view exists,
      // then the flag is cleared so returning again does not repeat it.
      if (EditIndicatorFragment.isIndicatorEdited) {
        if (isAdded() && getActivity().getCurrentFocus() != null) {
          snackbar = Snackbar.make(getActivity().getCurrentFocus(),
              this.indicatorLabel + getString(R.string._edited),
              Snackbar.LENGTH_SHORT);
          snackbar.show();
        }
        EditIndicatorFragment.isIndicatorEdited = false;
      }
      // Runs after the flags have been computed above, so the overflow icon's visibility matches
      // the indicator chosen at creation.
      AddToolBarPart();
    }
    return rootView;
  }

  private FragmentStatePagerAdapter buildAdapter() {
    // Uses the child fragment manager so that the page fragments are owned by this fragment rather
    // than by the activity.
    return (new DetailViewPagerAdapter(args, getChildFragmentManager()));
  }

  /**
   * Takes over the host toolbar: it unlocks the start drawer, hides the centre text, titles the
   * toolbar with the indicator label and wires the overflow icon and the back arrow. The overflow
   * icon is hidden only when update-actual, move, delete and edit are all disallowed; the sign,
   * revoke, activate, complete and cancel flags do not affect it.
   */
  public void AddToolBarPart() {

    ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(
        DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

    ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
    ((HomeActivity) getActivity()).getToolbar().setTitle(this.indicatorLabel);

    if (!canUpdateActual && !canMoveIndicator && !canDeleteIndicator && !canEditIndicator) {
      ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
    } else {
      ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
    }

    ((HomeActivity) getActivity()).getToolbarRightImageView()
        .setImageDrawable(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp));

    ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

    ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(
        ((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

    ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onBackButtonPressed();
          }
        });
  }

  /**
   * When offline, shows the network dialog and stays on this screen; when online, pops one back
   * stack entry if any exists and clears the overflow icon so the previous screen does not inherit
   * it.
   */
  public void onBackButtonPressed() {

    if (!NetworkReceiver.getInstance().isOnline()) {
      if (isAdded()) {
        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
      }
    } else {
      if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount()
          > 0) {
        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
      }
    }
  }

  /**
   * Replaces one entry of the shared indicator list in place. Flags are recomputed only when the
   * replaced entry is the visible page, and `indicator` is then re-read at currentItemPosition.
   * For example, updating position 1 while page 3 is visible changes list entry 1 and leaves the
   * flags and `indicator` on entry 3. Any exception, such as a missing list or currentItemPosition
   * of -1, is caught and ignored.
   */
  public void updateParcebleArrayItem(Indicator indicator, int position) {
    try {
      args.getParcelableArrayList("indicatorsList")
          .set(position, indicator);
      if (position == currentItemPosition) {
        checkAllowedActions((ArrayList<AllowedAction>) indicator.getAllowedActions());
      }
      this.indicator = args
          .<Indicator> getParcelableArrayList("indicatorsList")
          .get(currentItemPosition);
    } catch (Exception e) {
    }
  }

  /**
   * Clears every permission flag and then sets a flag for each action ID found: 8 sign, 9 revoke,
   * 2 edit, 3 delete, 6 move, 24 cancel, 5 activate, 4 deactivate, 23 complete, and 2 or 21 update
   * actual. For example, IDs [2, 21] on a non-cascading indicator enable edit and update actual,
   * while on a cascading indicator with a parent name only edit remains. The list must not be
   * null.
   */
  private void checkAllowedActions(ArrayList<AllowedAction> allowedActions) {

    canSignTask = false;
    canRevokeTask = false;
    canEditIndicator = false;
    canDeleteIndicator = false;
    canMoveIndicator = false;
    canCancelTask = false;
    canActiveTask = false;
    canDeActiveTask = false;
    canCompleteTask = false;
    canUpdateActual = false;
    canDeleteIndicator = false;
    canMoveIndicator = false;
    canEditIndicator = false;

      // Duplicate IDs have no extra effect because each match only sets a flag to true.
      for (AllowedAction allowedAction : allowedActions) {
        if (allowedAction.getActionID() == 8) {
          canSignTask = true;
        }
        if (allowedAction.getActionID() == 9) {
          canRevokeTask = true;
        }
        if (allowedAction.getActionID() == 2) {
          canEditIndicator = true;
        }
        if (allowedAction.getActionID() == 3) {
          canDeleteIndicator = true;
        }
        if (allowedAction.getActionID() == 6) {
          canMoveIndicator = true;
        }
        if (allowedAction.getActionID() == 24) {
          canCancelTask = true;
        }
        if (allowedAction.getActionID() == 5) {
          canActiveTask = true;
        }
        if (allowedAction.getActionID() == 4) {
          canDeActiveTask = true;
        }
        if (allowedAction.getActionID() == 23) {
          canCompleteTask = true;
        }
        if (allowedAction.getActionID() == 2
            || allowedAction.getActionID() == 21) {
          canUpdateActual = true;
        }

        // Reads the `indicator` field rather than the list argument, so callers set `indicator`
        // first; because the check sits inside the loop, an empty action list leaves
        // canUpdateActual false in any case.
        if (indicator.isIndicatorIsCascading()
            && indicator.getCascadeTacticParentName() != null
            && !indicator.getCascadeTacticParentName().isEmpty()) {
          canUpdateActual = false;
        }
      }
  }

  View.OnClickListener listener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      showPopup(v);
    }
  };

  /**
   * Recomputes the flags for the current `indicator` first, because the page may have changed
   * since the toolbar was built. It inflates the menu, applies the activity font to each item
   * while attached, sets item visibility from the flags and attaches a click handler. Most
   * handlers check their flag again before acting.
   */
  public void showPopup(View v) {

    checkAllowedActions((ArrayList<AllowedAction>) indicator.getAllowedActions());

    PopupMenu popup = new PopupMenu(parentActivity, v, Gravity.END);

    MenuInflater inflater = popup.getMenuInflater();

    inflater.inflate(R.menu.measure_details_context_menu, popup.getMenu());

    Menu menu = popup.getMenu();
    for (int i = 0; i < menu.size(); i++) {
      MenuItem mi = menu.getItem(i);
      if (isAdded()) {
        ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
      }
    }

    if (canEditIndicator) {
      menu.findItem(R.id.edit_team).setVisible(true);
    } else {
      menu.findItem(R.id.edit_team).setVisible(false);
    }

    if (canSignTask) {
      menu.findItem(R.id.action_sign).setVisible(true);
    } else {
      menu.findItem(R.id.action_sign).setVisible(false);
    }

    if (canRevokeTask) {
      menu.findItem(R.id.action_revoke).setVisible(true);
    } else {
      menu.findItem(R.id.action_revoke).setVisible(false);
    }

    if (canDeleteIndicator) {
      menu.findItem(R.id.delete_team).setVisible(true);
    } else {
      menu.findItem(R.id.delete_team).setVisible(false);
    }

    // The activate and deactivate items are only changed when their flag is true; if both flags
    // are false the menu resource's own visibility stands, and if both are true the deactivate
    // branch runs last and wins.
    if (canActiveTask) {
      menu.findItem(R.id.action_active).setVisible(true);
      menu.findItem(R.id.deaction_active).setVisible(false);
    }

    if (canDeActiveTask) {
      menu.findItem(R.id.action_active).setVisible(false);
      menu.findItem(R.id.deaction_active).setVisible(true);
    }


    // In user-story measure mode ("isUpdateTaskForUsMeasures") the move item is always hidden,
    // whatever canMoveIndicator says.
    if (!args.getBoolean("isUpdateTaskForUsMeasures")) {
      if (canMoveIndicator) {
        menu.findItem(R.id.move_team).setVisible(true);
      } else {
        menu.findItem(R.id.move_team).setVisible(false);
      }
    } else {
      menu.findItem(R.id.move_team).setVisible(false);
    }

    if (canUpdateActual) {
      menu.findItem(R.id.update_actual).setVisible(true);
    } else {
      menu.findItem(R.id.update_actual).setVisible(false);
    }

    if (canCompleteTask) {
      menu.findItem(R.id.action_complete).setVisible(true);
    } else {
      menu.findItem(R.id.action_complete).setVisible(false);
    }

    if (canCancelTask) {
      menu.findItem(R.id.action_cancel).setVisible(true);
    } else {
      menu.findItem(R.id.action_cancel).setVisible(false);
    }

    // The listener is attached after show(), which works because item clicks only arrive later
    // through user input.
    popup.show();

    popup.setOnMenuItemClickListener(item -> {

      // Edit, delete, move, update-actual, complete and cancel return true; sign, revoke, activate
      // and deactivate break out and return false.
      switch (item.getItemId()) {
        case R.id.edit_team:
          if (canEditIndicator) {
            // The same edit item opens a different editor depending on the
            // "isUpdateTaskForUsMeasures" argument.
            if (args.getBoolean("isUpdateTaskForUsMeasures")) {
              EditIndicatorForUsMeasure();
            } else {
              EditIndicator();
            }
          } else {
            if (isAdded()) {
              ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
          }
          return true;

        case R.id.action_sign:
          if (canSignTask) {
            SignRevokeIndicatorWebApi(indicator.getId(), true);
          }
          break;

        case R.id.action_revoke:
          if (canRevokeTask) {
            SignRevokeIndicatorWebApi(indicator.getId(), false);
          }
          break;

        case R.id.delete_team:
          // A cascading indicator is never deleted from here, even when action 3 was allowed; the
          // flag stays false until the next checkAllowedActions.
          if (indicator.isIndicatorIsCascading()) {
            canDeleteIndicator = false;
          }

          if (canDeleteIndicator) {
            DeleteIndicator();
          } else {
            if (isAdded()) {
              ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
          }
          return true;

        case R.id.action_active:
          if (canActiveTask) {
            ActiveDeactiveIndicator(5);
          }
          break;

        case R.id.deaction_active:
          if (canDeActiveTask) {
            ActiveDeactiveIndicator(4);
          }
          break;

        case R.id.move_team:
          if (canMoveIndicator) {
            // Passes the indicator and checkpoint IDs plus labels to the checkpoint picker;
            // checkPoint must be non-null at this point.
            Bundle bundle = new Bundle();
            bundle.putInt(ConstantsUtil.getInstance().KEY_INDICATOR_ID, indicator.getId());
            bundle.putInt(ConstantsUtil.getInstance().KEY_CHECK_POINT_ID, checkPoint.getId());
            bundle.putString("checkPointLabel", checkPointLabel);
            bundle.putString("indicatorLabel", indicatorLabel);
            bundle.putString("indicatorsLabel", indicatorsLabel);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment fragment = CheckPointSelectionFragment.newInstance();
            fragment.setArguments(bundle);
            // Replaces the activity's main container and adds the transaction to the back stack,
            // so going back returns to this pager.
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit,
                    R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.frameLayoutFragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
          } else {
            if (isAdded()) {
              ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
          }
          return true;

        case R.id.update_actual:
          if (canUpdateActual) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Exactly one of the actual, completed and canceled flags is true in each pass object;
            // onSubmit uses that flag to choose the update or close request.
            IndicatorPassObject indicatorPassObject = new IndicatorPassObject();
            indicatorPassObject.setActualValue(indicator.getActualValue());
            indicatorPassObject.setTargetValue(indicator.getTargetValue());
            indicatorPassObject.setStartDate(indicator.getStartDate());
            indicatorPassObject.setDueDate(indicator.getDueDate());
            indicatorPassObject.setUnit(indicator.getUnit());
            indicatorPassObject.setActual(true);
            indicatorPassObject.setCompleted(false);
            indicatorPassObject.setCanceled(false);
            // The dialog receives this fragment as its callback, and its result comes back through
            // onSubmit.
            EnterActualValueDialogFragmentNewUI indicatorDialogFragment = EnterActualValueDialogFragmentNewUI
                .newInstance(IndicatorDetailsContainerFragment.this, indicatorPassObject);
            indicatorDialogFragment
                .show(fm, "fragment_enter_actual_value_dialog");
            indicatorDialogFragment.setCancelable(true);

          } else {
            if (isAdded()) {
              ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
          }
          return true;

        case R.id.action_complete:
          if (canCompleteTask) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            EnterActualValueDialogFragmentNewUI indicatorDialogFragment;
            IndicatorPassObject indicatorPassObject = new IndicatorPassObject();
            indicatorPassObject.setActualValue(indicator.getActualValue());
            indicatorPassObject.setTargetValue(indicator.getTargetValue());
            indicatorPassObject.setStartDate(indicator.getStartDate());
            indicatorPassObject.setDueDate(indicator.getDueDate());
            indicatorPassObject.setUnit(indicator.getUnit());
            indicatorPassObject.setActual(false);
            indicatorPassObject.setCompleted(true);
            indicatorPassObject.setCanceled(false);
            indicatorDialogFragment = EnterActualValueDialogFragmentNewUI
                .newInstance(IndicatorDetailsContainerFragment.this, indicatorPassObject);

            indicatorDialogFragment
                .show(fm, "fragment_enter_complete_value_dialog");
            indicatorDialogFragment.setCancelable(true);
          } else {
            if (isAdded()) {
              ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
          }
          return true;

        // This branch does not check canCancelTask; it depends on the item being hidden by
        // showPopup when that flag is false.
        case R.id.action_cancel:
          FragmentManager fm = getActivity().getSupportFragmentManager();
          IndicatorPassObject indicatorPassObject = new IndicatorPassObject();
          indicatorPassObject.setActualValue(indicator.getActualValue());
          indicatorPassObject.setTargetValue(indicator.getTargetValue());
          indicatorPassObject.setStartDate(indicator.getStartDate());
          indicatorPassObject.setDueDate(indicator.getDueDate());
          indicatorPassObject.setUnit(indicator.getUnit());
          indicatorPassObject.setActual(false);
          indicatorPassObject.setCompleted(false);
          indicatorPassObject.setCanceled(true);

          EnterActualValueDialogFragmentNewUI indicatorDialogFragment = EnterActualValueDialogFragmentNewUI
              .newInstance(IndicatorDetailsContainerFragment.this, indicatorPassObject);
          indicatorDialogFragment.show(fm, "fragment_enter_cancel_dialog");
          indicatorDialogFragment.setCancelable(true);
          return true;

        default:
          break;
      }

      return false;
    });
  }

  /**
   * Opens EditIndicatorFragment with the indicator, header and labels. The team ID comes from
   * checkPoint and, if that gives 0, from the indicator's own checkpoint when that value is
   * positive; e.g. checkPoint team 0 and indicator checkpoint team 7 give 7, and 0 is sent when
   * neither is positive.
   */
  public void EditIndicator() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("Indicator", indicator);
    bundle.putString("headerTitle", headerTitle);
    int teamId = 0;
    if (checkPoint != null) {
      bundle.putParcelable("CheckPoint", checkPoint);
      teamId = checkPoint.getTeamTeamId();
    }
    if (teamId == 0) {
      if (indicator != null) {
        if (indicator.getCheckPoint() != null) {
          if (indicator.getCheckPoint().getTeamTeamId() > 0) {
            teamId = indicator.getCheckPoint().getTeamTeamId();
          }

        }
      }
    }
    bundle.putInt("teamId", teamId);
    bundle.putString("indicatorLabel", indicatorLabel);
    bundle.putString("tacticLabel", tacticLabel);
    bundle.putString("tacticsLabel", tacticsLabel);
    bundle.putString("checkPointLabel", checkPointLabel);

    // Navigation happens only while attached, so a detached fragment does nothing.
    if (parentActivity != null) {
      ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(
          new EditIndicatorFragment(), bundle,
          "EditIndicator");
    }
  }

  /**
   * Passes 4 (deactivate) or 5 (activate) through unchanged; any other value is sent as action 0,
   * e.g. 7 becomes 0.
   */
  public void ActiveDeactiveIndicator(int actionID) {
    int isActiveDeActive = 0;

    if (actionID == 4) {
      isActiveDeActive = 4;
    } else if (actionID == 5) {
      isActiveDeActive = 5;
    }

    ActiveDeActiveIndicatorWebApi(indicator.getId(), isActiveDeActive);
  }

  /**
   * Opens the user-story measure editor in edit mode with an AddUsMeasure built from the current
   * indicator. teamId and isFromNotificiation are copied from this fragment's own arguments.
   * indicator.getCheckPoint() must be non-null, and tactic-based fields fall back to null when the
   * indicator has no tactic.
   */
  public void EditIndicatorForUsMeasure() {
    boolean isUpdateTaskForUsMeasures = args
        .getBoolean("isUpdateTaskForUsMeasures");
    int teamId = args.getInt("teamId");
    boolean isFromNotificiation = args
        .getBoolean("isFromNotificiation");
    Bundle bundle = new Bundle();

    bundle.putParcelable("Indicator", indicator);
    bundle.putString("headerTitle", headerTitle);
    if (checkPoint != null) {
      bundle.putParcelable("CheckPoint", checkPoint);
    }

    bundle.putString("indicatorLabel", indicatorLabel);
    bundle.putBoolean("isFromNotificiation", isFromNotificiation);
    bundle.putString("tacticLabel", tacticLabel);
    bundle.putString("tacticsLabel", tacticsLabel);
    bundle.putString("indicatorLabel", indicatorLabel);
    bundle.putString("indicatorsLabel", indicatorsLabel);

    bundle.putString("checkPointLabel", checkPointLabel);

    AddUsMeasure addUsMeasure = new AddUsMeasure();
    addUsMeasure.setPeriodId(indicator.getCheckPointCheckPointId());
    addUsMeasure.setPeriod(indicator.getCheckPoint().getTitle());
    // The default currency code is copied only when it is present and non-empty; otherwise the
    // model's currency is left untouched.
    if (ConstantsUtil.defaultCurrency != null
        && ConstantsUtil.defaultCurrency.getCurrencyCode() != null
        && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
      addUsMeasure.setCurrency_value(ConstantsUtil.defaultCurrency.getCurrencyCode());
    }
    addUsMeasure.setKeyResultId(indicator.getKeyResultId());
    addUsMeasure.setKeyResultTitle(indicator.getKeyResultTitle());
    addUsMeasure.setResourceId(indicator.getTacticTacticId());
    addUsMeasure.setResource(indicator.getTactic() != null ? indicator.getTactic().getTacticTitle() : null);
    addUsMeasure.setOwenerId(indicator.getOwnerId());
    addUsMeasure.setOwner(indicator.getUser() != null ? indicator.getUser().getUserFullName() : null);
    addUsMeasure.setDescription(indicator.getDescription());
    addUsMeasure.setActualValue(indicator.getActualValue());
    addUsMeasure.setTargetValue(indicator.getTargetValue());
    addUsMeasure.setUnit(indicator.getTactic() != null ? indicator.getTactic().getUnit() : null);

    bundle.putParcelable(ConstantsUtil.getInstance().KEY_ADD_US_TASK, addUsMeasure);
    bundle.putBoolean("isEditMode", true);
    bundle.putInt("teamId", teamId);
    // "isTimedResource" is true when the tactic type equals 2; both extra keys are left out when
    // there is no tactic.
    if (indicator.getTactic() != null) {
      bundle.putBoolean("isTimedResource",
          indicator.getTactic().getTacticType() == 2);
      bundle.putString("keyUnit", indicator.getTactic().getUnit());
    }
    if (parentActivity != null) {
      ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(
          new AddUsMeasureTaskFragment(), bundle,
          "AddKeyResultUsMeasure");
    }
  }

  /**
   * When offline, shows the network dialog and nothing is deleted; when online, asks for
   * confirmation, with deleteIndicatorListener on the delete button and no listener on cancel.
   */
  public void DeleteIndicator() {

    if (!NetworkReceiver.getInstance().isOnline()) {
      if (isAdded()) {
        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
      }
    } else {
      AlertDialogUtil.getInstance().showMessage(parentActivity,
          getString(R.string.delete_space) + indicatorLabel, null,
          getString(R.string.delete), deleteIndicatorListener,
          getString(R.string.CANCEL), null);
    }
  }

  /**
   * Runs after the user confirms. When the screen was not opened from a notification it only
   * rebuilds the list screen through updateIndicatorList. Otherwise it shows the progress dialog
   * and sends action 3, the same ID that checkAllowedActions maps to delete.
   */
  DialogInterface.OnClickListener deleteIndicatorListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (!args.getBoolean("isFromNotificiation")) {
        updateIndicatorList();
      } else {
        if (isAdded()) {
          ((HomeActivity) getActivity()).showDialog();
        }
        deleteIndicatorWebApi(3);
      }
    }
  };

  /**
   * Sends the close request with status 23 (complete) or 24 (cancel). On success it rewrites the
   * local allowed actions: cancelling drops 24 and adds 23, e.g. [2, 24] becomes [2, 23].
   * Completing drops 23, adds 24 and stores the new actual value. It then re-selects the page,
   * refreshes the adapter and posts the reason as a comment if one was given. An unsuccessful
   * response or a failure only hides the dialog.
   */
  public void closeTask(int indicatorId, int closingStatus, Integer newActualValue,
      String closeReason, String closingDate) {
    isCompleteTask = closingStatus == TASK_COMPLETE;

    if (isAdded()) {
      ((HomeActivity) getActivity()).showDialog();
    }

    // The access token is read from the host activity's launch intent extras; the same source is
    // used by every request in this class.
    Call<ResponseBody> call = RestClient.getClient().closeV2(
        getActivity().getIntent().getExtras().getString("accessToken"),
        indicatorId, closingStatus, newActualValue, closeReason, closingDate);
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
          if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
          }
          return;
        }

        // The local indicator is updated only while attached; a response arriving after detachment
        // changes nothing.
        if (isAdded()) {
          if (!isCompleteTask) {
            List<AllowedAction> allowedActions = StreamSupport
                .stream(indicator.getAllowedActions()).filter(
                    allowedAction -> allowedAction.getActionID() != 24)
                .collect(Collectors.toList());
            allowedActions.add(
                new AllowedAction("CompleteTask", 23));
            indicator.setAllowedActions(allowedActions);
          } else {
            List<AllowedAction> allowedActions = StreamSupport
                .stream(indicator.getAllowedActions()).filter(
                    allowedAction -> allowedAction.getActionID()
                        != 23)
                .collect(Collectors.toList());
            allowedActions.add(
                new AllowedAction("CanCancel", 24));
            indicator.setAllowedActions(allowedActions);
            // The Integer actual value becomes a BigDecimal, and a null value clears the
            // indicator's actual value.
            indicator
                .setActualValue(newActualValue != null
                    ? new BigDecimal(newActualValue)
                    : null);
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
          }
          // Re-selects the starting page, not the page the user is on, and notifyDataSetChanged
          // makes the state adapter rebuild its pages from the updated data.
          if (args.getInt("indicatorPosition") != -1) {
            currentItemPosition = args.getInt("indicatorPosition");
            pager.setCurrentItem(args.getInt("indicatorPosition"));
            pager.getAdapter().notifyDataSetChanged();
          } else {
            pager.setCurrentItem(0);
            pager.getAdapter().notifyDataSetChanged();
          }
          isCompleteTask = false;
          ((HomeActivity) getActivity()).hideDialog();
          // The comment is posted after the dialog is hidden, so the comment request runs without
          // a progress dialog.
          if (closeReason != null && closeReason.length() > 0) {
            MeasureUpdateActualValueModel measureUpdateActualValueModel = new MeasureUpdateActualValueModel();
            measureUpdateActualValueModel.setIndicatorId(indicator.getId());
            measureUpdateActualValueModel.setClosingComment(closeReason);
            AddNewCommentWebApi(measureUpdateActualValueModel);

          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (isAdded()) {
          ((HomeActivity) getActivity()).hideDialog();
        }
      }
    });
  }

  /**
   * Sends the action through editIndicatorV2 with a retry count of 3; only a successful response
   * refreshes the pager.
   */
  public void ActiveDeActiveIndicatorWebApi(Integer id, Integer action, int dummy) {

    if (isAdded()) {
      ((HomeActivity) getActivity()).showDialog();
    }

    DoActionIndicatorModelV2 doActionIndicatorModel = new DoActionIndicatorModelV2();
    doActionIndicatorModel.setId(id);
    doActionIndicatorModel.setAction(action);
    doActionIndicatorModel.setOwnerId(indicator.getOwnerId());

    Call<ResponseBody> call = RestClient.getClient()
        .editIndicatorV2(parentActivity.getIntent().getExtras().getString("accessToken"),
            doActionIndicatorModel);

    APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        if (isAdded()) {
          ((HomeActivity) getActivity()).hideDialog();
        }

        if (response.isSuccessful()) {
          if (pager == null) {
            return;
          }
          if (args.getInt("indicatorPosition") != -1) {
            currentItemPosition = args.getInt("indicatorPosition");
            pager.setCurrentItem(args.getInt("indicatorPosition"));
            pager.getAdapter().notifyDataSetChanged();
          } else {
            pager.setCurrentItem(0);
            pager.getAdapter().notifyDataSetChanged();
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (isAdded()) {
          ((HomeActivity) getActivity()).hideDialog();
        }
      }
    });
  }

  /**
   * Sends an activate or deactivate action with the indicator's owner ID and a retry count of 1. A
   * response of any status hides the dialog and, when the pager exists, re-selects the starting
   * page and refreshes the adapter; a transport failure only hides the dialog.
   */
  public void ActiveDeActiveIndicatorWebApi(Integer id, Integer action) {
    if (isAdded()) {
      ((HomeActivity) getActivity()).showDialog();
    }

    DoActionIndicatorModelV2 doActionIndicatorModel = new DoActionIndicatorModelV2();
    doActionIndicatorModel.setId(id);
    doActionIndicatorModel.setAction(action);
    doActionIndicatorModel.setOwnerId(indicator.getOwnerId());

    Call<ResponseBody> call = RestClient.getClient()
        .DoActionIndicator(parentActivity.getIntent().getExtras().getString("accessToken"),
            doActionIndicatorModel);

    APIHelper.enqueueWithRetry(call, 1, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        if (isAdded()) {
          ((HomeActivity) getActivity()).hideDialog();
        }

        if (response.isSuccessful()) {
          if (pager == null) {
            return;
          }
          if (args.getInt("indicatorPosition") != -1) {
            currentItemPosition = args.getInt("indicatorPosition");
            pager.setCurrentItem(args.getInt("indicatorPosition"));
            pager.getAdapter().notifyDataSetChanged();
          } else {
            pager.setCurrentItem(0);
            pager.getAdapter().notifyDataSetChanged();
          }
        } else {
          if (pager == null) {
            return;
          }
          if (args.getInt("indicatorPosition") != -1) {
            currentItemPosition = args.getInt("indicatorPosition");
            pager.setCurrentItem(args.getInt("indicatorPosition"));
            pager.getAdapter().notifyDataSetChanged();
          } else {
            pager.setCurrentItem(0);
            pager.getAdapter().notifyDataSetChanged();
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (isAdded()) {
          ((HomeActivity) getActivity()).hideDialog();
        }
      }
    });
  }

  /**
   * Signs when isSign is true and revokes otherwise, using different endpoints with the same
   * access token and ID. Any response re-selects the starting page and refreshes the pager; a
   * failure only hides the dialog.
   */
  public void SignRevokeIndicatorWebApi(Integer id, boolean isSign) {
    if (isAdded()) {
      ((HomeActivity) getActivity()).showDialog();
    }

    Call<ResponseBody> call;
    if (isSign) {
      call = RestClient.getClient()
          .SignIndicator(parentActivity.getIntent().getExtras().getString("accessToken"), id);
    } else {
      call = RestClient.getClient()
          .RevokeIndicator(parentActivity.getIntent().getExtras().getString("accessToken"), id);
    }

    APIHelper.enqueueWithRetry(call, 1, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        if (isAdded()) {
          ((HomeActivity) getActivity()).hideDialog();
        }

        if (response.isSuccessful()) {
          if (pager == null) {
            return;
          }
          if (args.getInt("indicatorPosition") != -1) {
            currentItemPosition = args.getInt("indicatorPosition");
            pager.setCurrentItem(args.getInt("indicatorPosition"));
            pager.getAdapter().notifyDataSetChanged();
          }
          else {
            pager.setCurrentItem(0);
            pager.getAdapter().notifyDataSetChanged();
          }
        } else {
          if (pager == null) {
            return;
          }
          if (args.getInt("indicatorPosition") != -1) {
            currentItemPosition = args.getInt("indicatorPosition");
            pager.setCurrentItem(args.getInt("indicatorPosition"));
            pager.getAdapter().notifyDataSetChanged();
          }
          else {
            pager.setCurrentItem(0);
            pager.getAdapter().notifyDataSetChanged();
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (isAdded()) {
          ((HomeActivity) getActivity()).hideDialog();
        }
      }
    });
  }

  /**
   * Builds an action request for the current indicator with a null indicator payload and sends it
   * only while attached. On success it shows a deleted snackbar when a focused view exists,
   * records a "Delete Indicator" event, pops one back stack entry and hides the dialog that
   * deleteIndicatorListener opened. Any other outcome just hides that dialog.
   */
  public void deleteIndicatorWebApi(int actionId) {

    DoActionIndicatorModelV2 doActionIndicatorModel = new DoActionIndicatorModelV2();
    doActionIndicatorModel.setId(indicator.getId());
    doActionIndicatorModel.setAction(actionId);
    doActionIndicatorModel.setOwnerId(indicator.getOwnerId());
    doActionIndicatorModel.setIndicator(null);

    if (isAdded()) {
      Call<ResponseBody> call = RestClient.getClient()
          .editIndicatorV2(getActivity().getIntent().getExtras().getString("accessToken"),
              doActionIndicatorModel);

      APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

          if (response.isSuccessful()) {

            if (isAdded() && getActivity().getCurrentFocus() != null) {
              Snackbar.make(getActivity().getCurrentFocus(),
                  indicatorLabel + getString(R.string._deleted),
                  Snackbar.LENGTH_SHORT).show();
            }
            if (isAdded()) {
              ((HomeActivity) getActivity()).getMixPanelAPI()
                  .track("Delete Indicator", null);
            }
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
              getActivity().getSupportFragmentManager().popBackStack();
            }
            if (isAdded()) {
              ((HomeActivity) getActivity()).hideDialog();
            }
          } else {
            if (isAdded()) {
              ((HomeActivity) getActivity()).hideDialog();
            }
          }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {

          if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
          }
        }
      });
    }
  }

  /**
   * Pops two back stack entries and pushes a fresh AllIndicatorsFragment built from this screen's
   * indicator, checkpoint and labels. The current page index is stored under the "User" key.
   * Nothing happens when detached.
   */
  public void updateIndicatorList() {

    if (parentActivity != null) {
      // popBackStack is asynchronous, so both pops are queued and run before or together with the
      // following replace transaction.
      for (int i = 0; i < 2; i++) {
        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
      }

      Bundle bundle = new Bundle();
      bundle.putParcelable("Indicator", indicator);
      if (checkPoint != null) {
        bundle.putParcelable("CheckPoint", checkPoint);
      }

      bundle.putInt("User", currentItemPosition);
      bundle.putString("indicatorLabel", indicatorLabel);
      bundle.putString("indicatorsLabel", indicatorsLabel);
      bundle.putString("tacticLabel", tacticLabel);
      bundle.putString("tacticsLabel", tacticsLabel);
      bundle.putString("checkPointLabel", checkPointLabel);
      bundle.putString("functionLabel", functionLabel);
      if (isAdded()) {
        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(
            new AllIndicatorsFragment(),
            bundle);
      }
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The stored activity drives the parentActivity null checks that gate toolbar setup,
    // navigation and the back stack work.
    parentActivity = activity;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared here so that later calls take their detached paths.
    parentActivity = null;
  }

  @Override
  public void onDialogPositiveClick(DialogFragment dialog) {

  }

  @Override
  public void onDialogNegativeClick(DialogFragment dialog) {
    // Cancelling the value dialog only closes the keyboard; no request is sent.
    if (isAdded()) {
      KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
    }
  }

  /**
   * Handles the value dialog's result. The pass object's mode flag selects an actual-value update
   * or a close request with status 23 or 24. For closing, getNewActualValue() must be non-null,
   * and intValue() drops any fraction, e.g. 12.7 is sent as 12.
   */
  @Override
  public void onSubmit(IndicatorPassObject indicatorPassObject) {
    if (isAdded()) {
      KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
    }

    if (indicatorPassObject.isActual()) {
      MeasureUpdateActualValueModel measureUpdateActualValueModel = new MeasureUpdateActualValueModel();
      // The dialog's reason travels as the closing comment, and updatedActualValue posts it as a
      // comment after a successful update.
      measureUpdateActualValueModel.setIndicatorId(indicator.getId());
      measureUpdateActualValueModel.setActualValue(indicatorPassObject.getNewActualValue());
      measureUpdateActualValueModel.setClosingComment(indicatorPassObject.getReason());
      updatedActualValue(measureUpdateActualValueModel);
    }

    if (indicatorPassObject.isCompleted()) {
      closeTask(indicator.getId(), TASK_COMPLETE, indicatorPassObject.getNewActualValue().intValue(),
          indicatorPassObject.getReason(), indicatorPassObject.getClosing_date());
    }

    if (indicatorPassObject.isCanceled()) {
      closeTask(indicator.getId(), TASK_CANCELED,
          indicatorPassObject.getNewActualValue().intValue(), indicatorPassObject.getReason(),
          indicatorPassObject.getClosing_date());
    }
  }

  /**
   * Builds the update request before showing the progress dialog, so a detached fragment fails on
   * getActivity() before anything is shown. On success, while attached, it records the event,
   * hides the dialog, closes the keyboard, re-selects the starting page and posts any non-empty
   * closing comment. Error responses and failures close the keyboard and hide the dialog.
   */
  private void updatedActualValue(
      MeasureUpdateActualValueModel measureUpdateActualValueModel) {
    Call<ResponseBody> call = RestClient.getClient()
        .UpdateActualValueIndicatorV2(getActivity().getIntent().getExtras()
            .getString("accessToken"), measureUpdateActualValueModel);
    if (isAdded()) {
      ((HomeActivity) getActivity()).showDialog();
    }

    APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
          if (isAdded()) {
            ((HomeActivity) getActivity()).getMixPanelAPI()
                .track("Update Measure Actual Value", null);
            ((HomeActivity) getActivity()).hideDialog();
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());

            if (args.getInt("indicatorPosition") != -1) {
              currentItemPosition = args.getInt("indicatorPosition");
              pager.setCurrentItem(args.getInt("indicatorPosition"));
              pager.getAdapter().notifyDataSetChanged();
            } else {
              pager.setCurrentItem(0);
              pager.getAdapter().notifyDataSetChanged();
            }

            if (measureUpdateActualValueModel.getClosingComment() != null
                && measureUpdateActualValueModel.getClosingComment().length() > 0) {
              AddNewCommentWebApi(measureUpdateActualValueModel);
            }
          }
        } else {
          if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
            ((HomeActivity) getActivity()).hideDialog();
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (isAdded()) {
          KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
          ((HomeActivity) getActivity()).hideDialog();
        }
      }
    });
  }

  /**
   * Creates a comment whose text is the closing comment and whose only other set field is the
   * indicator ID, keeping the request in addNewCommentCall. A successful response refreshes the
   * pager while attached, and a failure hides the dialog.
   */
  public void AddNewCommentWebApi(
      MeasureUpdateActualValueModel measureUpdateActualValueModel) {

    CommentCreateModel model = new CommentCreateModel(measureUpdateActualValueModel.getClosingComment(), null,
        null, null, null, null, measureUpdateActualValueModel.getIndicatorId(), null, null);

    addNewCommentCall = RestClient.getClient().createComment(
        getActivity().getIntent().getExtras().getString("accessToken"), model);

    APIHelper.enqueueWithRetry(addNewCommentCall, 3, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

        if (response.isSuccessful()) {
          if (isAdded()) {
            if (pager == null) {
              return;
            }
            if (args.getInt("indicatorPosition") != -1) {
              currentItemPosition = args.getInt("indicatorPosition");
              pager.setCurrentItem(args.getInt("indicatorPosition"));
              pager.getAdapter().notifyDataSetChanged();
            } else {
              pager.setCurrentItem(0);
              pager.getAdapter().notifyDataSetChanged();
            }
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {

        if (isAdded()) {
          ((HomeActivity) getActivity()).hideDialog();
        }
      }
    });
  }
}
