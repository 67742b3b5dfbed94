/*
 * Binds a list of Expectation objects to RecyclerView rows that can be dragged to reorder,
 * filtered by a search string, and opened or acted on by a tap or a per-row popup menu. The first
 * constructor serves a listing scoped to a beneficiary, team or organization, with a parent
 * fragment and a reorder callback. The second serves journey mode, with an Activity, a
 * FragmentManager, an args bundle and a reload listener. The expectations list is the caller's own
 * list, changed in place by filtering, moves and successful network calls, while itemsCopy keeps
 * the unfiltered items. Before the popup or the details screen uses the permission flags, they are
 * recomputed from the chosen expectation's allowed action IDs.
 */
package adapters;

import activites.AllTeamsFragment;
import activites.HomeActivity;
import activites.expectation.AllExpectationsFragment;
import activites.expectation.EditExpectationFragment;
import activites.expectation.ExpectationDetailsContainerFragment;
import activites.userStories.SelectUserStoryFeatureFragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.garnorix.engpro.R;

import interfaces.ReloadData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.DoActionExpectationModel;
import pojo.Expectation;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ActionsUtil;
import utils.AlertDialogUtil;
import utils.CommonUtil;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;

/*
 * Adapter that binds expectations into a draggable list
 */
public class AllExpectationsAdapter extends RecyclerView.Adapter<AllExpectationsAdapter.ExpectationViewHolder> implements DraggableItemAdapter<AllExpectationsAdapter.ExpectationViewHolder> {

    /**
     * Dialogs, navigation and access-token lookups cast this to HomeActivity, so it must be one.
     * The first constructor also casts it when building the preferences manager.
     */
    public Context context = null;
    /**
     * Rows bound to the RecyclerView. Both constructors keep the caller's list rather than a copy,
     * so filter, moves, deletions and clear change the caller's list as well. setData swaps the
     * reference.
     */
    public ArrayList<Expectation> expectations = new ArrayList<>();
    /**
     * Last text given to filter, normalised to "" for null. onBindViewHolder passes it, with the
     * name, to build each title.
     */
    public String searchQuery = "";
    /**
     * When set, the move-to-top option is shown even for row 0. Its id is sent as the next id on
     * move to top instead of the id of the current first row.
     */
    public Expectation firstItem;
    /**
     * Recomputed by checkAllowedAction before each details open, so it reflects only the last
     * expectation checked.
     */
    private boolean canReadExpectation = false;
    AllExpectationsFragment parent = null;
    /**
     * Unfiltered snapshot that filter copies back from. Only the first constructor and addAll add
     * to it, and clear empties it.
     */
    public List<Expectation> itemsCopy = new ArrayList<>();
    /**
     * The three flags are set by checkAllowedActions for the row whose popup is being built.
     * showGroupingPopup and its click listener read them.
     */
    boolean canActivate = false;
    boolean canDeactivate = false;
    boolean canConvert = false;
    /**
     * Singular and plural display labels. The journey constructor leaves them null, and
     * showExpectationDetails then fills them from args.
     */
    String expectationLabel;
    String expectationsLabel;
    String headerTitle;
    /**
     * showExpectationDetails uses the first non-zero of these three, in this order, to scope the
     * details screen. A non-zero organizationId also hides the convert option.
     */
    int beneficiaryId;
    int teamId;
    int organizationId;
    String beneficiaryName;
    String teamName;
    String organizationName;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    /**
     * Set by checkAllowedActions and read to show or hide the edit and delete menu items.
     * showExpectationDetails reuses canEditExpectation for isEditAllowed.
     */
    private boolean canEditExpectation;
    private boolean canDeleteExpectation;
    /**
     * Null with the journey constructor. Then onMoveItem still reorders both lists but skips
     * notifyItemMoved, and the move-to-top action changes nothing.
     */
    private ReOrderExpectationCallback reOrderExpectationCallback;
    /**
     * These two flags choose the branch taken in ExpectationViewHolder.onClick. isFromJourney also
     * hides the popup icon at bind time.
     */
    private boolean isFromJourney;
    private boolean isHasUnassignPrev;
    /**
     * Used by generalAssign and generalUnAssign for the progress dialog and the access token. It
     * is set only by the journey constructor or setUpAdapterForJourneyExpe.
     */
    private Activity activity;
    /**
     * Asked to reload once an unassign leaves the list empty.
     */
    ReloadData reloadDataListener;
    FragmentManager fragmentManager;
    /**
     * Non-zero marks journey context. It adds "IsJourney" to the details bundle and hides the
     * popup icon in newly created holders.
     */
    private int journeyId;
    /**
     * The ExpectationViewHolder constructor and showExpectationDetails read this bundle without a
     * null check. It must therefore be set through the journey constructor or setArgs before the
     * first holder is created. The first constructor leaves it null.
     */
    Bundle args;

    /**
     * Constructor for the scoped listing. Besides the labels and scope fields, it keeps the parent
     * fragment that filter and showExpectationDetails reach into.
     */
    public AllExpectationsAdapter(String expectationLabel, String expectationsLabel,
                                  ArrayList<Expectation> expectations, String headerTitle,
                                  Context context, int beneficiaryId,
                                  int teamId, int organizationId, String beneficiaryName,
                                  String teamName, String organizationName,
                                  ReOrderExpectationCallback reOrderExpectationCallback, AllExpectationsFragment parent) {
        this.expectationLabel = expectationLabel;
        this.expectationsLabel = expectationsLabel;
        // getItemId returns each expectation's id, so ids must be unique within the list. That
        // lets RecyclerView match holders to items across notifyDataSetChanged and drag moves.
        setHasStableIds(true);
        this.expectations = expectations;
        this.context = context;
        this.headerTitle = headerTitle;
        this.beneficiaryId = beneficiaryId;
        this.teamId = teamId;
        this.organizationId = organizationId;
        this.beneficiaryName = beneficiaryName;
        this.teamName = teamName;
        this.organizationName = organizationName;
        this.reOrderExpectationCallback = reOrderExpectationCallback;
        this.parent = parent;
        // Snapshot that filter rebuilds the visible list from. Items added later through addAll
        // are appended to it; items set through setData are not part of it.
        itemsCopy.addAll(expectations);
        searchQuery = searchQuery;
        // The cast fails unless the context is a HomeActivity.
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager((HomeActivity) context);
    }

