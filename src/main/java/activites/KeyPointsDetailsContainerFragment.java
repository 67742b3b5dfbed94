/*
 * Shows a swipeable set of key point detail pages in a ViewPager, with a summary strip for the
 * score, actual completion and customer satisfaction of the page in view, and a toolbar overflow
 * menu for edit and delete. onCreateView reads everything from the argument Bundle and builds the
 * pager adapter from that same Bundle. It also sets four permission flags from the visible key
 * point's allowed actions; these are recomputed on page changes, external updates and popup
 * opening. Delete, log and detail requests go through RestClient with up to three tries via
 * APIHelper, and each callback outcome hides the host's progress dialog. The host activity must be
 * a HomeActivity whose intent extras hold the access token.
 */
package activites;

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
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import eventbus.MoveOrDeleteEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pojo.AllowedAction;
import pojo.DoActionKeyPointModel;
import pojo.KeyPoint;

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

public class KeyPointsDetailsContainerFragment extends Fragment {
	View view;
	CustomTextView keyPointProgress, keyPointSatisfaction;
	CustomTextView keypointOverall;
	CustomTextView keyPointActualCompletion;
	CustomTextView keypointCustomerSatisfaction;
	KeyPoint deletedKeyPoint;
	private LinearLayout logActual, logSatisfaction;
	private LinearLayout keypointSummeryLayout, keypointEntriesLayout;
	/**
	 * Set in onAttach and cleared in onDetach; deleteKeyPointWebApi and updateKeyPointList test it
	 * for null before doing anything, while most other paths go through getActivity().
	 */
	Activity parentActivity;
	ViewPager pager;
	/**
	 * The fragment's argument Bundle, kept for the whole view lifetime because the pager adapter,
	 * onPageSelected, updateParcebleArrayItem and the delete paths all read from it.
	 */
	Bundle args;
	String headerTitle;
	String measureLabel;
	String measuresLabel;
	String keyPointLabel;
	String keyPointsLabel;
	String keyResultLabel;
	String keyResultsLabel;
	String objectiveLabel;
	String objectivesLabel;
	KeyPoint keyPoint;
	/**
	 * The list stored in the arguments under keyPointsList; after a successful server delete, the
	 * delete callback removes the entry for the page in view.
	 */
	ArrayList<KeyPoint> keyPoints;
	/**
	 * Zero means absent; only one of the team or beneficiary groups is filled in onCreateView, and
	 * updateKeyPointList forwards whichever is non-zero, checking team first.
	 */
	int teamId, beneficiaryID;
	String teamName, beneficiaryName, teamOwnerName, beneficiaryOwnerName;
	int teamOwnerId, beneficiaryOwnerId;
	Snackbar snackbar;
	/**
	 * Stays -1 until a start position arrives in the arguments or the user swipes;
	 * updateParcebleArrayItem compares against it to decide whether the flags describe the updated
	 * entry.
	 */
	private int currentItemPosition = -1;
	Call<KeyPoint> getKeyPointDetailsCall;
	List<AllowedAction> allowedAction;
	/**
	 * Recomputed by checkAllowedAction from the current key point's allowed actions; they decide
	 * which popup items show and whether the log dialogs open.
	 */
	private boolean canEditKeyPoint = false, canDeleteKeyPoint = false, canLogSatisfaction = false, canLogActual = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asks the window to keep the soft keyboard hidden whenever it receives focus, so arriving
		// here from an edit screen does not leave the keyboard up.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Replaces the entry at the given position in the argument list, so onPageSelected later reads
	 * the new copy. Only when that position is the page in view are the flags and toolbar icon
	 * refreshed from it. While currentItemPosition is still -1, no update refreshes them. A
	 * position outside the list makes ArrayList.set throw IndexOutOfBoundsException.
	 */
	public void updateParcebleArrayItem(KeyPoint keyPoint, int currentItemPosition) {
		args.getParcelableArrayList("keyPointsList").set(currentItemPosition, keyPoint);
		if (currentItemPosition == this.currentItemPosition) {
			checkAllowedAction((ArrayList<AllowedAction>) keyPoint.getAllowedActions());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		args = getArguments();
		// KeyPoint must be present in the arguments, since its allowed actions are read right away
		// and its id is used for the detail fetch at the end.
		keyPoint = args.getParcelable("KeyPoint");
		keyPoints = args.getParcelableArrayList("keyPointsList");
		// Without an allowed-action list the flags keep their field defaults of false and
		// allowedAction stays null.
		if (keyPoint.getAllowedActions() != null) {
			allowedAction = keyPoint.getAllowedActions();
			checkAllowedAction((ArrayList<AllowedAction>) allowedAction);
		}
		headerTitle = args.getString("headerTitle");
		// Beneficiary wins over team: with both ids non-zero only the beneficiary fields are read.
		// The header becomes the beneficiary owner's name or the team name; with neither id,
		// headerTitle keeps the argument value.
		if (args.getInt("beneficiaryId") != 0) {
			beneficiaryID = args.getInt("beneficiaryId");
			beneficiaryName = args.getString("beneficiaryName");
			beneficiaryOwnerId = args.getInt("beneficiaryOwnerId");
			// The chained assignment gives both beneficiaryOwnerName and headerTitle the owner
			// name.
			beneficiaryOwnerName = headerTitle = args.getString("beneficiaryOwnerName");
		} else if (args.getInt("teamId") != 0) {
			teamId = args.getInt("teamId");
			teamName = args.getString("teamName");
			teamOwnerId = args.getInt("teamOwnerId");
			teamOwnerName = args.getString("teamOwnerName");
			headerTitle = teamName;
		}

		// Terminology labels used for the toolbar title and Snackbar texts, and forwarded in the
		// bundles built by EditKeyPoint and updateKeyPointList.
		measureLabel = args.getString("measureLabel");
		measuresLabel = args.getString("measuresLabel");
		keyPointLabel = args.getString("keyPointLabel");
		keyPointsLabel = args.getString("keyPointsLabel");
		keyResultLabel = args.getString("keyResultLabel");
		keyResultsLabel = args.getString("keyResultsLabel");
		objectiveLabel = args.getString("objectiveLabel");
		objectivesLabel = args.getString("objectivesLabel");

		View view = inflater.inflate(R.layout.fragment_details_container, container, false);

		logActual = view.findViewById(R.id.linear_log_actual);
		logSatisfaction = view.findViewById(R.id.linear_log_satisfaction);
		keypointSummeryLayout = view.findViewById(R.id.linear_timeline_summery);
		keypointEntriesLayout = view.findViewById(R.id.linear_bottom_layout);
		keyPointProgress = view.findViewById(R.id.tv_keypoint_progress);
		keyPointSatisfaction = view.findViewById(R.id.tv_customer_satisfaction);
		keypointOverall = view.findViewById(R.id.tv_keypoint_overall);
		if (allowedAction != null) {
			for (AllowedAction action : allowedAction) {
				if (action.getActionID() == 2 || action.getActionID() == 4 || action.getActionID() == 5) {
					canEditKeyPoint = true;
				}
			}
		}
		// Both tiles open the same value dialog, with true selecting the actual value and false
		// satisfaction. They read the keyPoint field at click time, so after a swipe they act on
		// the page in view.
		logActual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUpdateField(keyPoint, true);
			}
		});
		logSatisfaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUpdateField(keyPoint, false);
			}
		});
		pager = view.findViewById(R.id.detail_view_pager);
		// Initial summary: a missing score shows the New string, while missing completion or
		// satisfaction shows a dash. Present values get a trailing percent sign, so a satisfaction
		// of 80 shows as "80 %".
		if (keyPoint != null) {
			if (keyPoint.getScore() != null) {
				keyPointProgress.setText(String.format("%s %s", String.valueOf(keyPoint.getScore()), "%"));
			} else {
				keyPointProgress.setText(getString(R.string.New));
			}
			if (keyPoint.getKeyPointActualCompletion() != null) {
				keypointOverall.setText(String.format("%s %s", String.valueOf(keyPoint.getKeyPointActualCompletion()), "%"));
			} else {
				keypointOverall.setText(String.format("%s", "-"));
			}
			if (keyPoint.getKeyPointCustomerSatisfaction() != null) {
				keyPointSatisfaction.setText(String.format("%s %s", String.valueOf(keyPoint.getKeyPointCustomerSatisfaction()), "%"));
			} else {
				keyPointSatisfaction.setText(String.format("%s", "-"));
			}

		}
		// Falling back to an empty string means the bundle built by EditKeyPoint never carries a
		// null header.
		if (headerTitle != null) {
			((CustomTextView) view.findViewById(R.id.header_title)).setText(headerTitle.toUpperCase());
		} else {
			headerTitle = "";
			((CustomTextView) view.findViewById(R.id.header_title)).setText("");
		}
		if (isAdded()) {
			// Adds a 7sdp gap between pages filled with the light grey resource.
			pager.setPageMargin(pager.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp));
			pager.setPageMarginDrawable(R.color.LightGrey);
		}
		// The adapter receives the whole argument Bundle and must be set before setCurrentItem can
		// move to a page.
		pager.setAdapter(buildAdapter());
		// A keyPointPosition of -1 opens page 0 and leaves currentItemPosition at -1; a missing
		// key reads as 0 from getInt, which opens page 0 and sets currentItemPosition to 0.
		if (args.getInt("keyPointPosition") != -1) {
			currentItemPosition = args.getInt("keyPointPosition");
			pager.setCurrentItem(args.getInt("keyPointPosition"));
		} else {
			pager.setCurrentItem(0);
		}
		// This listener is registered after setCurrentItem, so the starting page does not trigger
		// onPageSelected; its summary comes from the block above.
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentItemPosition = position;
				// Re-reads the page's entry from the argument list, so values stored by
				// updateParcebleArrayItem appear here, and keyPoint now points to the page in view
				// for the tiles, menu and log calls.
				keyPoint = (KeyPoint) args.getParcelableArrayList("keyPointsList").get(position);
				checkAllowedAction((ArrayList<AllowedAction>) keyPoint.getAllowedActions());

				if (keyPoint != null) {
					// Unlike the initial summary, a missing score shows "0 %" here, and intValue
					// drops any fraction, so a score of 75.6 displays as "75 %".
					keyPointProgress.setText(String.format("%s %s", String.valueOf(keyPoint.getScore() != null ? keyPoint.getScore().intValue() : 0), "%"));
					if (keyPoint.getKeyPointActualCompletion() != null) {
						keypointOverall.setText(String.format("%s %s", String.valueOf(keyPoint.getKeyPointActualCompletion()), "%"));
					} else {
						keypointOverall.setText(String.format("%s", "-"));
					}
					if (keyPoint.getKeyPointCustomerSatisfaction() != null) {
						keyPointSatisfaction.setText(String.format("%s %s", String.valueOf(keyPoint.getKeyPointCustomerSatisfaction()), "%"));
					} else {
						keyPointSatisfaction.setText(String.format("%s", "-"));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};
		// setOnPageChangeListener keeps a single listener, replacing any set earlier on this
		// pager.
		pager.setOnPageChangeListener(listener);

		if (isAdded()) {
			((HomeActivity) getActivity()).hideDialog();
		}

		// isKeyPointEdited is a static flag raised by the edit screen. It is cleared only while
		// attached, so the edited Snackbar appears at most once, and only if some view has focus
		// to anchor it.
		if (EditKeyPointFragment.isKeyPointEdited) {
			if (isAdded()) {
				if (getActivity().getCurrentFocus() != null) {
					snackbar = Snackbar.make(getActivity().getCurrentFocus(), keyPointLabel + getString(R.string._edited), Snackbar.LENGTH_SHORT);
					snackbar.show();
				}
				EditKeyPointFragment.isKeyPointEdited = false;
			}
		}
		AddToolBarPart();
		// The fetch uses the key point passed in the arguments, whichever page the pager opened
		// on.
		getKeyPointDetailsWebApi(keyPoint.getId());
		return view;
	}

	private FragmentStatePagerAdapter buildAdapter() {
		// The child fragment manager ties the page fragments to this fragment's lifecycle.
		return new DetailViewPagerAdapter(args, getChildFragmentManager());
	}

	/**
	 * Unlocks the drawer, hides the centred toolbar text and shows the key point label as the
	 * title. The overflow icon shows only when edit or delete is allowed and opens showPopup
	 * through listener, while the navigation icon calls onBackButtonPressed.
	 */
	public void AddToolBarPart() {
		((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
		((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
		((HomeActivity) getActivity()).getToolbar().setTitle(keyPointLabel);
		if (checkAllowedAction((ArrayList<AllowedAction>) keyPoint.getAllowedActions())) {
			((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
		} else {
			((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
		}

		((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp));
		((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
		((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
		((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackButtonPressed();
			}
		});

	}

	/**
	 * Clears the static expanded state of the details pages, then pops one back-stack entry only
	 * when online and the stack is not empty, clearing the right icon's image afterwards; offline
	 * it only shows the network dialog.
	 */
	public void onBackButtonPressed() {
		KeyPointsDetailsFragment.isExpanded = false;
		if (!NetworkReceiver.getInstance().isOnline()) {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		} else {
			if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
				((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
				((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
			}
		}
	}

	/**
	 * Inflates the key results context menu and applies the host font to each item. It then
	 * recomputes the flags from the current key point and hides the edit and delete items that are
	 * not allowed.
	 */
	public void showPopup(View view) {
		PopupMenu popup = new PopupMenu(parentActivity, view, Gravity.END);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.key_results_details_context_menu, popup.getMenu());
		Menu popUpMenu = popup.getMenu();
		for (int i = 0; i < popUpMenu.size(); i++) {
			MenuItem menuItem = popUpMenu.getItem(i);
			if (isAdded()) {
				((HomeActivity) getActivity()).applyFontToMenuItem(menuItem);
			}
		}
		checkAllowedAction((ArrayList<AllowedAction>) keyPoint.getAllowedActions());
		if (canEditKeyPoint) {
			popUpMenu.findItem(R.id.edit_key_result_menu).setVisible(true);
		} else {
			popUpMenu.findItem(R.id.edit_key_result_menu).setVisible(false);
		}
		if (canDeleteKeyPoint) {
			popUpMenu.findItem(R.id.delete_key_result_menu).setVisible(true);
		} else {
			popUpMenu.findItem(R.id.delete_key_result_menu).setVisible(false);
		}

		popup.show();

		// The click listener is attached right after show; item clicks can only arrive later, so
		// none are missed.
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {
					case R.id.edit_key_result_menu:
						// The flag is tested again at click time, so a page change while the menu
						// is open decides against the key point then in view.
						if (canEditKeyPoint) {
							EditKeyPoint();
						} else {
							if (isAdded()) {
								((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
							}
						}
						return true;
					case R.id.delete_key_result_menu:
						if (canDeleteKeyPoint) {
							// Cleared before the confirmation dialog; the next checkAllowedAction,
							// run by showPopup or a page change, sets it again.
							canDeleteKeyPoint = false;
							DeleteKeyPoint();
						} else {
							if (isAdded()) {
								((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
							}
						}
						return true;
					default:
						return false;
				}
			}
		});
	}

	/**
	 * Opens EditKeyPointFragment on the back stack under the EditKeyPoint tag, carrying the
	 * current key point, the header and the measure and key point labels; the objective and key
	 * result labels are not included.
	 */
	public void EditKeyPoint() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("KeyPoint", keyPoint);
		bundle.putString("headerTitle", headerTitle);

		bundle.putString("measureLabel", measureLabel);
		bundle.putString("measuresLabel", measuresLabel);

		bundle.putString("keyPointLabel", keyPointLabel);
		bundle.putString("keyPointsLabel", keyPointsLabel);
		if (isAdded()) {
			((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new EditKeyPointFragment(), bundle, "EditKeyPoint");
		}
	}

	// Delete key point after confirmation
	public void DeleteKeyPoint() {
		if (!NetworkReceiver.getInstance().isOnline()) {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		} else {
			// The confirm button runs deleteKeyPointListener, and cancel has no listener, so it
			// only closes the dialog.
			AlertDialogUtil.getInstance().showMessage(parentActivity, getString(R.string.delete_space) + keyPointLabel, null, getString(R.string.delete), deleteKeyPointListener, getString(R.string.CANCEL), null);
		}
	}

	/**
	 * There are three routes. With the stacker flag set, the server delete runs and success pops
	 * two entries unless IsFromListView is set. From a notification, the server delete runs and
	 * success pops one entry. Otherwise no request is sent, and updateKeyPointList rebuilds the
	 * list screen.
	 */
	DialogInterface.OnClickListener deleteKeyPointListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			if (args.getBoolean(ConstantsUtil.getInstance().ISSTACKER)) {
				if (isAdded()) {
					((HomeActivity) getActivity()).showDialog();
				}
				deleteKeyPointWebApi(3, true);
			} else {
				if (!args.getBoolean("isFromNotificiation")) {
					updateKeyPointList();
				} else {
					if (isAdded()) {
						((HomeActivity) getActivity()).showDialog();
					}
					deleteKeyPointWebApi(3, false);
				}
			}
		}
	};

	/**
	 * Builds an action request with the given action id (both callers pass 3), the key point id,
	 * its owner's user id and a null key point body, and sends it through editKeyPointV2. Nothing
	 * is sent while detached.
	 */
	public void deleteKeyPointWebApi(int actionID, final boolean isStacker) {
		DoActionKeyPointModel doActionKRModel = new DoActionKeyPointModel();
		doActionKRModel.setId(keyPoint.getId());
		doActionKRModel.setAction(actionID);
		doActionKRModel.setOwnerId(keyPoint.getUser().getUserID());
		doActionKRModel.setKeyPoint(null);
		if (parentActivity != null) {
			Call<ResponseBody> call = RestClient.getClient().editKeyPointV2(parentActivity.getIntent().getExtras().getString("accessToken"), doActionKRModel);
			APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					if (response.isSuccessful()) {
						MoveOrDeleteEntity moveOrDeleteEntity = new MoveOrDeleteEntity();
						// A sticky post lets a subscriber that registers after this screen closes
						// still receive the position. That position is keyPointPosition from the
						// arguments.
						moveOrDeleteEntity.setPosition(args.getInt("keyPointPosition"));
						EventBus.getDefault().postSticky(moveOrDeleteEntity);
						if (isAdded() && getActivity().getCurrentFocus() != null) {
							Snackbar.make(getActivity().getCurrentFocus(), keyPointLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT).show();
						}
						if (isAdded()) {
							((HomeActivity) getActivity()).getMixPanelAPI().track("Delete KeyPoints", null);
						}
						// The number of pops depends on the caller: one when opened from the list
						// view, two for a stacker delete that did not come from the list view,
						// otherwise one.
						if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
							if (!args.getBoolean("IsFromListView")) {
								getActivity().getSupportFragmentManager().popBackStack();
								if (isStacker) {
									getActivity().getSupportFragmentManager().popBackStack();
								}
							} else {
								getActivity().getSupportFragmentManager().popBackStack();
							}
							// Removes the entry at the pager's current page, which differs from
							// keyPointPosition if the user swiped before deleting.
							keyPoints.remove(pager.getCurrentItem());
							// the pager shows that list until the screen goes
							pager.getAdapter().notifyDataSetChanged();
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
	 * Pops two back-stack entries, then opens AllKeyPointsFragment with the current key point, the
	 * team or beneficiary context, all eight labels and the current page index under the User key.
	 * popBackStack only queues each pop, so both run before later transactions on that manager.
	 */
	public void updateKeyPointList() {
		if (parentActivity != null) {
			int x = 0;
			while (x < 2) {
				((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
				x++;
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("keyPoint", keyPoint);
			if (teamId != 0) {
				bundle.putInt("teamId", teamId);
				bundle.putString("teamName", teamName);
				bundle.putInt("teamOwnerId", teamOwnerId);
				bundle.putString("teamOwnerName", teamOwnerName);
			} else if (beneficiaryID != 0) {
				bundle.putInt("beneficiaryId", beneficiaryID);
				bundle.putString("beneficiaryName", beneficiaryName);
				bundle.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
				bundle.putString("beneficiaryOwnerName", beneficiaryOwnerName);
			}

			bundle.putString("keyPointLabel", keyPointLabel);
			bundle.putString("keyPointsLabel", keyPointsLabel);
			bundle.putString("measureLabel", measureLabel);
			bundle.putString("measuresLabel", measuresLabel);
			bundle.putString("objectiveLabel", objectiveLabel);
			bundle.putString("objectivesLabel", objectivesLabel);
			bundle.putString("keyResultLabel", keyResultLabel);
			bundle.putString("keyResultsLabel", keyResultsLabel);

			// When no page was chosen or swiped, this carries -1.
			bundle.putInt("User", this.currentItemPosition);
			if (isAdded()) {
				((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllKeyPointsFragment(), bundle);
			}
		}
	}

	/**
	 * Shows the progress dialog and fetches the key point, keeping the call in
	 * getKeyPointDetailsCall. A successful response carrying allowed actions replaces
	 * allowedAction and clears canDeleteKeyPoint. The other flags keep their values until
	 * checkAllowedAction next runs, for example when the popup opens.
	 */
	private void getKeyPointDetailsWebApi(int keyPointId) {
		if (isAdded()) {
			((HomeActivity) getActivity()).showDialog();
		}
		getKeyPointDetailsCall = RestClient.getClient().getKeyPointDetails(getActivity().getIntent().getExtras().getString("accessToken"), keyPointId);
		APIHelper.enqueueWithRetry(getKeyPointDetailsCall, 3, new Callback<KeyPoint>() {
			@Override
			public void onResponse(Call<KeyPoint> call, Response<KeyPoint> response) {
				if (response.isSuccessful()) {
					if (response.body().getAllowedActions() != null) {
						allowedAction = response.body().getAllowedActions();
						canDeleteKeyPoint = false;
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
			public void onFailure(Call<KeyPoint> call, Throwable t) {
				if (isAdded()) {
					((HomeActivity) getActivity()).hideDialog();
				}
			}
		});

	}

	/**
	 * Shared click handler for the toolbar's right icon, installed by AddToolBarPart.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showPopup(v);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Once this is null, deleteKeyPointWebApi and updateKeyPointList do nothing.
		parentActivity = null;
	}

	@Override
	public void onDestroyView() {
		// Hides the host's progress dialog as the view goes, so it does not stay up while a
		// request started here is still pending.
		if (isAdded()) {
			((HomeActivity) getActivity()).hideDialog();
		}
		super.onDestroyView();
	}

	/**
	 * Builds the value dialog prefilled with the current value, then shows it only if the matching
	 * flag allows it: canLogActual for the actual value, canLogSatisfaction for satisfaction.
	 * Otherwise the not-authorized dialog appears instead.
	 */
	private void showUpdateField(final KeyPoint keyPoint, final boolean isActual) {
		String title = isActual ? getString(R.string.enter_actual_value) : getString(R.string.enter_satisfaction_value);
		String hint = isActual ? getString(R.string.enter_actual_value_for) : getString(R.string.enter_satisfaction_value_for);
		// A missing actual completion prefills 0 and a missing satisfaction prefills -1; a
		// satisfaction of 80 prefills 80.
		BigDecimal valueToChange = isActual ? new BigDecimal(keyPoint.getKeyPointActualCompletion() != null ? keyPoint.getKeyPointActualCompletion().intValue() : 0) : (keyPoint.getKeyPointCustomerSatisfaction() != null ? new BigDecimal(keyPoint.getKeyPointCustomerSatisfaction().intValue()) : new BigDecimal(-1));
		FragmentManager fm = getActivity().getSupportFragmentManager();
		EnterActualValueDialogFragment editNameDialogFragment = EnterActualValueDialogFragment.newInstance(title, hint, true, new EnterActualValueDialogFragment.DialogOnOptionsSelect() {
			@Override
			public void onDialogPositiveClick(DialogFragment dialog) {
				EnterActualValueDialogFragment dialogFragment = (EnterActualValueDialogFragment) dialog;
				String valueString = dialogFragment.etActualValue.getText().toString();
				BigDecimal newValue;
				try {
					// Empty input becomes null and is sent as a null value. Text BigDecimal cannot
					// parse closes the keyboard and sends nothing. intValue drops any fraction, so
					// "12.9" is logged as 12.
					newValue = valueString.length() != 0 ? new BigDecimal(valueString) : null;
				} catch (NumberFormatException e) {
					KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
					return;
				}
				if (isActual) {
					LogActualValue(keyPoint.getId(), newValue != null ? Integer.valueOf(newValue.intValue()) : null);
				} else {
					LogSatisfactionValue(keyPoint.getId(), newValue != null ? Integer.valueOf(newValue.intValue()) : null);
				}
				KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
			}

			@Override
			public void onDialogNegativeClick(DialogFragment dialog) {
				KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
			}

		}, keyPointLabel, valueToChange, true);
		// The nested tests reduce to this: an actual value needs canLogActual and a satisfaction
		// value needs canLogSatisfaction.
		if (!isActual || canLogActual) {
			if (isActual && canLogActual) {
				editNameDialogFragment.show(fm, "fragment_enter_actual_value_dialog");
			} else {
				if (canLogSatisfaction) {
					editNameDialogFragment.show(fm, "fragment_enter_actual_value_dialog");
				} else {
					if (isAdded()) {
						((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
					}
				}
			}
		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
			}
		}
	}

	// Action ids: 2, 4, 5 allow editing, 3 deleting, 10 logging satisfaction, 11 logging the actual value
	private boolean checkAllowedAction(ArrayList<AllowedAction> allowedActions) {
		// All four flags are reset first, so each call reflects only the given list, and a null
		// list clears them all. For example, action ids 3 and 10 enable delete and satisfaction
		// logging only, show the toolbar icon and return true.
		canLogSatisfaction = canLogActual = canEditKeyPoint = canDeleteKeyPoint = false;
		for (AllowedAction action : allowedActions != null ? allowedActions : new ArrayList<AllowedAction>()) {
			if (action.getActionID().intValue() == 10) {
				canLogSatisfaction = true;
			}
			if (action.getActionID().intValue() == 11) {
				canLogActual = true;
			}
			if (action.getActionID() == 2 || action.getActionID() == 4 || action.getActionID() == 5) {
				canEditKeyPoint = true;
			}
			if (action.getActionID() == 3) {
				canDeleteKeyPoint = true;
			}
		}
		// Every caller therefore also updates the toolbar icon's visibility, including
		// onPageSelected and updateParcebleArrayItem.
		if (canDeleteKeyPoint || canEditKeyPoint) {
			((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
		} else {
			((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
		}
		return canDeleteKeyPoint || canEditKeyPoint;
	}

	/**
	 * Shows the progress dialog, then sends the value (null included) for the given id while
	 * attached. On success the tile is updated from the local key point, and the visible page
	 * fragment refetches its details.
	 */
	public void LogActualValue(int ID, final Integer value) {
		((HomeActivity) getActivity()).showDialog();
		if (isAdded()) {
			Call<ResponseBody> call = RestClient.getClient().LogActualValue(getActivity().getIntent().getExtras().getString("accessToken"), ID, value);
			APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					if (response.isSuccessful()) {
						// Updating the local key point lets the tile and the next dialog prefill
						// use the new value without waiting for a refetch.
						keyPoint.setKeyPointActualCompletion(value);
						if (keyPoint.getKeyPointActualCompletion() != null) {
							keypointOverall.setText(String.format("%s %s", String.valueOf(keyPoint.getKeyPointActualCompletion()), "%"));
						} else {
							keypointOverall.setText(String.format("%s", "-"));
						}
						if (isAdded()) {
							reloadKeyPointDetails();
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
	 * FragmentStatePagerAdapter.instantiateItem returns the existing fragment for that position
	 * when one exists, so this reaches the page on screen. That page must be a
	 * KeyPointsDetailsFragment, and it refetches by the current key point id.
	 */
	private void reloadKeyPointDetails() {
		PagerAdapter pagerAdapter = this.pager.getAdapter();
		KeyPointsDetailsFragment keyPointsDetailsFragment = (KeyPointsDetailsFragment) pagerAdapter.instantiateItem(this.pager, this.pager.getCurrentItem());
		if (keyPointsDetailsFragment != null) {
			keyPointsDetailsFragment.getKeyPointDetailsWebApi(keyPoint.getId());
		}
	}

	/**
	 * Same flow as LogActualValue for the satisfaction value, updating the satisfaction tile; a
	 * null value shows a plain dash.
	 */
	public void LogSatisfactionValue(int ID, final Integer value) {
		((HomeActivity) getActivity()).showDialog();
		if (isAdded()) {
			Call<ResponseBody> call = RestClient.getClient().LogSatisfaction(getActivity().getIntent().getExtras().getString("accessToken"), ID, value);
			APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					if (response.isSuccessful()) {
						keyPoint.setKeyPointCustomerSatisfaction(value);
						if (keyPoint.getKeyPointCustomerSatisfaction() != null) {
							keyPointSatisfaction.setText(String.format("%s %s", String.valueOf(keyPoint.getKeyPointCustomerSatisfaction()), "%"));
						} else {
							keyPointSatisfaction.setText("-");
						}
						if (isAdded()) {
							reloadKeyPointDetails();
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
}
