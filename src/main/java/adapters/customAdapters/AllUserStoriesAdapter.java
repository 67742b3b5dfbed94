/*
 * Binds a list of KeyResult items to draggable, filterable card rows and drives the actions a user
 * can take on each card. Each bind and each action first calls checkAllowedActions, which turns
 * the item's allowed action IDs into adapter-wide flags that decide which icons and menu entries
 * appear. Rows are read from filteredKeyResults, while selection, reordering, removal and index
 * lookups go through keyResults; the two are the same list object until a non-empty search
 * publishes a separate list. Menu actions either open another fragment through HomeActivity,
 * passing values in Bundles, or call RestClient and update the list and the fragment tagged
 * "AllUserStories" when the response succeeds. The context passed in must be a HomeActivity, since
 * every constructor and most actions cast it.
 */
package adapters.customAdapters;

import activites.AllTagsFragment;
import activites.AllTeamsFragment;
import activites.DeleteDialogFragment;
import activites.EditKeyResultFragment;
import activites.EnterActualValueDialogFragment;
import activites.GoobSelectionFragment;
import activites.HomeActivity;
import activites.LoginActivity;
import activites.userStories.AllProjectSprintsFragment;
import activites.userStories.AllUserStoriesFragment;
import activites.userStories.KeyResultsDetailsContainerFragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.intuit.sdp.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import eventbus.MoveUserStoryEvent;

import interfaces.ReloadData;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.AllowedAction;
import pojo.Category;
import pojo.DoActionKeyResultModel;
import pojo.GOOB;
import pojo.KeyResult;
import pojo.Login;
import pojo.Tag;

import rest.RestClient;

import retrofit2.Call;

import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.DimentionUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;

/**
 * Also acts as DeleteDialogFragment.DialogOnOptionsSelect, so the password dialog opened by
 * DeleteKeyResult reports back to this adapter, and as Filterable for the title search.
 */
public class AllUserStoriesAdapter extends RecyclerView.Adapter<AllUserStoriesAdapter.KeyResultViewHolder> implements DraggableItemAdapter<AllUserStoriesAdapter.KeyResultViewHolder>, DeleteDialogFragment.DialogOnOptionsSelect, Filterable {
    /**
     * Values written into an item's goob value once a close succeeds; showOptionsPopup reads them
     * back to hide the close entries for items that are already closed.
     */
    private final int CLOSE_AS_DONE = 4;
    private final int CLOSE_AS_CANCELED = 5;
    private   int beneficiaryId;
    public Context context = null;
    /**
     * Full list held by the adapter; selection, reordering, removal and indexOf lookups all use
     * it, even while a search narrows the displayed rows.
     */
    public ArrayList<KeyResult> keyResults = new ArrayList<>();
    /**
     * List the rows are drawn from; every position given to getItem indexes this list, so a row
     * position equals a keyResults index only while no search is narrowing it.
     */
    public ArrayList<KeyResult> filteredKeyResults = new ArrayList<>();
    /**
     * Running width of the chips already placed on the row being bound; onBindViewHolder resets it
     * to 0 and tagBuilder adds to it.
     */
    private int totalWidth= 0;
    /**
     * Permission flags are written by checkAllowedActions and hold only for the item it last
     * checked.
     */
    private boolean canReadKeyResult=false;
    private int teamId=0;
    private AllUserStoriesFragment allUserStoriesFragment;
    /**
     * Item picked in DeleteKeyResult, kept so deleteKeyResultWebApi can still reach it after the
     * confirmation, password dialog and re-login have finished.
     */
    private KeyResult keyResultToBeDeleted;
    Activity activity;
    /**
     * Query from the most recent filter run; onBindViewHolder highlights it in titles, using an
     * empty string while it is null.
     */
    public String searchQuery;
    GOOB objective;
    private boolean canDeleteKeyResult;
    private boolean canEditKeyResult;
    private boolean canMoveKeyResult;
    /**
     * Supplies the stored user name for the password re-login that confirms a delete.
     */
    private  GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager = null;
    private ReOrderKeyResultCallback reOrderKeyResultCallback;
    String headerTitle;
    /**
     * Width available to a row of chips; tagBuilder stops adding chips once their total would
     * reach it.
     */
    private int deviceWidth;
    /**
     * When true, rows show a checkbox and a card tap toggles selection instead of opening details.
     */
    boolean showCheckBox;
    private boolean canAddKeyResult,canAddChildMeasures;
    String keyResultsLabel,keyResultLabel,objectivesLabel,objectiveLabel;
    /**
     * Bundle supplied by the host and reused, with keys added, for the details and commit screens;
     * those paths need it to be non-null.
     */
    Bundle argsBundle;
    String measuresLabel,measureLabel;
    ReloadData reloadData;
    private HashMap<Integer,Boolean> selectedUserStoriesIds = new HashMap<Integer, Boolean>();
    int journeyId;
    /**
     * Journey mode: a card tap opens the details/unassign dialog instead of the normal handling.
     */
    boolean isFromJourney;
    /**
     * Constructor for one objective's list: the header title is the objective's name and the chip
     * width leaves two _12sdp margins. A context that is not a HomeActivity makes the cast below
     * throw ClassCastException.
     */
    public AllUserStoriesAdapter(String keyResultLabel, String keyResultsLabel,String objectiveLabel, String objectivesLabel, String measureLabel, String measuresLabel,int beneficiaryId,int teamId,ArrayList<KeyResult> keyResults,GOOB objective, Context context, ReOrderKeyResultCallback callback) {
        setHasStableIds(true);
        garnoRixSharedPreferencesManager =  new GarnoRixSharedPreferencesManager((HomeActivity)context);
        this.keyResultLabel = keyResultLabel;
        this.keyResultsLabel = keyResultsLabel;
        this.measureLabel = measureLabel;
        this.measuresLabel = measuresLabel;
        this.objectiveLabel = objectiveLabel;
        this.objectivesLabel = objectivesLabel;
        this.objective = objective;
        this.headerTitle = objective.getGOOBName();
        this.keyResults = keyResults;
        // Both list fields start as the same object, so changes made through keyResults appear in
        // the rows until a filter publishes a different list.
        filteredKeyResults = keyResults;
        this.context = context;
        this.reOrderKeyResultCallback = callback;
        this.beneficiaryId = beneficiaryId;
        this.teamId = teamId;
        // Example: a 1080 px wide screen with _12sdp at 36 px leaves 1080 - 72 = 1008 px for
        // chips.
        deviceWidth = DimentionUtil.getScreenWidth(context) - ((int)context.getResources().getDimension(R.dimen._12sdp))*2;

    }