    /**
     * Journey-mode constructor. It leaves the labels, headerTitle, beneficiary and organization
     * ids, parent and reorder callback unset, and itemsCopy stays empty until addAll is called.
     */
    public AllExpectationsAdapter(ArrayList<Expectation> expectations, int journeyId, Context context, int teamId, Activity activity, boolean isFromJourney, boolean isHasUnassignPrev, FragmentManager fragmentManager, Bundle args, ReloadData reloadDataListener) {
        setHasStableIds(true);
        this.expectations = expectations;
        this.context = context;
        this.teamId = teamId;
        this.isFromJourney = isFromJourney;
        this.isHasUnassignPrev = isHasUnassignPrev;
        this.activity = activity;
        this.reloadDataListener = reloadDataListener;
        this.fragmentManager = fragmentManager;
        this.journeyId = journeyId;
        this.args = args;
    }

    /**
     * Replaces the bundle read by showExpectationDetails, showOptionDialog, showGroupingPopup and
     * new view holders. The convert action later writes keys into this same object.
     */
    public void setArgs(Bundle args) {
        this.args = args;
    }

    /**
     * Takes effect on the next bind, for the popup icon, and on the next row tap.
     */
    public void isFromJourney(boolean isFromJourney) {
        this.isFromJourney = isFromJourney;
    }

    public void setJourneyId(int journeyId) {
        this.journeyId = journeyId;
    }
    public void isHasUnassignedPrev(boolean isHasUnassignPrev) {
        this.isHasUnassignPrev = isHasUnassignPrev;
    }

    /**
     * Supplies the FragmentManager and Activity that generalAssign and generalUnAssign need. The
     * first constructor does not set them.
     */
    public void setUpAdapterForJourneyExpe(FragmentManager fragmentManager, Activity activity) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Applies a drag move by removing and reinserting the item. Example with [A,B,C,D] moved
        // from 0 to 2: removing A gives [B,C,D], inserting at 2 gives [B,C,A,D], and A's
        // neighbours are then C before and D after.
        Expectation expectation = expectations.remove(fromPosition);
        expectations.add(toPosition, expectation);
        CommonUtil.moveInCopy(itemsCopy, expectations, toPosition);
        int previousId, nextId;
        try {
            // At index 0 the lookup of toPosition - 1 throws, and -1 is sent as a no-neighbour
            // marker. The same happens for the next id at the last index.
            previousId = expectations.get(toPosition - 1).getExpectationId();
        } catch (Exception exception) {
            previousId = -1;
        }
        try {
            nextId = expectations.get(toPosition + 1).getExpectationId();
        } catch (Exception exception) {
            nextId = -1;
        }
        // The moved id is reported with its new neighbours. notifyItemMoved runs only inside this
        // check.
        if (reOrderExpectationCallback != null) {
            reOrderExpectationCallback.reOrderExpectation(expectation.getExpectationId(), previousId, nextId);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Receives the moved expectation's id with the ids now before and after it, with -1 where
     * there is none. Move to top always passes -1 as the previous id.
     */
    public interface ReOrderExpectationCallback {
        void reOrderExpectation(int currentExpectationId, int previousExpectationId, int nextExpectationId);
    }

    /**
     * Shown when a journey-mode tap hits an expectation whose status is not 1.
     */
    private void showUnauthrizedAssign() {
        AlertDialogUtil.getInstance().showMessage((HomeActivity) context, null, "You can't assign inactive " + expectationLabel, context.getString(R.string.ok), null, null, null);
    }

    /**
     * Sets canReadExpectation to true only when action 99 is present, and false otherwise.
     */
    private void checkAllowedAction(Expectation expectation) {
        // Reset first, so a previous expectation's result cannot carry over to this one.
        canReadExpectation = false;
        for (AllowedAction action : expectation.getAllowedActions()) {
            if (action.getActionID() == 99) {
                canReadExpectation = true;
            }
        }
    }

    /**
     * Opens the details screen only when action 99 is allowed; otherwise it shows the
     * not-authorized dialog. It builds a Bundle of the item, the whole list, the labels and one
     * scope id, then pushes ExpectationDetailsContainerFragment onto the back stack.
     */
    private void showExpectationDetails(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        Expectation expectation;
        // The position may be stale if the list shrank between the tap and this call, as after a
        // filter or delete. In that case nothing happens.
        try {
            expectation = expectations.get(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        checkAllowedAction(expectation);
        if (canReadExpectation) {
            if (parent != null) {
                // When the parent's search is open, it closes the keyboard, restores the system
                // bar tint and clears and unfocuses the search view before leaving the screen.
                if (parent.isOpenedAlready) {
                    KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
                    parent.reverseTintSystemBars();
                    parent.searchView.setQuery(null, true);
                    parent.searchView.clearFocus();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("ItemType", "Expectation");
            bundle.putParcelable("Expectation", expectation);
            bundle.putString("headerTitle", headerTitle);
            // Recomputed from action 2 for this expectation and sent as isEditAllowed.
            canEditExpectation = false;
            for (AllowedAction action : expectation.getAllowedActions()) {
                if (action.getActionID() == 2) {
                    canEditExpectation = true;
                }
            }

            // A journey-mode adapter has no headerTitle, so the team name from args is used.
            // Because it is stored in the field, later opens reuse it.
            if (args != null && headerTitle == null) {
                headerTitle = args.getString("teamName");
                bundle.putString("headerTitle", headerTitle);
            }

            if (journeyId != 0) {
                bundle.putBoolean("IsJourney", true);
            }

            // The index refers to the current, possibly filtered, list, and it is sent together
            // with that list.
            bundle.putInt("ExpectationPosition", position);
            bundle.putParcelableArrayList("expectationsList", expectations);
            bundle.putParcelable("Expectation", expectations.get(position));

            // Labels are taken from args only when null, and are then kept in the fields for later
            // use.
            if (args != null) {
                if (expectationLabel == null) {
                    expectationLabel = args.getString("expectationLabel");
                }

                if (expectationsLabel == null) {
                    expectationsLabel = args.getString("expectationsLabel");
                }
            }
            bundle.putString("expectationLabel", expectationLabel);
            bundle.putString("expectationsLabel", expectationsLabel);
            args.getString("journeyLable");
            args.getString("journeysLable");
            // These keys are copied as-is, including the spelling "Lable", so they must match the
            // keys the caller put into args. args must be non-null here.
            bundle.putString("journeyLable", args.getString("journeyLable"));
            bundle.putString("journeysLable", args.getString("journeysLable"));
            bundle.putString("personaLable", args.getString("personaLable"));
            bundle.putString("personasLable", args.getString("personasLable"));
            bundle.putString("keyResultLabel", args.getString("keyResultLabel"));
            bundle.putString("keyResultsLabel", args.getString("keyResultsLabel"));
            // Only one scope is sent. Example: beneficiaryId 0 and teamId 7 put only teamId and
            // teamName into the bundle. With the journey constructor, teamName is null.
            if (beneficiaryId != 0) {
                bundle.putInt("beneficiaryId", beneficiaryId);
                bundle.putString("beneficiaryName", beneficiaryName);
            } else if (teamId != 0) {
                bundle.putInt("teamId", teamId);
                bundle.putString("teamName", teamName);
            } else if (organizationId != 0) {
                bundle.putInt("organizationId", organizationId);
                bundle.putString("organizationName", organizationName);
            }
            bundle.putBoolean("isEditAllowed", canEditExpectation);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new ExpectationDetailsContainerFragment(), bundle);
        } else {
            ((HomeActivity) context).ActionNotAuthorizedDialog();
        }
    }

    /**
     * Journey-mode dialog for users who may also unassign. Item 0 opens details; item 1 unassigns
     * the tapped expectation from journeyId, using type 11 and assign id 0.
     */
    private void showOptionDialog(final int position) {
        Bundle args = this.args;
        final CharSequence[] items = {
                args.getString("expectationLabel") + " " + context.getString(R.string.detail),
                context.getString(R.string.unassign)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showExpectationDetails(position);
                } else {
                    generalUnAssign(journeyId, 11, expectations.get(position).getExpectationId(), 0, position);
                }
            }
        });
        builder.show();
    }

    /**
     * Shows the progress dialog, then posts generalAssignment with a final argument of 2, where
     * generalAssign passes 1. The token comes from the Activity's launch intent extras. Only a
     * successful response with a non-null body removes the row at the position captured when the
     * dialog was built.
     */
    private void generalUnAssign(int journeyId, int typeId, int expectationId, int assignId, int position) {
        ((HomeActivity) activity).showDialog();
        RestClient.getClient().generalAssignment(
                activity.getIntent().getExtras().getString("accessToken"),
                journeyId, typeId, expectationId, assignId, 2).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ((HomeActivity) activity).hideDialog();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        expectations.remove(position);
                        notifyDataSetChanged();
                        // An empty list after removal hands control to the host through
                        // requireReload.
                        if (expectations.size() == 0) {
                            if (reloadDataListener != null) {
                                reloadDataListener.requireReload();
                            }
                        }
                    }


                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) activity).hideDialog();
            }
        });
    }

    /**
     * Posts the same assignment call with a final argument of 1. On success, it lets the fragment
     * tagged "AllExpectations" run its back handling and then pops the back stack. On failure, it
     * shows the network dialog.
     */
    private void generalAssign(int journeyId, int typeId, int expectationId, int assignId) {
        ((HomeActivity) activity).showDialog();
        RestClient.getClient().generalAssignment(
                activity.getIntent().getExtras().getString("accessToken"),
                journeyId, typeId, expectationId, assignId, 1).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ((HomeActivity) activity).hideDialog();
                if (response.isSuccessful()) {
                    // The instanceof check keeps the cast safe if another fragment holds that tag.
                    Fragment fragment = fragmentManager.findFragmentByTag("AllExpectations");
                    if (fragment != null && fragment instanceof AllExpectationsFragment) {
                        ((AllExpectationsFragment) fragment).onBackButtonPressed();
                    }

                    fragmentManager.popBackStack();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) activity).hideDialog();
                ((HomeActivity) activity).NetworkUnavailableDialog();
            }
        });
    }

    /**
     * Empties the list in place, which also empties the caller's list because the reference is
     * shared, and the snapshot that filter rebuilds from, which addAll refills.
     */
    public void clear() {
        if (expectations != null) {
            expectations.clear();
        }
        itemsCopy.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the visible list is replaced; itemsCopy keeps its old contents. Later edits the caller
     * makes to the new list show up on the next notify.
     */
    public void setData(ArrayList<Expectation> expectations) {
        this.expectations = expectations;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the visible list in place from itemsCopy. An empty or null query restores every
     * item. Otherwise an item is kept when its lower-cased name or description contains the
     * lower-cased query. Example: "Log" keeps "Login page" and an item described as "logs". parent
     * must be non-null, because its views are toggled at the end.
     */
    public void filter(String text) {
        if (text != null) {
            searchQuery = text;
        } else {
            searchQuery = "";
        }

        expectations.clear();
        if (searchQuery.isEmpty()) {
            expectations.addAll(itemsCopy);
        } else {
            // toLowerCase without an argument uses the default locale on both the query and the
            // item text.
            text = searchQuery.toLowerCase();
            for (Expectation item : itemsCopy) {

                // With a null description only the name is tested. Names are lower-cased without a
                // null check, so each item in itemsCopy needs a name.
                if (item.getExpectationDescription() != null) {
                    if (item.getExpectationDescription().toLowerCase().contains(text) || item.getExpectationName().toLowerCase().contains(text)) {
                        expectations.add(item);
                    }
                } else {
                    if (item.getExpectationName().toLowerCase().contains(text)) {
                        expectations.add(item);
                    }
                }
            }
        }
        // No match swaps the list for the parent's no-matches view. Any match swaps it back.
        if (expectations.size() == 0) {
            parent.swipeRefreshLayout.setVisibility(View.GONE);
            parent.noMatchesFound.setVisibility(View.VISIBLE);
        } else {
            parent.swipeRefreshLayout.setVisibility(View.VISIBLE);
            parent.noMatchesFound.setVisibility(View.GONE);
        }

        notifyDataSetChanged();
    }

    /**
     * New items go into both the visible list and the snapshot without being tested against
     * searchQuery. They therefore appear even under an active filter until filter runs again.
     */
    public void addAll(ArrayList<Expectation> expectations) {
        this.expectations.addAll(expectations);
        itemsCopy.addAll(expectations);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The int id is widened to long as the stable id that setHasStableIds relies on.
        return expectations.get(position).getExpectationId();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ExpectationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still gives the layout params from the row's root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_expectations_single_row, parent, false);
        return new ExpectationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExpectationViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        Expectation expectationModel = getItem(position);
        // The popup icon appears only when the item allows at least one of the actions the popup
        // offers, and never in journey mode.
        if (requireShowOptionMenu(expectationModel) && !isFromJourney) {
            holder.showPopupOption.setVisibility(View.VISIBLE);
        } else {
            holder.showPopupOption.setVisibility(View.GONE);
        }

        // Non-null tags: with one or more, the extra-count icon appears at three or more tags, and
        // up to three tag outlines are drawn. Example: 5 tags show the icon and outline containers
        // 1 to 3, while 2 tags hide the icon and outline containers 1 and 2. An empty list shows
        // the count text "0" and hides all three containers.
        if (expectationModel.getTags() != null) {
            holder.linearLayoutTags.setVisibility(View.VISIBLE);
            if (expectationModel.getTags().size() > 0) {
                if (expectationModel.getTags().size() >= 3) {
                    holder.remainingTagsCount.setVisibility(View.VISIBLE);
                } else {
                    holder.remainingTagsCount.setVisibility(View.GONE);
                }
                holder.tagsIconImageView.setVisibility(View.VISIBLE);
                holder.remainingTagsCounText.setVisibility(View.GONE);
                showHideTagView(expectationModel, holder, 3);
            } else {
                holder.remainingTagsCount.setVisibility(View.GONE);
                holder.tagsIconImageView.setVisibility(View.VISIBLE);
                holder.remainingTagsCounText.setVisibility(View.VISIBLE);
                holder.remainingTagsCounText.setText("0");
                holder.tagContainerFirst.setVisibility(View.GONE);
                holder.tagContainerSecond.setVisibility(View.GONE);
                holder.tagContainerThird.setVisibility(View.GONE);

            }
        } else {
            // A null tag list shows the count text from R.string._0 and leaves the three
            // containers as they were.
            holder.remainingTagsCount.setVisibility(View.GONE);
            holder.tagsIconImageView.setVisibility(View.VISIBLE);
            holder.remainingTagsCounText.setText(context.getResources().getString(R.string._0));
            holder.remainingTagsCounText.setVisibility(View.VISIBLE);
            holder.linearLayoutTags.setVisibility(View.VISIBLE);
        }

        if (expectationModel.getCommentCount() == 0) {
            // Formatting with the configuration locale lets %d use that locale's digits. Both
            // branches give the same result for a count of 0.
            holder.expectationCommentCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", 0));
        } else {
            holder.expectationCommentCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", expectationModel.getCommentCount()));
        }

        if (expectationModel.getExpectationName() != null) {
            // The title is built by getSpannableText from the current query and the name with
            // whitespace removed. A null name clears the text, so a recycled row shows nothing
            // stale.
            holder.expectationTitle.setText(StringCustomFunctions.getInstance().getSpannableText((searchQuery != null ? searchQuery : ""), StringCustomFunctions.getInstance().removeWhiteSpaces(expectationModel.getExpectationName())));

        } else {
            holder.expectationTitle.setText("");
        }

        // Visibility is decided on the whitespace-removed description, but the text shown is the
        // raw description.
        if (StringCustomFunctions.getInstance().removeWhiteSpaces(expectationModel.getExpectationDescription()) != null && !StringCustomFunctions.getInstance().removeWhiteSpaces(expectationModel.getExpectationDescription()).isEmpty()) {
            holder.expectationDescription.setVisibility(View.VISIBLE);
            holder.expectationDescription.setText(expectationModel.getExpectationDescription());
        } else {
            holder.expectationDescription.setVisibility(View.GONE);
        }

        try {
            // Priority IDs 1, 2 and 3 get distinct tints, and any other value falls back to the
            // same tint as 3.
            if (expectationModel.getExpectationPriorityId() == 1) {
                holder.expectationPriorityImageView.setColorFilter(Color.parseColor("#FFE53935"));
            } else if (expectationModel.getExpectationPriorityId() == 2) {
                holder.expectationPriorityImageView.setColorFilter(Color.parseColor("#FFFF8F00"));
            } else if (expectationModel.getExpectationPriorityId() == 3) {
                holder.expectationPriorityImageView.setColorFilter(Color.parseColor("#FF304FFE"));
            } else {
                holder.expectationPriorityImageView.setColorFilter(Color.parseColor("#FF304FFE"));
            }
        } catch (Exception e) {

        }

        if (expectationModel.getExpectationStatus() == 1) {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        } else if (expectationModel.getExpectationStatus() != 1) {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Outlines the first tagCount containers, where tagCount is numberOfTagToShow capped at the
     * tag list size when fewer than 3 tags exist. Example: 2 tags give tagCount 2, so i runs 1
     * then 0. Each background must be a LayerDrawable holding a GradientDrawable layer with id
     * stroke, or the casts fail.
     */
    private void showHideTagView(final Expectation expectationModel, final ExpectationViewHolder holder, int numberOfTagToShow) {
        int tagCount = numberOfTagToShow;
        if (expectationModel.getTags().size() < 3) {
            tagCount = expectationModel.getTags().size();
        }
        for (int i = tagCount - 1; i >= 0; i--) {
            switch (i) {
                case 0:
                    // mutate() gives this view its own drawable state, so setting the stroke does
                    // not recolour other rows sharing the same background resource.
                    GradientDrawable tagContainerFirstDrawable = (GradientDrawable) ((LayerDrawable) holder.tagContainerFirst.getBackground().mutate()).findDrawableByLayerId(R.id.stroke);
                    holder.tagContainerFirst.setVisibility(View.VISIBLE);
                    int colorCodeFirst;
                    try {
                        // A null or unparsable tag colour throws, and a fixed fallback colour is
                        // used instead. The stroke width is the 1sdp dimension truncated to whole
                        // pixels.
                        colorCodeFirst = Color.parseColor(expectationModel.getTags().get(i).getColor());
                    } catch (Exception e) {
                        colorCodeFirst = Color.parseColor("#edeced");
                    }
                    tagContainerFirstDrawable.setStroke((int) holder.tagContainerFirst.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), colorCodeFirst);
                    break;
                case 1:
                    GradientDrawable tagContainerSecondDrawable = (GradientDrawable) ((LayerDrawable) holder.tagContainerSecond.getBackground().mutate()).findDrawableByLayerId(R.id.stroke);
                    holder.tagContainerSecond.setVisibility(View.VISIBLE);
                    try {
                        tagContainerSecondDrawable.setStroke((int) holder.tagContainerSecond.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), Color.parseColor(expectationModel.getTags().get(i).getColor()));
                    } catch (Exception e) {
                        tagContainerSecondDrawable.setStroke((int) holder.tagContainerSecond.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), Color.parseColor("#edeced"));
                    }
                    break;
                case 2:
                    GradientDrawable tagContainerThirdDrawable = (GradientDrawable) ((LayerDrawable) holder.tagContainerThird.getBackground().mutate()).findDrawableByLayerId(R.id.stroke);
                    holder.tagContainerThird.setVisibility(View.VISIBLE);
                    try {
                        tagContainerThirdDrawable.setStroke((int) holder.tagContainerThird.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), Color.parseColor(expectationModel.getTags().get(i).getColor()));
                    } catch (Exception e) {
                        tagContainerThirdDrawable.setStroke((int) holder.tagContainerThird.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), Color.parseColor("#edeced"));
                    }

                    break;
            }
        }

    }

    /**
     * Builds the row's action popup from freshly computed flags. It retitles the inflated menu
     * items by index, hides the items the flags do not allow, and wires a click listener that
     * rechecks the permission before acting.
     */
    private void showGroupingPopup(View v, final int position) {
        Expectation expectationModel = expectations.get(position);
        checkAllowedActions(expectationModel);
        // Titles are matched to menu items by index: move to top, edit, convert, status change,
        // delete. The menu resource must keep that order and hold at most five items, or titles
        // land on the wrong items or the array index overruns.
        String[] popupOptions = new String[]{"Send to Top", context.getString(R.string.edit), "Convert", expectationModel.getExpectationStatus() == 1 ? "Deactivate" : "Activate", context.getString(R.string.delete)};
        PopupMenu popup = new PopupMenu(context, v, Gravity.END);
        popup.getMenuInflater()
                .inflate(R.menu.convert_expecation_menu, popup.getMenu());

        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setTitle(popupOptions[i]);
            ((HomeActivity) context).applyFontToMenuItem(item);
            // The delete title is replaced with a red-coloured span.
            if (i == 4) {
                SpannableString spanString = new SpannableString(context.getString(R.string.delete));
                spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Red)), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                item.setTitle(spanString);
            }

        }

        MenuItem actionConvert = menu.findItem(R.id.action_convert);
        MenuItem actionEdit = menu.findItem(com.valrelia.R.id.action_edit);
        MenuItem actionDelete = menu.findItem(com.valrelia.R.id.action_delete);
        MenuItem actionDeactivate = menu.findItem(R.id.action_deactivate);
        MenuItem actionMoveTop = menu.findItem(R.id.action_move_to_top);

        // Status 0 disables convert and greys its title. Status 1 enables it, and any other status
        // leaves it as inflated.
        if (expectationModel.getExpectationStatus() == 0) {
            actionConvert.setEnabled(false);
            actionConvert.setTitle(generateSpannableString("Convert"));
        } else if (expectationModel.getExpectationStatus() == 1) {
            actionConvert.setEnabled(true);
        }

        if (canConvert) {
            actionConvert.setVisible(true);
        } else {
            actionConvert.setVisible(false);
        }

        // Organization scope hides convert even when canConvert allowed it.
        if (organizationId != 0) {
            actionConvert.setVisible(false);
        }

        if (canDeactivate || canActivate) {
            actionDeactivate.setVisible(true);
        } else {
            actionDeactivate.setVisible(false);
        }

        if (canEditExpectation) {
            actionEdit.setVisible(true);
        } else {
            actionEdit.setVisible(false);
        }

        if (canDeleteExpectation) {
            actionDelete.setVisible(true);
        } else {
            actionDelete.setVisible(false);
        }

        // Move to top is offered for rows below the first when args has no organizationId. A
        // non-null firstItem then forces it visible, even at row 0.
        if (position != 0) {
            if (args.getInt("organizationId") == 0) {
                actionMoveTop.setVisible(true);
            } else {
                actionMoveTop.setVisible(false);
            }
        } else {
            actionMoveTop.setVisible(false);
        }

        if (firstItem != null) {
            actionMoveTop.setVisible(true);
        }
        // The listener is attached after show, which still works because menu clicks arrive later
        // on the main thread.
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The item is re-read at click time from the position captured when the popup was
                // built.
                Expectation expectationModel = expectations.get(position);
                switch (item.getItemId()) {
                    case com.valrelia.R.id.action_edit:
                        // The scan can only set the flag to true. It was already computed for this
                        // row by checkAllowedActions before the popup opened.
                        for (AllowedAction action : expectationModel.getAllowedActions()) {
                            if (action.getActionID() == 2) {
                                canEditExpectation = true;
                            }
                        }
                        if (canEditExpectation) {
                            EditExpectation(expectationModel);
                        } else {
                            ((HomeActivity) context).ActionNotAuthorizedDialog();
                        }
                        break;

                    case com.valrelia.R.id.action_delete:
                        for (AllowedAction action : expectationModel.getAllowedActions()) {
                            if (action.getActionID() == 3) {
                                canDeleteExpectation = true;
                            }
                        }
                        if (canDeleteExpectation) {
                            DeleteExpectation(expectationModel, position);
                        } else {
                            ((HomeActivity) context).ActionNotAuthorizedDialog();
                        }
                        break;
                    case R.id.action_convert:
                        if (canConvert) {
                            // An already converted expectation only gets an informational dialog.
                            if (expectationModel.isConverted()) {
                                AlertDialogUtil.getInstance().showMessage(context, "Convert " + expectationLabel, "The " + expectationLabel + " is already converted!", null, null, context.getString(R.string.ok), null);
                            } else {
                                // These keys are written into the adapter's own args bundle. They
                                // stay there for any later navigation that passes args.
                                args.putBoolean("isExpectationConvert", true);
                                args.putParcelable("Expectation", expectationModel);
                                args.putInt("ExpectationPosition", position);

                                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStackWithTag(new SelectUserStoryFeatureFragment(), args, "SelectKeyResult");
                            }
                        } else {
                            ((HomeActivity) context).ActionNotAuthorizedDialog();
                        }
                        break;
                    case R.id.action_move_to_top:
                        if (reOrderExpectationCallback != null) {
                            // The server is told the item now sits before firstItem, or before the
                            // current row 0, with -1 as its previous id. Example: [A,B,C], tap C
                            // with firstItem null: the call is (C, -1, A) and the list becomes
                            // [C,A,B].
                            if (firstItem != null) {
                                reOrderExpectationCallback.reOrderExpectation(expectationModel.getExpectationId(), -1, firstItem.getExpectationId());
                            } else {
                                reOrderExpectationCallback.reOrderExpectation(expectationModel.getExpectationId(), -1, expectations.get(0).getExpectationId());
                            }

                            Expectation movedExpectation = expectations.get(position);
                            // The move changes only the visible list; itemsCopy keeps its previous
                            // order.
                            expectations.remove(position);
                            expectations.add(0, movedExpectation);
                            notifyDataSetChanged();
                        }
                        break;
                    case R.id.action_deactivate:
                        if (canActivate || canDeactivate) {
                            MenuItem deactivateItem = menu.findItem(R.id.action_deactivate);
                            // The item title was set from the status to "Deactivate" or
                            // "Activate", and UpdateExpectationStatus compares against
                            // "Deactivate" to choose the action.
                            UpdateExpectationStatus(deactivateItem.getTitle().toString(), expectationModel, position);
                        } else {
                            ((HomeActivity) context).ActionNotAuthorizedDialog();
                        }

                        break;

                }
                return false;
            }
        });
    }

    private SpannableString generateSpannableString(String title) {
        SpannableString s = new SpannableString(title);
        // The whole title is coloured with the black40 resource. It is used to grey out the
        // disabled convert item.
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black40)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Local variables shadow the fields, so binding a row never disturbs the flags the open popup
     * relies on. It returns true when any of IDs 2, 3, 4, 5 or 14 is present. Example: actions
     * [99] return false, and the popup icon is hidden.
     */
    public boolean requireShowOptionMenu(Expectation expectationModel) {
        boolean canActivate = false;
        boolean canDeactivate = false;
        boolean canConvert = false;
        boolean canDeleteExpectation = false;
        boolean canEditExpectation = false;

        for (AllowedAction action : expectationModel.getAllowedActions()) {
            if (action.getActionID() == 5) {
                canActivate = true;
            }
            if (action.getActionID() == 4) {
                canDeactivate = true;
            }
            if (action.getActionID() == 14) {
                canConvert = true;
            }
            if (action.getActionID() == 3) {
                canDeleteExpectation = true;
            }
            if (action.getActionID() == 2) {
                canEditExpectation = true;
            }
        }

        if (canActivate || canDeactivate || canConvert || canDeleteExpectation || canEditExpectation) {
            return true;
        }

        return false;

    }

    /**
     * Clears all five flags, then sets each from its action ID. A null expectation leaves them all
     * false.
     */
    public void checkAllowedActions(Expectation expectationModel) {
        canEditExpectation = false;
        canDeleteExpectation = false;
        canConvert = false;
        canDeactivate = false;
        canActivate = false;
        if (expectationModel != null) {
            for (AllowedAction action : expectationModel.getAllowedActions()) {
                if (action.getActionID() == 5) {
                    canActivate = true;
                }
                if (action.getActionID() == 4) {
                    canDeactivate = true;
                }
                if (action.getActionID() == 14) {
                    canConvert = true;
                }
                if (action.getActionID() == 3) {
                    canDeleteExpectation = true;
                }
                if (action.getActionID() == 2) {
                    canEditExpectation = true;
                }
            }
        }
    }

    /**
     * Opens EditExpectationFragment on the back stack under the tag "EditExpectation", with the
     * expectation, header, singular label and teamId.
     */
    public void EditExpectation(Expectation expectationModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Expectation", expectationModel);
        bundle.putString("headerTitle", headerTitle);
        bundle.putString("expectationLabel", expectationLabel);
        bundle.putInt("teamId", teamId);
        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStackWithTag(new EditExpectationFragment(), bundle, "EditExpectation");
    }

    /**
     * When offline, it shows the network dialog and nothing else. Otherwise it asks for
     * confirmation; the positive button shows the progress dialog and sends action 3 through
     * deleteExpectationWebApi, while cancel only dismisses.
     */
    public void DeleteExpectation(final Expectation expectationModel, final int position) {
        if (!NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity) context).NetworkUnavailableDialog();
        } else {
            if (context != null) {
                AlertDialogUtil.getInstance().showMessage(context, context.getString(R.string.delete_space) + expectationLabel, null, context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        ((HomeActivity) context).showDialog();
                        deleteExpectationWebApi(3, expectationModel, position);

                    }
                }, context.getString(R.string.CANCEL), null);
            }
        }
    }

    public void UpdateExpectationStatus(final String status, final Expectation expectationModel, final int position) {
        if (!NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity) context).NetworkUnavailableDialog();
        } else {
            if (context != null) {
                // The dialog title and button come from the current status. Status 1 reads
                // "Deactivate" and anything else reads "Activate".
                String message = expectationModel.getExpectationStatus() == 1 ? "Deactivate" : "Activate";
                AlertDialogUtil.getInstance().showMessage(context, message + " " + expectationLabel, null, message, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        ((HomeActivity) context).showDialog();
                        int expectationAction;
                        // On confirm, the local model's status is set before the request is sent.
                        // Example: "Deactivate" sets status 0 and sends action 4; "Activate" sets
                        // status 1 and sends action 5.
                        if (status.equals("Deactivate")) {
                            expectationModel.setExpectationStatus(0);
                            expectationAction = 4;
                        } else {
                            expectationModel.setExpectationStatus(1);
                            expectationAction = 5;
                        }
                        EditExpectationWebApi(expectationAction, expectationModel, position);
                    }
                }, context.getString(R.string.CANCEL), null);
            }
        }
    }

    private Expectation getItem(int position) {
        return expectations.get(position);
    }

    @Override
    public int getItemCount() {
        return expectations.size();
    }

    /**
     * Sends the given action for the expectation id, with a null expectation payload, through
     * APIHelper.enqueueWithRetry with a count of 3. On success it marks teams as modified through
     * a static flag, shows a Snackbar, hides the progress dialog and removes the row. Any failure
     * only hides the dialog.
     */
    public void deleteExpectationWebApi(final int expectationAction, final Expectation expectationModel, final int position) {
        DoActionExpectationModel modifyExpectationModel = new DoActionExpectationModel();
        modifyExpectationModel.setExpectationId(expectationModel.getExpectationId());
        modifyExpectationModel.setExpectationAction(expectationAction);
        modifyExpectationModel.setExpectation(null);
        Call<ResponseBody> call = RestClient.getClient().editExpectation(((HomeActivity) context).getIntent().getExtras().getString("accessToken"), modifyExpectationModel);
        APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    AllTeamsFragment.isTeamModified = true;
                    // Snackbar needs an anchor view, so the message is skipped when no view has
                    // focus.
                    if (((HomeActivity) context).getCurrentFocus() != null) {
                        Snackbar.make(((HomeActivity) context).getCurrentFocus(), expectationLabel + context.getString(R.string._deleted), Snackbar.LENGTH_SHORT).show();
                    }
                    ((HomeActivity) context).hideDialog();

                    expectations.remove(position);
                    notifyDataSetChanged();
                    // An empty list makes the fragment in the main container show its empty-state
                    // view. That fragment must be an AllExpectationsFragment, because the cast is
                    // unchecked.
                    if (expectations.size() == 0) {
                        FragmentManager fragmentManager = ((HomeActivity) context).getSupportFragmentManager();
                        AllExpectationsFragment queryResultFragment = (AllExpectationsFragment) fragmentManager.findFragmentById(R.id.frameLayoutFragmentContainer);
                        if (queryResultFragment != null) {
                            queryResultFragment.addNewExpectationDemoView.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    ((HomeActivity) context).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }

    /**
     * Sends the status action the same way as deleteExpectationWebApi. On success it hides the
     * dialog and records an "Edit Expectation" analytics event, then updates the list only when
     * the main container holds an AllExpectationsFragment.
     */
    public void EditExpectationWebApi(final int expectationAction, final Expectation expectationModel, final int position) {
        DoActionExpectationModel modifyExpectationModel = new DoActionExpectationModel();
        modifyExpectationModel.setExpectationId(expectationModel.getExpectationId());
        modifyExpectationModel.setExpectationAction(expectationAction);
        modifyExpectationModel.setExpectation(null);
        Call<ResponseBody> call = RestClient.getClient().editExpectation(((HomeActivity) context).getIntent().getExtras().getString("accessToken"), modifyExpectationModel);
        APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ((HomeActivity) context).hideDialog();
                    ((HomeActivity) context).getMixPanelAPI().track("Edit Expectation", null);
                    FragmentManager fragmentManager = ((HomeActivity) context).getSupportFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentById(R.id.frameLayoutFragmentContainer);
                    if (fragment != null) {
                        Expectation expectationTemp = expectations.get(position);
                        final FragmentTransaction ft = ((HomeActivity) context).getSupportFragmentManager().beginTransaction();
                        if (fragment instanceof AllExpectationsFragment) {
                            AllExpectationsFragment parentFragment = (AllExpectationsFragment) fragment;
                            // Action 4, which UpdateExpectationStatus sends for Deactivate,
                            // changes the list only when the fragment has a paginator. On the last
                            // page the row moves to the end with status 0; otherwise it is
                            // removed.
                            if (expectationAction == 4) {
                                if (parentFragment.recycleViewPagination != null) {
                                    if (parentFragment.recycleViewPagination.isLastPage()) {
                                        expectations.remove(position);
                                        expectationTemp.setExpectationStatus(0);
                                        expectations.add(expectations.size(), expectationTemp);
                                        notifyDataSetChanged();
                                    } else {
                                        expectations.remove(position);
                                        notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // Other actions clear the fragment's list, then detach and
                                // reattach the fragment in one transaction, which rebuilds its
                                // view.
                                parentFragment.expectations = null;
                                ft.detach(fragment).attach(fragment).commit();
                            }
                        }
                    }
                } else {
                    ((HomeActivity) context).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every position is accepted as a drop target.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Every row is rebound when a drag starts and when it finishes.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanStartDrag(ExpectationViewHolder holder, int position, int x, int y) {
        // Dragging is allowed for any row and any touch coordinates.
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ExpectationViewHolder holder, int position) {
        // Returning null places no range limit on where the item may be dragged.
        return null;
    }

    /**
     * Holds one row's views and routes taps on the row or its popup icon. The tag containers start
     * hidden, and showHideTagView reveals them during binding.
     */
    public class ExpectationViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {
        CardView cardView;
        CustomTextView expectationTitle;
        CustomTextView expectationDescription;
        CustomTextView expectationCommentCount;
        LinearLayout linearLayoutTags;
        View tagContainerFirst;
        View tagContainerSecond;
        View tagContainerThird;
        ImageView remainingTagsCount;
        CustomTextView remainingTagsCounText;
        ImageView tagsIconImageView;
        ImageView expectationPriorityImageView;
        ImageView showPopupOption;

        ExpectationViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view_expectations_all);
            expectationTitle = (CustomTextView) itemView.findViewById(R.id.expectation_title);
            expectationDescription = (CustomTextView) itemView.findViewById(R.id.expectation_description);
            expectationCommentCount = (CustomTextView) itemView.findViewById(R.id.expectation_comment_count);
            linearLayoutTags = (LinearLayout) itemView.findViewById(R.id.linear_layout_tags);
            tagContainerFirst = itemView.findViewById(R.id.view_tag_container_1);
            tagContainerFirst.setVisibility(View.GONE);
            tagContainerSecond = itemView.findViewById(R.id.view_tag_container_2);
            tagContainerSecond.setVisibility(View.GONE);
            tagContainerThird = itemView.findViewById(R.id.view_tag_container_3);
            tagContainerThird.setVisibility(View.GONE);
            remainingTagsCount = (ImageView) itemView.findViewById(R.id.expectation_tags_remaining_count_text_view);
            remainingTagsCounText = (CustomTextView) itemView.findViewById(R.id.expectation_tag_count);
            tagsIconImageView = (ImageView) itemView.findViewById(R.id.image_view_tag_expectation);
            expectationPriorityImageView = (ImageView) itemView.findViewById(R.id.image_view_expectation_priority);
            showPopupOption = (ImageView) itemView.findViewById(R.id.iv_show_expectation_popup);
            showPopupOption.setOnClickListener(this);
            // args is read here without a null check. The icon visibility set here is provisional,
            // since onBindViewHolder sets it again for each item.
            if (args.getInt("teamId") != 0) {
                showPopupOption.setVisibility(View.VISIBLE);
            } else {
                showPopupOption.setVisibility(View.GONE);
            }

            // Journey context hides the icon regardless of teamId.
            if (journeyId != 0) {
                showPopupOption.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // A holder whose item is being removed or animated reports NO_POSITION, so the tap is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // A tap on the popup icon is handled by the icon's own listener and does not reach the
            // row's listener. The remaining branches depend on journey mode and the unassign
            // privilege.
            if (v.getId() == R.id.iv_show_expectation_popup) {
                checkAllowedActions(expectations.get(getAdapterPosition()));
                showGroupingPopup(v, getAdapterPosition());
            } else if (isFromJourney && !isHasUnassignPrev) {
                // Without the unassign privilege, a journey tap assigns the expectation straight
                // away, but only when its status is 1. Otherwise an explanatory message is shown.
                if (expectations.get(getAdapterPosition()).getExpectationStatus() == 1) {
                    generalAssign(journeyId, 11,
                            expectations.get(getAdapterPosition()).getExpectationId(), 0);
                } else {
                    showUnauthrizedAssign();
                }
            } else if (isFromJourney && isHasUnassignPrev) {
                // With the unassign privilege, the args flag decides between the
                // detail-or-unassign dialog and opening details directly.
                if (args.getBoolean(ConstantsUtil
                        .getInstance().KEY_CAN_ASSIGN_EXPECTATION)) {
                    showOptionDialog(getAdapterPosition());
                } else {
                    showExpectationDetails(getAdapterPosition());
                }
            } else {
                showExpectationDetails(getAdapterPosition());
            }
        }
    }
}