    public boolean isShowCheck(){
        return showCheckBox;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /**
     * Constructor with an explicit header title and add permissions; no objective is stored, so
     * showKeyResultDetails falls back to each item's own GOOB, and the chip width leaves three
     * _12sdp margins instead of two.
     */
    public  AllUserStoriesAdapter(boolean canAddKeyResult, boolean canAddChildMeasures,String keyResultLabel, String keyResultsLabel,String objectiveLabel, String objectivesLabel, String measureLabel, String measuresLabel,int beneficiaryId,int teamId,ArrayList<KeyResult> keyResults,String headerTitle, Context context, ReOrderKeyResultCallback callback) {
        setHasStableIds(true);
        garnoRixSharedPreferencesManager =  new GarnoRixSharedPreferencesManager((HomeActivity)context);
        this.keyResultLabel = keyResultLabel;
        this.keyResultsLabel = keyResultsLabel;
        this.measureLabel = measureLabel;
        this.measuresLabel = measuresLabel;
        this.objectiveLabel = objectiveLabel;
        this.objectivesLabel = objectivesLabel;
        this.headerTitle = headerTitle;
        this.keyResults = keyResults;
        filteredKeyResults = keyResults;
        this.context = context;
        this.reOrderKeyResultCallback = callback;
        this.beneficiaryId = beneficiaryId;
        this.teamId = teamId;
        this.canAddKeyResult = canAddKeyResult;
        this.canAddChildMeasures = canAddChildMeasures;
        deviceWidth = DimentionUtil.getScreenWidth(context) - ((int)context.getResources().getDimension(R.dimen._12sdp))*3;

    }
    /**
     * Switches every row between selection mode and normal mode; the full rebind lets
     * showHideCommitUserStory show or hide each checkbox.
     */
    public void showCheckBox(boolean showCheck){
        this.showCheckBox = showCheck;
        notifyDataSetChanged();
    }

    /**
     * Journey constructor: keeps the Activity used by generalUnAssign and the ReloadData callback
     * run when the list empties. Labels, header title and deviceWidth are not set here and keep
     * their defaults of null and 0.
     */
    public AllUserStoriesAdapter(int teamId,int journeyId,ArrayList<KeyResult> keyResults, boolean isFromJourneyEngine, Activity basaActivity, Context context, ReloadData reloadData) {
        setHasStableIds(true);
        garnoRixSharedPreferencesManager =  new GarnoRixSharedPreferencesManager((HomeActivity)context);
        this.keyResults = keyResults;
        this.context = context;
        this.teamId = teamId;
        this.isFromJourney = isFromJourneyEngine;
        filteredKeyResults = keyResults;
        this.activity = basaActivity;
        this.reloadData = reloadData;
        this.journeyId = journeyId;

    }

    public void setCanAddKeyResult(boolean canAddKeyResult){
        this.canAddKeyResult = canAddKeyResult;
    }

    /**
     * Marks every item in keyResults, including ones hidden by the current search, then rebinds so
     * the visible checkboxes match.
     */
    public void checkAll(){
        if(keyResults !=null) {
            for (int i = 0; i < keyResults.size(); i++) {
                keyResults.get(i).setChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the mark on every item in keyResults, hidden or shown, then rebinds.
     */
    public void unCheckAll(){
        if(keyResults !=null) {
            for (int i = 0; i < keyResults.size(); i++) {
                keyResults.get(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Each call builds a new Filter. Matching is a case-insensitive substring test on the title,
     * and an empty query returns keyResults itself, so after publishing both list fields are one
     * object again.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // The query is kept so onBindViewHolder can highlight matches. Filter runs
                // performFiltering off the main thread, and the list swap happens only in
                // publishResults on the main thread.
                searchQuery = constraint.toString();
                String charString = constraint.toString();
                ArrayList<KeyResult> resultList;
                if (charString.isEmpty()) {
                    resultList = keyResults;
                } else {
                    ArrayList<KeyResult> filteredList = new ArrayList<>();
                    for (KeyResult keyResult : keyResults) {

                        // Example: the query "LOG" keeps a title "User login", since both sides
                        // are lowercased before contains runs.
                        if (keyResult.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(keyResult);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                filterResults.count = resultList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The unchecked cast holds because performFiltering always stores an ArrayList of
                // KeyResult in values.
                filteredKeyResults = (ArrayList<KeyResult>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Later calls to showKeyResultDetails and showCommit write into this same Bundle object, so
     * keys set by one call are still present in the next.
     */
    public void setArguments(Bundle argsBundle) {
        this.argsBundle = argsBundle;
    }

    /**
     * Called by the drag library when a dragged row crosses another. It moves the item inside
     * keyResults and reports the new neighbours so the order can be saved. Example: [A,B,C,D]
     * moved from 0 to 2 becomes [B,C,A,D], so the callback gets A's id with previous C and next D.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        final KeyResult item = keyResults.remove(fromPosition);
        keyResults.add(toPosition, item);
        int previousId;
        int nextId;

        try {
            // At the first position the index is -1, get throws IndexOutOfBoundsException and -1
            // is used for "no previous item"; the next lookup behaves the same at the last
            // position.
            previousId = keyResults.get(toPosition - 1).getId();
        } catch (Exception ex) {
            previousId = -1;
        }

        try {
            nextId = keyResults.get(toPosition + 1).getId();
        } catch (Exception ex) {
            nextId = -1;
        }


        // Without a callback the list has still been reordered, but notifyItemMoved is not called,
        // so the view is not told of the move.
        if (reOrderKeyResultCallback != null) {
            reOrderKeyResultCallback.reOrderKeyResult(item.getId(), previousId, nextId);
            notifyItemMoved(fromPosition, toPosition);
        }
    }


    /**
     * Collects the ids of checked items across the whole keyResults list, in list order; an empty
     * list or no checked items gives an empty result.
     */
    public ArrayList<Integer> getSelectedIds() {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        if (keyResults != null) {
            for (int i = 0; i < keyResults.size(); i++) {
                if (keyResults.get(i).isChecked()) {
                    selectedIds.add(keyResults.get(i).getId());
                }
            }
        }
        return selectedIds;
    }

    /**
     * Returns the checked items' values in the same order as getSelectedIds, truncated to int: 7.9
     * becomes 7, and a null value stays null so both lists keep the same length.
     */
    public ArrayList<Integer> getSelectedValues() {
        ArrayList<Integer> selectedValues = new ArrayList<>();
        if (keyResults != null) {
            for (int i = 0; i < keyResults.size(); i++) {
                if (keyResults.get(i).isChecked()) {
                    selectedValues.add(keyResults.get(i).getValue()!=null?keyResults.get(i).getValue().intValue():null);
                }
            }
        }
        return selectedValues;
    }


    /**
     * The constructors turn on stable IDs, so each row is identified by its item's id, which must
     * therefore be unique within the list.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }


    /**
     * Every row inflates the same layout; viewType is not read.
     */
    @Override
    public KeyResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(com.garnorix.engpro.R.layout.all_userstory_row, parent,false);
        return new KeyResultViewHolder(v);
    }

    /**
     * True when the item allows action 2 or 3, the IDs checkAllowedActions maps to edit and
     * delete; an item with no allowed actions gives false.
     */
    public boolean requireShowOptionMenu(KeyResult keyResult){
        boolean isEditAllowed=false;
        boolean isDeleteAllowed=false;
        boolean showOptionMenu = false;
        for (AllowedAction allowedAction: keyResult.getAllowedActions()) {

            if (allowedAction.getActionID() == 2) {
                isEditAllowed = true;
            }
            if (allowedAction.getActionID() == 3) {
                isDeleteAllowed = true;
            }
        }
        if(isDeleteAllowed || isEditAllowed){
            showOptionMenu = true;
        }
        return showOptionMenu;
    }
    /**
     * Opens the detail screen for a tapped row when the item grants action 99, otherwise shows
     * HomeActivity's not-authorized dialog. NO_POSITION arrives when the holder's row is being
     * removed or updated, and the tap is then ignored.
     */
    private void showKeyResultDetails(int position) {
        if(position==RecyclerView.NO_POSITION)
            return;

        KeyResult keyResult = getItem(position);
        checkAllowedActions(keyResult);

        if(canReadKeyResult){
            // argsBundle must already exist here, set through setArguments or created by
            // showOptionDialog.
            argsBundle.putParcelable("KeyResult", keyResult);
            argsBundle.putString("headerTitle", headerTitle);
            argsBundle.putBoolean("canAddMeasure", canAddChildMeasures);

            if (headerTitle == null) {
                argsBundle.putString("headerTitle", headerTitle);
            }

            argsBundle.putString("sub_headerTitle", argsBundle.getString("sub_headerTitle"));
            argsBundle.putString("teamOwnerName", argsBundle.getString("teamOwnerName"));
            argsBundle.putInt("teamOwnerId", argsBundle.getInt("teamOwnerId"));
            GOOB goob = argsBundle.getParcelable("DEAFULT_GOOB");
            argsBundle.putParcelable("DEAFULT_GOOB", goob);
            // The detail screen receives the whole keyResults list and the item's index in it, not
            // its filtered row position.
            argsBundle.putInt("keyResultPosition", keyResults.indexOf(keyResult));
            argsBundle.putParcelableArrayList("keyResultsList", keyResults);
            // Uses the objective given to the first constructor when there is one, otherwise the
            // item's own GOOB.
            argsBundle.putParcelable("Objective", objective !=null?objective:keyResult.getGOOB());
            argsBundle.putInt("objectiveId", keyResult.getGOOBGOOBId());
            argsBundle.putInt("teamId", argsBundle.getInt("teamId"));
            argsBundle.putString("ItemType", "KeyResult");
            argsBundle.putString("indicatorLabel", argsBundle.getString("indicatorLabel"));
            argsBundle.putString("indicatorsLabel", argsBundle.getString("indicatorsLabel"));
            argsBundle.putBoolean("isReadOnly", false);
            argsBundle.putString("ExtraTitle", argsBundle.getString("ExtraTitle"));
            argsBundle.putInt("beneficaryId", beneficiaryId);
            argsBundle.putInt("teamId", teamId);
            argsBundle.putInt("beneficaryId", beneficiaryId);
            argsBundle.putInt("teamId", teamId);
            argsBundle.putString("keyResultLabel", keyResultLabel);
            argsBundle.putString("keyResultsLabel", keyResultsLabel);
            if (keyResultLabel  == null) {
                argsBundle.putString("keyResultLabel", argsBundle.getString("keyResultLabel"));
            }
            if (keyResultLabel   == null) {
                argsBundle.putString("keyResultsLabel", argsBundle.getString("keyResultsLabel"));
            }

            argsBundle.putString("measureLabel", measureLabel);
            argsBundle.putString("measuresLabel", measuresLabel);
            argsBundle.putString("objectiveLabel", objectiveLabel);
            argsBundle.putString("objectivesLabel", objectivesLabel);
            argsBundle.putBoolean("isAddAllowed", canAddKeyResult);
            argsBundle.putBoolean("isReadOnly", false);
            // If the list fragment is present and already opened, its system bar tint is reversed
            // before the detail screen replaces it on the back stack.
            Fragment fragment   = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("AllUserStories");

            if (fragment instanceof AllUserStoriesFragment) {
                AllUserStoriesFragment allUserStoriesFragment = (AllUserStoriesFragment) fragment;
                if (allUserStoriesFragment.isOpenedAlready) {
                    allUserStoriesFragment.reverseTintSystemBars();

                }

            }
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new KeyResultsDetailsContainerFragment(), argsBundle, "KeyresultContainer");
        }else {
            ((HomeActivity)context).ActionNotAuthorizedDialog();
        }
    }

    /**
     * Empties keyResults in place; while filteredKeyResults points to the same list, the rows
     * vanish with it.
     */
    public void clear(){
        if(keyResults!=null)
            keyResults.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<KeyResult> list){
        // Copying first matters when list is keyResults itself: clearing keyResults would
        // otherwise empty the source before addAll reads it.
        ArrayList<KeyResult> listCopy = new ArrayList<>(list);
        if(keyResults!=null)
            keyResults.clear();
        else
            keyResults = new ArrayList<>();
        keyResults.addAll(listCopy);

        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Binds one card. The permission flags are recomputed first because they are shared by all
     * rows and were last set for some other item.
     */
    @Override
    public void onBindViewHolder(KeyResultViewHolder keyResultsViewHolder, final int position) {
        final KeyResult keyResult = getItem(position);
        if (keyResultsViewHolder != null) {

            // Chips left by the item this recycled holder showed before are removed, and the width
            // count restarts for this row.
            keyResultsViewHolder.categoryTagsLayout.removeAllViews();
            totalWidth= 0;
             checkAllowedActions(keyResult);




            // INVISIBLE keeps the move icon's space, so card content does not shift between
            // movable and fixed items.
            if(canMoveKeyResult){
                keyResultsViewHolder.moveUserStory.setVisibility(View.VISIBLE);

            }else {
                keyResultsViewHolder.moveUserStory.setVisibility(View.INVISIBLE);
            }

            if(keyResult.isIncremental()){
                keyResultsViewHolder.incremantalUserstories.setVisibility(View.VISIBLE);
            }else {
                keyResultsViewHolder.incremantalUserstories.setVisibility(View.GONE);

            }

            keyResultsViewHolder.popupImageView.setVisibility(View.VISIBLE);
            keyResultsViewHolder.keyresultCode.setText(keyResult.getCode());
            keyResultsViewHolder.keyresultDefenetionOfDone.setText(String.valueOf(keyResult.getDefinitionOfDoneCount()));
            keyResultsViewHolder.keyresultacceptanceCriteria.setText(String.valueOf(keyResult.getAcceptanceCriteriaCount()));
			
			 // Overdue items show the due date in red, others in the blue-grey colour.
			 if(keyResult.isOverdue()){
                keyResultsViewHolder.keyresultdueDate.setTextColor(ContextCompat.getColor(context, com.garnorix.engpro.R.color.Red));
            }else{
                keyResultsViewHolder.keyresultdueDate.setTextColor(ContextCompat.getColor(context, com.garnorix.engpro.R.color.blue78909c));
            }
			
			 // A null TTL shows the dashes string; otherwise getTTLDate is formatted with
			 // FormatsUtil's getTextViewFormatDateSec format.
			 if (keyResult.getTTL() != null) {
                keyResultsViewHolder.keyresultdueDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(keyResult.getTTLDate()));

            } else {
                keyResultsViewHolder.keyresultdueDate.setText(com.garnorix.engpro.R.string.dashes);
            }
			 
			 showHideCommitUserStory(keyResultsViewHolder);
			

			




            // An owner with a non-empty picture URL gets the loaded picture; no owner or no URL
            // gets the initials avatar.
            if( keyResult.getUser()!=null  ){
                if(keyResult.getUser().getUserProfilePictureUrl() == null || keyResult.getUser().getUserProfilePictureUrl().isEmpty()) {
                    showAvatarBackground(keyResultsViewHolder,keyResult);

                }else {
                    loadOwnerImage(keyResultsViewHolder,keyResult.getUser().getUserProfilePictureUrl(),position);
                }
            }else {
                showAvatarBackground(keyResultsViewHolder,keyResult);

            }

            // The link icon is set in both branches, so a recycled holder always carries it; only
            // its visibility follows isCommitted.
            if(keyResult.isCommitted()){
                keyResultsViewHolder.commitedUserStory.setVisibility(View.VISIBLE);
                keyResultsViewHolder.commitedUserStory.setImageResource(com.garnorix.engpro.R.drawable.ic_card_link);
            }else {

                keyResultsViewHolder.commitedUserStory.setImageResource(com.garnorix.engpro.R.drawable.ic_card_link);
                keyResultsViewHolder.commitedUserStory.setVisibility(View.INVISIBLE);
            }
            // The checkbox is reset from the item on every bind because holders are reused for
            // other items.
            if(keyResult.isChecked()){
                keyResultsViewHolder.selectUserStory.setChecked(true);
            }else {
                keyResultsViewHolder.selectUserStory.setChecked(false);
            }

            // The title is numbered by display position, so numbers follow the filtered list:
            // position 2 gets the prefix "3. ". The string then goes through removeWhiteSpaces and
            // getSpannableText with the current query, or an empty one before any search.
            if (keyResult.getTitle() != null) {

                    keyResultsViewHolder.keyResultTitle.setText(StringCustomFunctions.getInstance().getSpannableText(searchQuery != null ? searchQuery : "", StringCustomFunctions.getInstance().removeWhiteSpaces(((position + 1) + ". ") + keyResult.getTitle())));

            } else {
                keyResultsViewHolder.keyResultTitle.setText("");
            }
			
			if (keyResult.getDescription() != null) {
                keyResultsViewHolder.keyResultDescription.setVisibility(View.VISIBLE);
                keyResultsViewHolder.keyResultDescription.setText(keyResult.getDescription());
            }else {
                keyResultsViewHolder.keyResultDescription.setVisibility(View.GONE);

            }


            // Rebuilding from toPlainString turns a value such as 1E+3 into 1000 with no exponent
            // before it is formatted; a null value shows 0.
            if (keyResult.getValue() != null) {
                BigDecimal bigDecimal = new BigDecimal(keyResult.getValue().toPlainString());
                keyResultsViewHolder.keyResultResultValue.setText(String.format("%s", FormatsUtil.getInstance().getFormatedValue(bigDecimal)));
                

            } else {
                keyResultsViewHolder.keyResultResultValue.setText(String.valueOf(0));
            }
            // Status 1 gets a white card and blue-grey value text; any other status gets the
            // inactive card colour and leaves the text colour as last set on this holder.
            if (keyResult.getStatus() == 1) {
                keyResultsViewHolder.cardView.setCardBackgroundColor(Color.WHITE);
                keyResultsViewHolder.keyResultResultValue.setTextColor(context.getResources().getColor(com.garnorix.engpro.R.color.blue78909c));
            } else {
                keyResultsViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, com.garnorix.engpro.R.color.inactive_cell));
            }

        }
    }

    /**
     * Adds the category chip first, outlined in the primary-dark colour, then one filled chip per
     * tag in that tag's own colour; Color.parseColor throws IllegalArgumentException for a colour
     * string it cannot parse.
     */
    private void generateTagsAndCategory(KeyResultViewHolder keyResultsViewHolder, ArrayList<Tag> tags, Category category) {

        if (category.getText() != null) {
            tagBuilder(category.getText(), ContextCompat.getColor(context, com.daprlabs.cardstack.R.color.colorPrimaryDark), keyResultsViewHolder, true);

        }
        for (Tag tag : tags)  {
            tagBuilder(tag.getText(),Color.parseColor(tag.getColor()), keyResultsViewHolder, false);
        }
    }

    /**
     * Builds one chip and adds it to the row only if it fits. Example: with deviceWidth 600 and
     * three chips each measuring 220, the totals go 220, then 440, and the third would reach 660,
     * so it is left out.
     */
    private void tagBuilder(String label, int color,  KeyResultViewHolder keyResultsViewHolder, boolean isCategory) {

        TextView textView = new TextView(context);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackgroundResource(com.garnorix.engpro.R.drawable.round_rectangle_tag_detail);
        //noinspection ConstantConditions
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setCornerRadius(8);
        drawable.setColor(color);
        textView.setText(label);

        // A category gets a 2 px outline, white fill and coloured text; a tag keeps the fill set
        // above, with black text and no outline.
        if (isCategory) {
            drawable.setStroke(2, color);
            drawable.setColor(Color.WHITE);
            textView.setTextColor(color);
        } else {
            textView.setTextColor(Color.BLACK);
            drawable.setStroke(0, color);
        }
        // Measuring with 0 specs, which is UNSPECIFIED, gives the text's natural width;
        // getMeasuredWidth would be 0 otherwise, as the view has not been laid out.
        textView.measure(0,0);       //must call measure!
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10,0,10,0);
        textView.setPadding(20,0,20,0);
        // The padding was applied after measuring, so this width is the measured text plus 20.
        int width  = textView.getMeasuredWidth()+20;


        Log.v("Width",width+"");

        // && binds before ||, so a row still at totalWidth 0 always takes its first chip, even one
        // wider than deviceWidth.
        if (width < (deviceWidth) && (totalWidth + width < (deviceWidth)) || totalWidth == 0) {
            int px = width;
            totalWidth = totalWidth + px;
            Log.v("Total",totalWidth+"");
            textView.setLayoutParams(layoutParams);
            keyResultsViewHolder.categoryTagsLayout.addView(textView);
        }
    }

    /**
     * Resets, then sets four shared flags from the item's action IDs: 2 edit, 3 delete, 99 read, 8
     * move; other IDs are ignored. Callers must run it for the item they are about to bind or act
     * on.
     */
    private void checkAllowedActions(KeyResult keyResult) {
        canMoveKeyResult = false;
        canDeleteKeyResult = false;
        canEditKeyResult = false;
        canReadKeyResult = false;
        for (AllowedAction allowedAction : keyResult.getAllowedActions()) {
            if (allowedAction.getActionID() == 2) {
                canEditKeyResult = true;
            }
            if (allowedAction.getActionID() == 3) {
                canDeleteKeyResult = true;
            }

            if (allowedAction.getActionID() == 99 ) {
                canReadKeyResult = true;
            }
            if (allowedAction.getActionID() == 8) {
                canMoveKeyResult = true;
            }
        }
    }

    /**
     * Builds the options menu for one item. Titles are assigned by index to the inflated menu, so
     * keyresult_details_menu must list its items in this array's order and hold at most seven.
     */
    private void showOptionsPopup(View view, int position) {
        final KeyResult keyResult = getItem(position);


        checkAllowedActions(keyResult);


        String[] menuItemsTitles = {context.getString(com.garnorix.engpro.R.string.Edit),
                context.getString(com.garnorix.engpro.R.string.Move),
                "Add Tags",
                "Close as Done",
                "Close as Canceled",
                "Commit",
                context.getString(com.garnorix.engpro.R.string.delete_space)};        // Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(context, view, Gravity.END);
        // Inflating the Popup using xml file
        popup.getMenuInflater().inflate(com.garnorix.engpro.R.menu.keyresult_details_menu, popup.getMenu());

        final Menu menu = popup.getMenu();

        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            mi.setVisible(true);
            mi.setTitle(menuItemsTitles[i]);
            ((HomeActivity) context).applyFontToMenuItem(mi);
        }

        MenuItem editItem = menu.findItem(com.valrelia.R.id.action_edit);
        MenuItem tagsItem = menu.findItem(com.garnorix.engpro.R.id.action_tags);
        MenuItem deleteItem = menu.findItem(com.valrelia.R.id.action_delete);
        MenuItem closeAsDone = menu.findItem(com.garnorix.engpro.R.id.action_close_as_done);
        MenuItem closeAsCanceled = menu.findItem(com.garnorix.engpro.R.id.action_close_as_cancel);
        MenuItem commit = menu.findItem(com.garnorix.engpro.R.id.action_commit);


        // Without edit permission, the close and tags entries are hidden together with edit.
        if (canEditKeyResult) {
            editItem.setVisible(true);
        }else {
            editItem.setVisible(false);
            closeAsCanceled.setVisible(false);
            closeAsDone.setVisible(false);
            tagsItem.setVisible(false);
        }

        // && binds before ||: the close entries are hidden for an item closed as canceled in every
        // case, and for one closed as done only when move is allowed. Example: goob value 5 hides
        // them even with canMoveKeyResult false.
        if(canMoveKeyResult && keyResult.getGoobValue() == CLOSE_AS_DONE || keyResult.getGoobValue() == CLOSE_AS_CANCELED){
            closeAsDone.setVisible(false);
            closeAsCanceled.setVisible(false);

        }
        if (canDeleteKeyResult) {

            deleteItem.setVisible(true);
        } else {
            deleteItem.setVisible(false);
        }

        // The listener is attached right after show; clicks are delivered later, so it is in place
        // for them.
        popup.show();//showing popup menu

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each case uses the adapter position captured when the menu opened. 23 and 24 are
                // the close codes that closeKeyResult maps to CLOSE_AS_DONE and CLOSE_AS_CANCELED.
                switch (item.getItemId()) {
                    case com.valrelia.R.id.action_edit:
                        EditKeyResult(keyResult);
                        break;
                    case com.garnorix.engpro.R.id.action_close_as_done:
                        closeKeyResult(keyResult.getId(), 23,position);
                        break;
                    case com.garnorix.engpro.R.id.action_close_as_cancel:
                        closeKeyResult(keyResult.getId(), 24, position);
                        break;
                    case com.valrelia.R.id.action_delete:

                        DeleteKeyResult(keyResult);
                        break;
                    case com.garnorix.engpro.R.id.action_commit:
                        // An incremental item first asks for the commit value. Blank or
                        // non-numeric input stores a null target and skips the commit. For
                        // example, "12.5" becomes the target 12.5, which showCommit sends as 12.
                        if (keyResult.isIncremental()) {
                            FragmentManager fm = ((HomeActivity) context).getSupportFragmentManager();
                            EnterActualValueDialogFragment dialog = EnterActualValueDialogFragment.newInstance("Set Commit Value", false, new EnterActualValueDialogFragment.DialogOnOptionsSelect() {
                                @Override
                                public void onDialogPositiveClick(DialogFragment dialog) {
                                    EditText editText = (EditText) ((EnterActualValueDialogFragment) dialog).etActualValue;
                                    String textValue = editText.getText().toString();


                                    BigDecimal etValue;
                                    try {
                                        etValue = textValue.length() != 0 ? new BigDecimal(textValue) : null;
                                    } catch (NumberFormatException e) {
                                        etValue = null;
                                    }




                                    keyResult.setTargetValue(etValue);
                                    KeyboardUtil.getInstance().closeKeyBoardForced((HomeActivity) context);
                                    if(etValue !=null)
                                        showCommit(keyResult,position);
                                }

                                @Override
                                public void onDialogNegativeClick(DialogFragment dialog) {
                                    KeyboardUtil.getInstance().closeKeyBoardForced((HomeActivity) context);

                                }
                            }, measureLabel, keyResult.getTargetValue());

                            dialog.show(fm, "fragment_enter_actual_value_dialog");

                        } else {
                            showCommit(keyResult,position);
                        }
                        break;
                    case com.garnorix.engpro.R.id.action_tags:

                        OpenTagsFragment(keyResult);

                        break;
                    case com.garnorix.engpro.R.id.action_move:

                        openMoveKeyresult(keyResult,position);

                        break;
                    default:
                        break;
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }

    /**
     * When the item carries its GOOB, the adapter's teamId is overwritten with that GOOB's team id
     * and stays changed for later calls such as EditKeyResult and openMoveKeyresult.
     */
    private void OpenTagsFragment(KeyResult keyResult) {
        if (keyResult.getGOOB() != null) {
            teamId = keyResult.getGOOB().getGOOBTeamTeamId();
        }
        Bundle args = new Bundle();
        args.putInt("id", keyResult.getId());
        args.putParcelable("KeyResult", keyResult);
        args.putInt("teamId", teamId);
        args.putBoolean("isEditAllowed", canEditKeyResult);
        args.putBoolean("isFromUserStoryDetails", true);
        args.putString("type", "Key Result");

        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllTagsFragment(), args);

    }


    /**
     * Commits one item by passing its id and one value, the target for incremental items and the
     * value otherwise, each truncated to int or null, to AllProjectSprintsFragment through
     * argsBundle, which must be non-null here.
     */
    private void showCommit(KeyResult keyResult, int position) {

        ArrayList<Integer> selectedKeyResultId = new ArrayList<>();
        ArrayList<Integer> selectedValues = new ArrayList<>();
        selectedKeyResultId.add(keyResult.getId());
        if(keyResult.isIncremental()){
            selectedValues.add(keyResult.getTargetValue()!=null?keyResult.getTargetValue().intValue():null);

        }else {
            selectedValues.add(keyResult.getValue()!=null?keyResult.getValue().intValue():null);

        }
        argsBundle.putIntegerArrayList("SELECTED_IDS", selectedKeyResultId);
        argsBundle.putIntegerArrayList("SELECTED_VALUES", selectedValues);
        argsBundle.putBoolean("isSingleCommit", true);
        // The position stored is the item's index in keyResults, not its filtered row position.
        argsBundle.putInt("keyResultPosition", keyResults.indexOf(keyResult));
        ((HomeActivity) context).getToolbar().setSubtitle(null);
        AllProjectSprintsFragment allProjectSprintsFragment = new AllProjectSprintsFragment();
        allProjectSprintsFragment.setArguments(argsBundle);

        ((HomeActivity) context).getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(com.garnorix.engpro.R.anim.enter, com.garnorix.engpro.R.anim.exit, com.garnorix.engpro.R.anim.pop_enter, com.garnorix.engpro.R.anim.pop_exit)
                .replace(com.garnorix.engpro.R.id.frameLayoutFragmentContainer, allProjectSprintsFragment, "AllProjectSprintsFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * In selection mode the checkbox and its layout show; otherwise both are GONE and the popup
     * icon stays visible.
     */
    private void showHideCommitUserStory(KeyResultViewHolder keyResultsViewHolder) {
        if (showCheckBox) {
            keyResultsViewHolder.selectUserStory.setVisibility(View.VISIBLE);
            keyResultsViewHolder.checkboxLayout.setVisibility(View.VISIBLE);
            keyResultsViewHolder.checkboxLayout.setVisibility(View.VISIBLE);
            Global.getAppContext().getResources().getDimension(R.dimen._16sdp);
        } else {

            keyResultsViewHolder.selectUserStory.setVisibility(View.GONE);
            keyResultsViewHolder.checkboxLayout.setVisibility(View.GONE);
            keyResultsViewHolder.popupImageView.setVisibility(View.VISIBLE);
            keyResultsViewHolder.checkboxLayout.setVisibility(View.GONE);
        }

    }


    /**
     * The picture is cropped to a circle at a _45sdp square, with ic_avatar shown while loading.
     * If loading fails, it falls back to the initials avatar for the item bound when the request
     * started.
     */
    private void loadOwnerImage(KeyResultViewHolder keyResultViewHolder, String url,int position) {
        final KeyResult boundItem = getItem(position);
        // The initials view is hidden while the picture loads, and showAvatarBackground shows it
        // again on failure.
        keyResultViewHolder.usernamePrefix.setVisibility(View.GONE);
        keyResultViewHolder.ownerImage.setVisibility(View.VISIBLE);

        if (url != null && url.length() > 0) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(com.garnorix.engpro.R.drawable.ic_avatar).transform(new CircleTransform())
                    .resize(context.getResources().getDimensionPixelSize(R.dimen._45sdp), context.getResources().getDimensionPixelSize(R.dimen._45sdp))
                    .into(keyResultViewHolder.ownerImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            keyResultViewHolder.ownerImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            showAvatarBackground(keyResultViewHolder,boundItem);
                        }
                    });
        }
    }

    /**
     * Draws an oval coloured from the owner's initials behind the initials text. With no owner,
     * getUser() returns null, the first call throws NullPointerException, and the catch shows the
     * ic_avatar drawable instead.
     */
    private void showAvatarBackground(KeyResultViewHolder keyResultViewHolder, KeyResult keyResult) {
        keyResultViewHolder.usernamePrefix.setVisibility(View.VISIBLE);
        keyResultViewHolder.ownerImage.setImageDrawable(null);

        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(keyResult.getUser().getUserFirstName() + " " + keyResult.getUser().getUserLastName())));

            String initials = StringCustomFunctions.getInstance().getInitials(keyResult.getUser().getUserFirstName() + " " + keyResult.getUser().getUserLastName());
            keyResultViewHolder.usernamePrefix.setText(initials);
            keyResultViewHolder.usernamePrefix.setTextColor(ContextCompat.getColor(context, com.valrelia.R.color.white));
            // setBackground exists from API 16, JELLY_BEAN; older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                keyResultViewHolder.ownerImage.setBackgroundDrawable(drawable);
            } else {
                keyResultViewHolder.ownerImage.setBackground(drawable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            keyResultViewHolder.ownerImage.setVisibility(View.VISIBLE);
            keyResultViewHolder.ownerImage.setImageResource(com.garnorix.engpro.R.drawable.ic_avatar);
        }

    }

    /**
     * Positions index the displayed list, which may be narrowed by a search.
     */
    private KeyResult getItem(int position) {
        return filteredKeyResults.get(position);
    }

    @Override
    public int getItemCount() {
        if (filteredKeyResults != null)
            return filteredKeyResults.size();
        else
            return 0;
    }

    /**
     * Any row may be dropped at any position, and a drag may start from any point on any row.
     */
    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        return true;
    }

    /**
     * Rebinding on drag start and end keeps every row's "n. " title prefix in step with the new
     * order.
     */
    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanStartDrag(KeyResultViewHolder keyResultViewHolder, int position, int x, int y) {


        return true;
    }

    /**
     * A null range lets the drag cover the whole list.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(KeyResultViewHolder keyResultViewHolder, int position) {
        return null;
    }



    /**
     * Journey-mode dialog for a tapped card: the first entry opens details, the second unassigns.
     * The first label uses keyResultLabel from argsBundle when one is set, else "User Story
     * Detail".
     */
    private void showOptionDialog(final int position) {
        String keyResultValue=null;
        if(argsBundle!=null) {
            keyResultValue = argsBundle.getString("keyResultLabel") + " "+context.getString(com.garnorix.engpro.R.string.detail);
        }else {
            keyResultValue = "User Story Detail";
        }

        final CharSequence[] items = {keyResultValue,context.getString(com.garnorix.engpro.R.string.unassign)};

        AlertDialog.Builder builder = new AlertDialog.Builder(context,com.garnorix.engpro.R.style.AppCompatAlertDialogStyle);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                if (item == 0) {
                    if (argsBundle == null)
                        argsBundle = new Bundle();
                    showKeyResultDetails(position);
                } else {
                    // The unassign uses the item's index in keyResults, which generalUnAssign
                    // removes after the server reports success.
                    generalUnAssign(journeyId, 11, getItem(position).getId(), 5, keyResults.indexOf(getItem(position)));

                }
            }
        });
        builder.show();
    }

    /**
     * Asks the server to unassign the item from the journey, with the access token read from the
     * Activity's launch Intent. The list changes only on a successful response with a body, and a
     * list left empty asks ReloadData, when given, to reload. A failure only hides the progress
     * dialog.
     */
    private void generalUnAssign(int journeyId, int targetObjectType,int itemId,int targetItemType,int position) {
        ((HomeActivity) activity).showDialog();

        RestClient.getClient()
                .generalAssignment(activity.getIntent().getExtras().getString("accessToken"), journeyId, targetObjectType, itemId, targetItemType, 2)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        ((HomeActivity) activity).hideDialog();
                        if (response.isSuccessful()){
                            if(response.body()!=null) {


                                // position was computed before the request, so removal assumes
                                // keyResults kept its order while the request was running.
                                keyResults.remove(position);
                                notifyDataSetChanged();
                                if (keyResults.size() == 0 && reloadData != null) {
                                    reloadData.requireReload();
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
     * Opens EditKeyResultFragment for the item. The GOOB name comes from the item, or from its
     * GOOB when that name is null, and the toolbar subtitle is cleared first.
     */
    public void EditKeyResult(KeyResult keyResult) {
        Bundle args = new Bundle();
        args.putParcelable("KeyResult", keyResult);
        args.putInt(ConstantsUtil.getInstance().KEY_GOOB_ID, keyResult.getGOOBGOOBId());

        String goobName = keyResult.getGoobName();

        if (goobName == null && keyResult.getGOOB() != null) {
            goobName = keyResult.getGOOB().getGOOBName();
        }

        args.putString(ConstantsUtil.getInstance().KEY_GOOB_NAME, goobName);
        args.putInt("teamId", teamId);
        args.putString("headerTitle", headerTitle);
        args.putString("keyResultLabel", keyResultLabel);
        args.putString("keyResultsLabel", keyResultsLabel);
        args.putString("objectiveLabel", objectiveLabel);
        ((HomeActivity) context).getToolbar().setSubtitle(null);


        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStackWithTag(new EditKeyResultFragment(), args, "EditKeyResult");

    }

    /**
     * Closes an item on the server with action 23 or 24. On success, and only while the
     * "AllUserStories" fragment is found, it updates the item and posts a MoveUserStoryEvent on
     * the default EventBus; any failure only hides the progress dialog.
     */
    public void closeKeyResult(int id, final int keyResultAction, final int position) {
        ((HomeActivity) context).showDialog();
        RestClient.getClient().closeKeyResult(((HomeActivity) context).getIntent().getExtras().getString("accessToken"), id, keyResultAction)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        ((HomeActivity) context).hideDialog();
                        if (!response.isSuccessful())
                            return;

                        Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("AllUserStories");

                        if (fragment instanceof AllUserStoriesFragment) {
                            // The item is looked up by the position captured when the menu opened,
                            // read only once the response arrives.
                            KeyResult keyResult = getItem(position);
                            MoveUserStoryEvent moveUserStoryEvent = new MoveUserStoryEvent();
                            if (keyResult.getAllowedActions() != null) {

                                // drop the edit and delete actions from the closed item
                                for (int i = 0; i < keyResult.getAllowedActions().size(); i++) {
                                    // Stepping i back after a removal rechecks the slot the next
                                    // element moved into. Example: [2, 3, 99] removes 2 at i 0,
                                    // removes 3 again at i 0, then keeps 99.
                                    if (keyResult.getAllowedActions().get(i).getActionID() == 2 || keyResult.getAllowedActions().get(i).getActionID() == 3) {
                                        keyResult.getAllowedActions().remove(i);
                                        i--;
                                    }
                                }


                            }

                            // Any action other than 23 is recorded as closed as canceled.
                            if (keyResultAction == 23) {

                                keyResult.setGoobValue(CLOSE_AS_DONE);
                            } else {
                                keyResult.setGoobValue(CLOSE_AS_CANCELED);
                            }

                            moveUserStoryEvent.setKeyResult(keyResult);
                            if (keyResult.isOverdue()) {
                                moveUserStoryEvent.setOverDue(true);
                            }
                            if (keyResult.isCommitted()) {
                                moveUserStoryEvent.setCommited(true);
                            }
                            // The event carries the item's index in keyResults, not its filtered
                            // row position.
                            moveUserStoryEvent.setItemPosition(keyResults.indexOf(keyResult));
                            EventBus.getDefault().post(moveUserStoryEvent);


                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ((HomeActivity) context).hideDialog();
                    }
                });

    }

    /**
     * Offline, HomeActivity's network dialog is shown and nothing else happens. Online, a
     * confirmation appears; confirming remembers the item and opens DeleteDialogFragment with this
     * adapter as listener, so the password comes back through onDialogPositiveClick.
     */
    public void DeleteKeyResult(KeyResult keyResult) {

        if (!NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity)context).NetworkUnavailableDialog();

        }else {




            AlertDialogUtil.getInstance().showMessage(context, context.getString(com.garnorix.engpro.R.string.delete_space)+keyResultLabel, null, context.getString(com.garnorix.engpro.R.string.delete)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            keyResultToBeDeleted = keyResult;
                            FragmentManager fm = ((HomeActivity) context).getSupportFragmentManager();
                            DeleteDialogFragment dialogFragment = DeleteDialogFragment.newInstance("delete Dialog", AllUserStoriesAdapter.this, keyResultLabel);
                            dialogFragment.show(fm, "fragment_delete_dialog");
                        }
                    }, context.getString(com.garnorix.engpro.R.string.CANCEL), null);
        }


    }

    /**
     * A delete is confirmed by re-entering the password: the field must be non-empty and pass
     * FormatsUtil.isPasswordValid, then a password-grant login runs for the stored user name. Only
     * a successful login leads to deleteKeyResultWebApi with action 3.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        KeyboardUtil.getInstance().closeKeyBoardForced((HomeActivity) context);
        // The dialog must contain a view with the id password, or findViewById returns null and
        // the next line throws.
        EditText editText = (EditText) (dialog.getDialog()).findViewById(com.garnorix.engpro.R.id.password);

        if (!TextUtils.isEmpty(editText.getText().toString()) && FormatsUtil.isPasswordValid(editText.getText().toString())) {
            HomeActivity.isNotificationCall = true;
            ((HomeActivity) context).showDialog();
            RestClient.getClient().getUserDetails("password", garnoRixSharedPreferencesManager.getUserName(), editText.getText().toString(), context.getResources().getString(com.garnorix.engpro.R.string.client_id),
                    context.getResources().getString(com.garnorix.engpro.R.string.client_secret), LoginActivity.garnoRixSharedPreferencesManager.getDeviceToken(), "1").enqueue(new retrofit2.Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, retrofit2.Response<Login> response) {
                    if (response.isSuccessful()) {
                        ((HomeActivity) context).hideDialog();
                        deleteKeyResultWebApi(3);
                    }
                    else {
                        // A rejected login shows error_description from the JSON error body; if
                        // the body cannot be read or parsed, jObjError stays null and no toast
                        // appears.
                        JSONObject jObjError = null;
                        try {
                            jObjError = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (jObjError != null)
                                CustomToast.showToast(Global.getAppContext(), jObjError.getString("error_description"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((HomeActivity) context).hideDialog();
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    // A transport failure is reported to the user as an incorrect password.
                    CustomToast.showToast(Global.getAppContext(),
                            context.getString(com.garnorix.engpro.R.string.error_incorrect_password));
                    ((HomeActivity) context).hideDialog();

                }
            });
        } else {
            CustomToast.showToast(Global.getAppContext(), context.getString(com.garnorix.engpro.R.string.not_a_valid_password));
        }
    }

    /**
     * Cancelling needs no action; keyResultToBeDeleted keeps its item until the next delete
     * replaces it.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    /**
     * Sends the delete for keyResultToBeDeleted through APIHelper.enqueueWithRetry with 3. On
     * success it updates the list fragment's counters and removes the item; an item no longer in
     * keyResults stops the update.
     */
    public void deleteKeyResultWebApi(int keyResultActionType) {

        DoActionKeyResultModel actionModel = new DoActionKeyResultModel();
        actionModel.setId(keyResultToBeDeleted.getId());
        actionModel.setOwnerId(keyResultToBeDeleted.getOwnerId());
        actionModel.setAction(keyResultActionType);
        actionModel.setAction(keyResultActionType);

        if (context != null) {
            APIHelper.enqueueWithRetry(

                    RestClient.getClient().editKeyResultV2(((HomeActivity) context).getIntent().getExtras().
                    getString("accessToken"), actionModel),3 , new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                            if (response.isSuccessful()) {


                            AllTeamsFragment.isTeamModified=true;
                            // The index is looked up after the response arrives, so it follows any
                            // reordering done while the request was running.
                            int position = keyResults.indexOf(keyResultToBeDeleted);
                            if (position == -1)
                                return;
                            Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("AllUserStories");

                            if (fragment instanceof AllUserStoriesFragment) {
                                allUserStoriesFragment = (AllUserStoriesFragment) fragment;
                                // The fragment's total drops by one, and the planned and overdue
                                // counts also drop when the removed item was committed or overdue;
                                // setStageInfo then redraws them. Example: a committed item that
                                // is not overdue lowers the total and the planned count by one
                                // each.
                                if (allUserStoriesFragment.goob != null) {
                                    allUserStoriesFragment.goob.setKeyResultCount(allUserStoriesFragment.goob.getKeyResultCount() - 1);
                                    if (keyResults.get(position).isCommitted()) {
                                        allUserStoriesFragment.goob.setPlannedKeyResultCount(allUserStoriesFragment.goob.getPlannedKeyResultCount() - 1);
                                    }
                                    if (keyResults.get(position).isOverdue()) {
                                        allUserStoriesFragment.goob.setOverdueKeyResultCount(allUserStoriesFragment.goob.getOverdueKeyResultCount() - 1);
                                    }
                                    allUserStoriesFragment.setStageInfo(allUserStoriesFragment.goob);
                                }

                            }

                            // The row is removed only on HTTP 200; another success code updates
                            // the counters but keeps the row. The empty-state view shows once the
                            // last item is gone.
                            if (response.code() == 200 && keyResults != null) {
                                keyResults.remove(position);

                                if (keyResults.size() == 0) {
                                    allUserStoriesFragment.addNewKeyResultDemoView.setVisibility(View.VISIBLE);
                                    allUserStoriesFragment.swipeRefreshLayout.setVisibility(View.VISIBLE);
                                } else {
                                    allUserStoriesFragment.swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    allUserStoriesFragment.addNewKeyResultDemoView.setVisibility(View.GONE);
                                }

                                notifyDataSetChanged();
                            }
                        } else {
                            ((HomeActivity) context).hideDialog();
                        }
                    }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ((HomeActivity) context).hideDialog();

                }
            });}
    }


    /**
     * Receives the moved item's id and its new neighbours' ids from onMoveItem, with -1 where
     * there is no neighbour on that side.
     */
    public interface ReOrderKeyResultCallback {
        void reOrderKeyResult(int id, int previousId, int nextId);
    }

    /**
     * Opens GoobSelectionFragment to pick a new parent for the item. It is added on top of the
     * current fragment rather than replacing it, and back navigation returns to the list.
     */
    private void openMoveKeyresult(KeyResult keyResult,int position) {
        Bundle args = new Bundle();
        args.putBoolean("isFromUserStoryAdapter", true);
        args.putInt("teamId", teamId);
        args.putInt("objectiveId", keyResult.getGOOBGOOBId());
        args.putInt("KeyResultId", keyResult.getId());
        args.putString("KeyResulttitle", keyResult.getTitle());
        args.putString("objectiveLabel", objectiveLabel);
        args.putString("objectivesLabel", objectivesLabel);
        args.putString("keyResultLabel", keyResultLabel);
        args.putString("keyResultsLabel", keyResultsLabel);
        args.putParcelable("KeyResult", keyResult);
        args.putInt("keyResultPosition", keyResults.indexOf(keyResult));
        ((HomeActivity)context).getToolbar().setSubtitle(null);

        FragmentManager fragmentManager = ((HomeActivity) context).getSupportFragmentManager();
        Fragment currentFragment  = GoobSelectionFragment.newInstance();
        currentFragment.setArguments(args);
        fragmentManager.beginTransaction()
                .setCustomAnimations(com.garnorix.engpro.R.anim.enter, com.garnorix.engpro.R.anim.exit, com.garnorix.engpro.R.anim.pop_enter, com.garnorix.engpro.R.anim.pop_exit)
                .add(com.garnorix.engpro.R.id.frameLayoutFragmentContainer, currentFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Holds one card's views and installs its listeners once per holder; each listener reads
     * getAdapterPosition at click time, so it acts on whichever item the holder shows then.
     */
    public class KeyResultViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {

        CustomTextView keyResultActualValue;
        CustomTextView keyResultStartValue;
        CardView cardView;
        LinearLayout categoryTagsLayout;
        ImageView commitedUserStory;
        ImageView ownerImage;
        ImageView moveUserStory;
        ImageView incremantalUserstories;
        CustomTextView keyResultTitle;
        CustomTextView keyResultDescription;
        CustomTextView keyResultResultValue;
        CustomTextView keyresultDefenetionOfDone;
        CustomTextView keyresultacceptanceCriteria;
        ImageView keyResutActualValueImageView;
        ImageView popupImageView;
        CustomTextView keyresultCode;
        CustomTextView keyresultdueDate;
        CustomTextView usernamePrefix;
        CheckBox selectUserStory;
        RelativeLayout checkboxLayout;

        KeyResultViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(com.garnorix.engpro.R.id.card_view);
            categoryTagsLayout = (LinearLayout) v.findViewById(com.garnorix.engpro.R.id.linear_tags_categories);
            commitedUserStory = (ImageView) v.findViewById(com.garnorix.engpro.R.id.image_view_commited);
            ownerImage = (ImageView) v.findViewById(com.garnorix.engpro.R.id.iv_owner_image);
            moveUserStory = (ImageView) v.findViewById(com.garnorix.engpro.R.id.iv_move_user_story);
            incremantalUserstories = (ImageView) v.findViewById(com.garnorix.engpro.R.id.iv_incremantal);


            keyResultTitle = (CustomTextView) v.findViewById(com.garnorix.engpro.R.id.key_result_title);
            keyResultDescription = (CustomTextView) v.findViewById(com.garnorix.engpro.R.id.key_result_description);
            keyResultResultValue = (CustomTextView) v.findViewById(com.garnorix.engpro.R.id.key_result_result_value_count);
            keyresultDefenetionOfDone = (CustomTextView) v.findViewById(com.garnorix.engpro.R.id.tv_defenetion_of_done);
            keyresultacceptanceCriteria = (CustomTextView) v.findViewById(com.garnorix.engpro.R.id.tv_acceptance_criteria);


            keyResutActualValueImageView = (ImageView) v.findViewById(com.garnorix.engpro.R.id.key_result_actual_value_image_view);
            popupImageView = (ImageView) v.findViewById(com.garnorix.engpro.R.id.image_view_popup);
            keyresultCode = (CustomTextView) v.findViewById(com.garnorix.engpro.R.id.tv_keyresult_code);
            keyresultdueDate = (CustomTextView) v.findViewById(com.garnorix.engpro.R.id.tv_keyresult_due_date);


            usernamePrefix = (CustomTextView) v.findViewById(com.garnorix.engpro.R.id.tv_username_prefix);
            // Initials are drawn bold in the SANS_SERIF_LIGHT family.
            usernamePrefix.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.BOLD));
            selectUserStory = (CheckBox) v.findViewById(com.garnorix.engpro.R.id.ch_select_userstory);
            checkboxLayout = (RelativeLayout) v.findViewById(com.garnorix.engpro.R.id.linear_check);




            popupImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOptionsPopup(view, getAdapterPosition());
                }
            });

            moveUserStory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMoveKeyresult(getItem(getAdapterPosition()),getAdapterPosition());
                }
            });


            cardView.setOnClickListener(this);

            // Each new holder looks up the "AllUserStories" fragment and stores it in the
            // adapter's allUserStoriesFragment field, which deleteKeyResultWebApi uses to switch
            // the empty-state view.
            Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("AllUserStories");
            if (fragment instanceof AllUserStoriesFragment) {
                allUserStoriesFragment = (AllUserStoriesFragment) fragment;
            }


            // The checked state is written straight into the displayed item, so checkAll,
            // getSelectedIds and getSelectedValues see it.
            selectUserStory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {




                    if (isChecked){
                        getItem(getAdapterPosition()).setChecked(true);
                    }else {
                        getItem(getAdapterPosition()).setChecked(false);
                    }

                }
            });
        }

        /**
         * Tap handling order: journey mode opens the option dialog, selection mode toggles the
         * item's mark and rebinds, and otherwise the detail screen opens.
         */
        @Override
        public void onClick(View v) {
            if(isFromJourney){
                showOptionDialog(getAdapterPosition());
            }
            else
            if (selectUserStory.getVisibility() == View.VISIBLE) {

                if (getItem(getAdapterPosition()).isChecked()) {
                    getItem(getAdapterPosition()).setChecked(false);
                } else {
                    getItem(getAdapterPosition()).setChecked(true);
                }

                notifyDataSetChanged();
            } else {
                showKeyResultDetails(getAdapterPosition());
            }
        }
    }
}
