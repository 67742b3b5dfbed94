/*
 * Shows a list of objective records (GOOB) in a RecyclerView, with drag-to-reorder, text filtering
 * and, in inherited mode, a checkbox per row for picking objectives. Two lists are kept: goobs is
 * what the rows show, and itemsCopy is the full loaded set that filter rebuilds goobs from. Drag
 * moves go through onMoveItem, which reorders both lists and reports the moved id with its new
 * neighbours to the owning AllObjectivesFragment. Row taps and key-result-count taps open detail
 * or key-result fragments through HomeActivity, using labels and the beneficiary/team ids given to
 * the constructor. In inherited mode, taps are ignored and checkbox changes are sent back as a
 * list of selected ids.
 */
package adapters;

import activites.AllKeyResultsFragment;
import activites.AllObjectivesFragment;
import activites.HomeActivity;
import activites.ObjectiveDetailContainerFragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.AllowedAction;
import pojo.GOOB;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.CommonUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

//Custom Adapter used for Custom List View
public class AllObjectivesAdapter extends RecyclerView.Adapter<AllObjectivesAdapter.GOOBViewHolder>
        implements DraggableItemAdapter<AllObjectivesAdapter.GOOBViewHolder> {

    //Constructor called from AllObjectivesFragment
    public AllObjectivesAdapter(String keyResultLabel, String keyResultsLabel, String objectiveLabel,
                                String objectivesLabel, ArrayList<GOOB> data, String headerTitle,
                                Context context, int beneficiaryId, int teamId, String beneficiaryName,
                                String teamName, AllObjectivesFragment fragment, boolean isInherited) {

        // Stable ids come from getItemId, which returns each row's GOOBId, so RecyclerView can
        // match rows across notifyDataSetChanged calls and drag moves; RecyclerView expects these
        // ids to be unique per item.
        setHasStableIds(true);

        KeyResultLabel = keyResultLabel;
        KeyResultsLabel = keyResultsLabel;
        this.objectiveLabel = objectiveLabel;
        ObjectivesLabel = objectivesLabel;
        this.headerTitle = headerTitle;

        // The caller's list is kept by reference, not copied, so filter, clear and onMoveItem
        // change the same ArrayList the fragment passed in.
        this.goobs = data;
        this.context = context;
        this.beneficiaryId = beneficiaryId;
        this.teamId = teamId;
        this.beneficiaryName = beneficiaryName;
        this.teamName = teamName;
        // The same fragment fills both callback fields and parent, so AllObjectivesFragment must
        // implement both interfaces declared below; parent is also read directly for its search
        // view and visibility widgets.
        this.reOrderObjectiveCallback = fragment;
        this.inheritedObjectiveSelectionCallback = fragment;
        parent = fragment;

        // itemsCopy is filled here and by addAll, and emptied by clear, so filter searches the
        // loaded data. Drag moves reorder it too, so an empty query keeps the dragged order.
        itemsCopy.addAll(data);

        // Set last but read on every bind and click, so it picks between the selection-only layout
        // and the normal, clickable layout for every row.
        this.isInherited = isInherited;
    }

    //region Private Objects
    //Context of the activity, in which the objects of this class are being used
    public Context context = null;

    /**
     * Rows shown right now; getItemCount, getItem, getItemId and the click handlers all index into
     * this list, so after a filter, positions refer to the filtered order.
     */
    ArrayList<GOOB> goobs = new ArrayList<>();
    private long mLastClickTime = 0;
    //Boolean to check if the user is allowed to perform read action on the clicked objective
    private boolean canReadObjective = false;

    //If the objects of this class are being used for inherited objective then isInherited will be true
    private boolean isInherited = false;

    //Callback for re-ordering of objective
    private ReOrderObjectiveCallback reOrderObjectiveCallback;

    /**
     * Host fragment whose swipeRefreshLayout, noMatchesFound, searchView and isOpenAlready fields
     * are used by filter and the click handlers.
     */
    AllObjectivesFragment parent = null;

    //Labels
    String KeyResultLabel;
    String KeyResultsLabel;
    String ObjectivesLabel;
    String objectiveLabel;
    String headerTitle;

    int beneficiaryId;
    int teamId;

    String beneficiaryName;
    String teamName;

    /**
     * Rebuilt on each openKeyResultFragment call and handed to the new fragment, so it only holds
     * the arguments of the latest key-result navigation.
     */
    Bundle argsToBeSentToKeyResult;

    List<GOOB> itemsCopy = new ArrayList<>();

    //Callback to pass the selected inherited objectives
    private InheritedObjectiveSelectionCallback inheritedObjectiveSelectionCallback;
    /**
     * Ids the user has checked in inherited mode; bind reads it to restore checkbox state when
     * rows are recycled, and the checkbox listener edits it and passes this same list object to
     * the callback.
     */
    ArrayList<Integer> goobIds = new ArrayList<>();

    //When the user performs drag operation the interface method will be called
    public interface ReOrderObjectiveCallback {
        /**
         * predecessorId and successorId are the GOOBIds of the rows just above and below the moved
         * row after the move, or -1 when the row ends up first or last.
         */
        void reOrderObjective(int objectiveId, int predecessorId, int successorId);
    }

    //Interface for returning selected goobs back to the calling fragment
    public interface InheritedObjectiveSelectionCallback {
        /**
         * Receives the adapter's own goobIds list, not a copy, after each change made by the user.
         */
        void onSelectInheritedObjective(ArrayList<Integer> selectedGOOBId);
    }
    //endregion

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Remove-then-insert shifts the rows in between by one. Example: [A,B,C] moved from 0 to 2
        // becomes [B,C] and then [B,C,A].
        GOOB goob = goobs.remove(fromPosition);
        goobs.add(toPosition, goob);
        // Keeps the full list in the same order as the shown list, so clearing the search later
        // does not undo the drag.
        CommonUtil.moveInCopy(itemsCopy, goobs, toPosition);

        GOOB previousGoob;
        GOOB nextGoob;
        // Both ids are always replaced by the try blocks below; -1 is what the callback receives
        // when there is no neighbour.
        int predecessorId = 0;
        int successorId = -1;

        //Get the previous GOOBId
        try {
            // At toPosition 0 this asks for index -1, which throws; the catch turns that into
            // predecessorId -1.
            previousGoob = goobs.get(toPosition - 1);
            predecessorId = previousGoob.getGOOBId();
        } catch (Exception ex) {
            predecessorId = -1;
        }

        //Get the next GOOBId
        try {
            // When the item lands on the last index, get(toPosition + 1) is out of range and the
            // catch sets successorId to -1. Example: with [B(22),C(33),A(11)] after moving A to 2,
            // the callback gets (11, 33, -1).
            nextGoob = goobs.get(toPosition + 1);
            successorId = nextGoob.getGOOBId();
        } catch (Exception ex) {
            successorId = -1;
        }

        // The fragment is told about every single step of a drag, because the library may call
        // onMoveItem several times as the row passes over others.
        reOrderObjectiveCallback.reOrderObjective(goob.getGOOBId(), predecessorId, successorId);

        // Animates the change the lists already hold; the lists must be updated before this call
        // so a rebind shows the new order.
        notifyItemMoved(fromPosition, toPosition);
    }

    //To check if the re-ordering is to be allowed
    @Override
    public boolean onCheckCanStartDrag(GOOBViewHolder holder, int position, int x, int y) {

        // Any row may start a drag, in inherited mode as well, since this does not look at
        // isInherited or the touch point.
        return true;
    }

    //Allows the re-ordering from any location
    @Override
    public ItemDraggableRange onGetItemDraggableRange(GOOBViewHolder holder, int position) {

        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {

        // Every drop position is accepted, so a row can be dropped anywhere in the list.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Rebinds all rows when a drag starts so the library can refresh how every row is drawn.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // Rebinds all rows after the drop, whatever the result flag, so each row shows its data at
        // its final position.
        notifyDataSetChanged();
    }

    //Stable id of the item is its GOOBId
    @Override
    public long getItemId(int position) {
        // Uses the GOOBId widened to long; this is what setHasStableIds relies on to follow rows
        // across changes.
        return goobs.get(position).getGOOBId();
    }

    public void filter(String text) {
        // The shown list is rebuilt from itemsCopy on every call, so each query starts from the
        // full set rather than narrowing the last result.
        goobs.clear();
        if(text.isEmpty()){
            goobs.addAll(itemsCopy);
        } else{
            // Matching is a case-insensitive substring test on description or name. Example:
            // "sales" matches a name "Q3 Sales Push"; when the description is null only the name
            // is checked.
            text = text.toLowerCase();
            for(GOOB item: itemsCopy){
                if(item.getGOOBDescription() != null) {
                    if (item.getGOOBDescription().toLowerCase().contains(text) || item.getGOOBName().toLowerCase().contains(text)) {
                        goobs.add(item);
                    }
                } else {
                    if(item.getGOOBName().toLowerCase().contains(text)){
                        goobs.add(item);
                    }
                }
            }
        }

        // An empty result hides the swipe-refresh list and shows the fragment's no-matches view;
        // any match reverses that, so the two views never show together.
        if(goobs.size() == 0){
            parent.swipeRefreshLayout.setVisibility(View.GONE);
            parent.noMatchesFound.setVisibility(View.VISIBLE);
        } else {
            parent.swipeRefreshLayout.setVisibility(View.VISIBLE);
            parent.noMatchesFound.setVisibility(View.GONE);
        }

        // A full rebind is used since any number of rows may have been added or removed.
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties both lists, so a following filter finds nothing until addAll brings new data.
        if (goobs != null) {
            goobs.clear();
        }
        itemsCopy.clear();
        notifyDataSetChanged();
    }

    //Adds data set to the list of data set
    public void addAll(ArrayList<GOOB> goobsList) {
        // This appends to the displayed list and to itemsCopy.
        goobs.addAll(goobsList);
        // Items are appended without checking the current query, so while a search is active they
        // show in the list until filter runs again.
        itemsCopy.addAll(goobsList);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    //Provides the row of list
    @NonNull
    @Override
    public GOOBViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is inflated from all_objectives_single_row without attaching it to the parent;
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_objectives_single_row, parent, false);
        return new GOOBViewHolder(view);
    }

    //Appending/binding the private objects of the class to the row
    @Override
    public void onBindViewHolder(final GOOBViewHolder goobsViewHolder, int position) {

        if (goobsViewHolder != null) {
            // Reads from goobs, so the row shows the filtered and reordered list, not the full
            // loaded set.
            final GOOB currentGOOB = getItem(position);

            // The signed icon is set on both branches so a recycled row never keeps the previous
            // item's icon.
            if (currentGOOB.getIsSigned()) {
                goobsViewHolder.goobSigned.setVisibility(View.VISIBLE);
            } else {
                goobsViewHolder.goobSigned.setVisibility(View.GONE);
            }

            // In normal mode the inherit icon reflects the item's own inherited flag; in inherited
            // mode the block below uses the parent-inherited flag.
            if (isInherited == false) {
                if (currentGOOB.getIsInherited() == true) {
                    goobsViewHolder.inheritObjectiveImageView.setVisibility(View.VISIBLE);
                } else if (currentGOOB.getIsInherited() == false) {
                    goobsViewHolder.inheritObjectiveImageView.setVisibility(View.GONE);
                }
            }

            // Objectives inherited from a parent are marked with the inherit icon
            if (isInherited == true) {
                if (currentGOOB.isParentInherited() == true) {
                    try {
                        ColorStateList colorStateList = new ColorStateList(
                                new int[][]{
                                        new int[]{}
                                },
                                new int[]{
                                        Color.parseColor("#" + context.getResources().getColor(com.valrelia.R.color.colorPrimary))
                                }
                        );
                        goobsViewHolder.inheritObjectiveCheckBox.setSupportButtonTintList(colorStateList);
                    } catch (Exception e) {

                    }
                    goobsViewHolder.inheritObjectiveImageView.setVisibility(View.VISIBLE);
                } else if (currentGOOB.isParentInherited() == false) {
                    goobsViewHolder.inheritObjectiveImageView.setVisibility(View.GONE);
                }
            }

            //Inherit objective Condition
            if (isInherited == true) {
                // Inherited-mode rows get fixed name and description colours and a visible
                // checkbox tinted from the C808080 colour resource.
                goobsViewHolder.goobName.setTextColor(context.getResources().getColor(R.color.C242928));
                goobsViewHolder.goobDescription.setTextColor(context.getResources().getColor(R.color.C808080));
                goobsViewHolder.goobKeyResultCount.setVisibility(View.VISIBLE);
                goobsViewHolder.goobScore.setVisibility(View.VISIBLE);
                goobsViewHolder.inheritObjectiveCheckBox.setVisibility(View.VISIBLE);
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{}
                        },
                        new int[]{
                                context.getResources().getColor(R.color.C808080)
                        }
                );
                goobsViewHolder.inheritObjectiveCheckBox.setSupportButtonTintList(colorStateList);

                // Sets the checked state from goobIds before the new listener is attached, so a
                // recycled row shows the right box for the item it now holds.
                goobsViewHolder.inheritObjectiveCheckBox.setChecked(goobIds.contains(currentGOOB.getGOOBId()));
                // A new listener is attached on every bind and holds the currentGOOB of this bind,
                // so it edits the id of the row as it is now bound.
                goobsViewHolder.inheritObjectiveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only changes made by a press go through; setChecked calls during
                        // binding, which may reach a listener left from a previous item, are
                        // ignored by this test.
                        if (buttonView.isPressed()) {
                            if (!isChecked) {
                                if (goobIds.contains(currentGOOB.getGOOBId())) {
                                    int position = goobIds.indexOf(currentGOOB.getGOOBId());
                                    goobIds.remove(position);
                                }
                            } else if (!goobIds.contains(currentGOOB.getGOOBId())) {
                                goobIds.add(currentGOOB.getGOOBId());
                            }

                            // Called after each add or remove, so the fragment always holds the
                            // full current selection.
                            inheritedObjectiveSelectionCallback.onSelectInheritedObjective(goobIds);

                        }
                    }
                });


                //To display the Goob Name
                if (currentGOOB.getGOOBName() != null) {
                    // Names go through removeWhiteSpaces before display; a null name shows as
                    // empty text so old text is not left in a recycled row.
                    goobsViewHolder.goobName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentGOOB.getGOOBName()));
                } else {
                    goobsViewHolder.goobName.setText("");
                }


                //To display the Goob Description, but visible only if there is Description
                if (StringCustomFunctions.getInstance().removeWhiteSpaces(currentGOOB.getGOOBDescription()) != null
                        && !StringCustomFunctions.getInstance().removeWhiteSpaces(currentGOOB.getGOOBDescription()).isEmpty()
                ) {
                    // The description row only shows when removeWhiteSpaces gives back a non-empty
                    // string, otherwise it is hidden.
                    goobsViewHolder.goobDescription.setVisibility(View.VISIBLE);
                    goobsViewHolder.goobDescription.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentGOOB.getGOOBDescription()));
                } else {
                    goobsViewHolder.goobDescription.setVisibility(View.GONE);
                }

                //To display the Goob Comment Count
                if (currentGOOB.getCommentCount() == 0) {
                    // A zero count is printed as 0; other counts use the configuration locale for
                    // the digits; the count is visible in every case.
                    goobsViewHolder.goobCommentCount.setVisibility(View.VISIBLE);
                    goobsViewHolder.goobCommentCount.setText(String.format("%d", 0));
                } else if (currentGOOB.getTags() != null && !currentGOOB.getTags().isEmpty()) {
                    goobsViewHolder.goobCommentCount.setVisibility(View.VISIBLE);
                    goobsViewHolder.goobCommentCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", currentGOOB.getCommentCount()));
                } else {
                    goobsViewHolder.goobCommentCount.setVisibility(View.VISIBLE);
                    goobsViewHolder.goobCommentCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", currentGOOB.getCommentCount()));
                }


                //To display the Goob Key Result Count
                if (currentGOOB.getKeyResultCount() != 0) {
                    // The key result count is shown as a bare number formatted with the
                    // configuration locale; zero is set as the literal text 0.
                    if (currentGOOB.getKeyResultCount() == 1) {
                        goobsViewHolder.goobKeyResultCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", currentGOOB.getKeyResultCount()));
                    } else {
                        goobsViewHolder.goobKeyResultCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", currentGOOB.getKeyResultCount()));
                    }
                } else {
                    goobsViewHolder.goobKeyResultCount.setVisibility(View.VISIBLE);
                    goobsViewHolder.goobKeyResultCount.setText("0");
                }


                //To display the Goob Tags, but visible only if there are Tags
                if (currentGOOB.getTags() != null && !currentGOOB.getTags().isEmpty()) {
                    // The tag area is shown when the item has tags; at most three tag swatches are
                    // drawn, and with no comments the remaining-tags image also shows for more
                    // than three tags.
                    goobsViewHolder.linearLayoutTags.setVisibility(View.VISIBLE);

                    if (currentGOOB.getCommentCount() == 0) {
                        if (currentGOOB.getTags().size() > 3) {
                            goobsViewHolder.remainingTagsCount.setVisibility(View.VISIBLE);
                            goobsViewHolder.tagsIconImageView.setVisibility(View.VISIBLE);
                            goobsViewHolder.remainingTagsCounText.setVisibility(View.GONE);
                            // Passing 3 caps the swatches, because showHideTagView only has three
                            // containers. Example: 5 tags draws tags 0, 1 and 2.
                            showHideTagView(currentGOOB, goobsViewHolder, 3);
                        } else {
                            goobsViewHolder.remainingTagsCount.setVisibility(View.GONE);
                            goobsViewHolder.tagsIconImageView.setVisibility(View.VISIBLE);
                            goobsViewHolder.remainingTagsCounText.setVisibility(View.GONE);
                            showHideTagView(currentGOOB, goobsViewHolder, currentGOOB.getTags().size());
                        }
                    } else {
                        if (currentGOOB.getTags().size() > 3) {
                            showHideTagView(currentGOOB, goobsViewHolder, 3);
                        } else {
                            showHideTagView(currentGOOB, goobsViewHolder, currentGOOB.getTags().size());
                        }
                    }
                } else {
                    // With no tags the count text reads the _0 string resource and showHideTagView
                    // with 0 hides all three swatches.
                    goobsViewHolder.remainingTagsCount.setVisibility(View.GONE);
                    goobsViewHolder.tagsIconImageView.setVisibility(View.VISIBLE);
                    goobsViewHolder.remainingTagsCounText.setText(context.getResources().getString(R.string._0));
                    goobsViewHolder.remainingTagsCounText.setVisibility(View.VISIBLE);
                    goobsViewHolder.linearLayoutTags.setVisibility(View.VISIBLE);
                    showHideTagView(currentGOOB, goobsViewHolder, 0);
                }

            } //Non- Inherit objective Condition
            else {

                // Normal mode hides the selection checkbox, which is only used when picking
                // inherited objectives.
                goobsViewHolder.inheritObjectiveCheckBox.setVisibility(View.GONE);

                goobsViewHolder.goobKeyResultCount.setVisibility(View.VISIBLE);

                //To display the Goob Comment Count
                if (currentGOOB.getCommentCount() == 0) {
                    goobsViewHolder.goobCommentCount.setVisibility(View.VISIBLE);
                    goobsViewHolder.goobCommentCount.setText(String.format("%d", 0));
                } else if (currentGOOB.getTags() != null && !currentGOOB.getTags().isEmpty()) {
                    goobsViewHolder.goobCommentCount.setVisibility(View.VISIBLE);
                    goobsViewHolder.goobCommentCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", currentGOOB.getCommentCount()));
                } else {
                    goobsViewHolder.goobCommentCount.setVisibility(View.VISIBLE);
                    goobsViewHolder.goobCommentCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", currentGOOB.getCommentCount()));
                }

                //To display the Goob Tags, but visible only if there are Tags
                if (currentGOOB.getTags() != null && !currentGOOB.getTags().isEmpty()) {
                    goobsViewHolder.linearLayoutTags.setVisibility(View.VISIBLE);

                    if (currentGOOB.getCommentCount() == 0) {
                        if (currentGOOB.getTags().size() > 3) {
                            goobsViewHolder.remainingTagsCount.setVisibility(View.VISIBLE);
                            goobsViewHolder.tagsIconImageView.setVisibility(View.VISIBLE);
                            goobsViewHolder.remainingTagsCounText.setVisibility(View.GONE);
                            showHideTagView(currentGOOB, goobsViewHolder, 3);
                        } else {
                            goobsViewHolder.remainingTagsCount.setVisibility(View.GONE);
                            goobsViewHolder.tagsIconImageView.setVisibility(View.VISIBLE);
                            goobsViewHolder.remainingTagsCounText.setVisibility(View.GONE);
                            showHideTagView(currentGOOB, goobsViewHolder, currentGOOB.getTags().size());
                        }
                    } else {
                        if (currentGOOB.getTags().size() > 3) {
                            showHideTagView(currentGOOB, goobsViewHolder, 3);
                        } else {
                            showHideTagView(currentGOOB, goobsViewHolder, currentGOOB.getTags().size());
                        }
                    }
                } else {
                    goobsViewHolder.remainingTagsCount.setVisibility(View.GONE);
                    goobsViewHolder.tagsIconImageView.setVisibility(View.VISIBLE);
                    goobsViewHolder.remainingTagsCounText.setText(context.getResources().getString(R.string._0));
                    goobsViewHolder.remainingTagsCounText.setVisibility(View.VISIBLE);
                    goobsViewHolder.linearLayoutTags.setVisibility(View.VISIBLE);
                    showHideTagView(currentGOOB, goobsViewHolder, 0);
                }

                //To display the Goob Name
                if (currentGOOB.getGOOBName() != null) {
                    goobsViewHolder.goobName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentGOOB.getGOOBName()));
                } else {
                    goobsViewHolder.goobName.setText("");
                }

                //To display the Goob Description, but visible only if there is Description
                if (StringCustomFunctions.getInstance().removeWhiteSpaces(currentGOOB.getGOOBDescription()) != null
                        && !StringCustomFunctions.getInstance().removeWhiteSpaces(currentGOOB.getGOOBDescription()).isEmpty()
                ) {
                    goobsViewHolder.goobDescription.setVisibility(View.VISIBLE);
                    goobsViewHolder.goobDescription.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentGOOB.getGOOBDescription()));
                } else {
                    goobsViewHolder.goobDescription.setVisibility(View.GONE);
                }

                // The listener is attached only in normal mode, so in inherited mode tapping the
                // count does not open key results.
                goobsViewHolder.goobKeyResultCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the search view is open, the keyboard is closed, the system bar
                        // tint is reversed and focus is cleared before moving to another fragment.
                        if (parent.isOpenAlready) {
                            KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
                            parent.reverseTintSystemBars();
                            parent.searchView.clearFocus();
                        }
                        // Looks up the item by the holder's current layout position at tap time,
                        // not the position bound earlier, so it follows later drags.
                        openKeyResultFragment(getItem(goobsViewHolder.getLayoutPosition()));
                    }
                });

                //To display the Goob Key Result Count
                if (currentGOOB.getKeyResultCount() != 0) {
                    if (currentGOOB.getKeyResultCount() == 1) {
                        goobsViewHolder.goobKeyResultCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", currentGOOB.getKeyResultCount()));
                    } else {
                        goobsViewHolder.goobKeyResultCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", currentGOOB.getKeyResultCount()));
                    }
                } else {
                    goobsViewHolder.goobKeyResultCount.setVisibility(View.VISIBLE);
                    goobsViewHolder.goobKeyResultCount.setText("0");
                }

                // Clamps the weight into 0..10 on the GOOB object itself, so the stored item
                // changes as well. Example: 12 becomes 10 and -3 becomes 0.
                if (currentGOOB.getGOOBWeight() > 10) {
                    currentGOOB.setGOOBWeight(10);
                } else if (currentGOOB.getGOOBWeight() <= 0) {
                    currentGOOB.setGOOBWeight(0);
                }

                // Cleared first so a recycled row shows no old score when the score is out of
                // range.
                goobsViewHolder.goobScore.setText("");
                // Status 1 draws the card at full opacity with a score; any other status draws it
                // at 0.6 alpha.
                if (currentGOOB.getGOOBStatus() == 1) {
                    goobsViewHolder.cardView.setAlpha(1.0f);
                    goobsViewHolder.goobScore.setVisibility(View.VISIBLE);
                    if (currentGOOB.getGOOBScore() != null) {
                        int GOOBScore = 0;
                        if (currentGOOB.getGOOBScore() >= 0 && currentGOOB.getGOOBScore() <= 100) {

                            GOOBScore = currentGOOB.getGOOBScore();
                            // Score bands: 0-50 red, 51-70 orange, 71-100 green, shown with a
                            // percent sign. Example: 65 shows "65%" in orange. Scores outside
                            // 0..100 leave the text empty.
                            if (GOOBScore >= 0 && GOOBScore <= 50) {
                                goobsViewHolder.goobScore.setText(String.format("%d%%", currentGOOB.getGOOBScore()));
                                goobsViewHolder.goobScore.setTextColor(context.getResources().getColor(R.color.Red));
                            } else if (GOOBScore >= 51 && GOOBScore <= 70) {
                                goobsViewHolder.goobScore.setText(String.format("%d%%", currentGOOB.getGOOBScore()));
                                goobsViewHolder.goobScore.setTextColor(context.getResources().getColor(R.color.Orange));
                            } else if (GOOBScore >= 71 && GOOBScore <= 100) {
                                goobsViewHolder.goobScore.setText(String.format("%d%%", currentGOOB.getGOOBScore()));
                                goobsViewHolder.goobScore.setTextColor(context.getResources().getColor(R.color.Green));
                            }

                        }
                    } else {
                        // A null score shows the New string resource in a fixed teal colour.
                        goobsViewHolder.goobScore.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                        goobsViewHolder.goobScore.setTextColor(Color.parseColor("#558C89"));
                    }
                } else {
                    goobsViewHolder.cardView.setAlpha(0.6f);
                    goobsViewHolder.goobScore.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    //Method to show or hide the Tag view
    private void showHideTagView(GOOB currentGOOB, GOOBViewHolder goobsViewHolder, int tagsListSize) {
        // All three swatches are hidden first, so only the first tagsListSize swatches end up
        // visible.
        goobsViewHolder.tagContainerFirst.setVisibility(View.GONE);
        goobsViewHolder.tagContainerSecond.setVisibility(View.GONE);
        goobsViewHolder.tagContainerThird.setVisibility(View.GONE);
        // Counts down from tagsListSize - 1 to 0; each index shows its container and gives its
        // stroke the tag's colour, read as a hex string with "#" added. Indices above 2 match no
        // case and are skipped.
        for (int tagsCount = tagsListSize - 1; tagsCount >= 0; tagsCount--) {
            switch (tagsCount) {
                case 0:
                    // mutate() gives this view its own copy of the background drawable, so
                    // changing the stroke colour does not touch other rows whose backgrounds share
                    // the same drawable state.
                    GradientDrawable gradiant1 = (GradientDrawable) ((LayerDrawable) goobsViewHolder.tagContainerFirst.getBackground().mutate()).findDrawableByLayerId(R.id.stroke);
                    goobsViewHolder.tagContainerFirst.setVisibility(View.VISIBLE);
                    gradiant1.setStroke((int) goobsViewHolder.tagContainerFirst.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), Color.parseColor("#" + currentGOOB.getTags().get(tagsCount).getColor()));
                    break;
                case 1:
                    GradientDrawable gradiant2 = (GradientDrawable) ((LayerDrawable) goobsViewHolder.tagContainerSecond.getBackground().mutate()).findDrawableByLayerId(R.id.stroke);
                    goobsViewHolder.tagContainerSecond.setVisibility(View.VISIBLE);
                    gradiant2.setStroke((int) goobsViewHolder.tagContainerSecond.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), Color.parseColor("#" + currentGOOB.getTags().get(tagsCount).getColor()));
                    break;
                case 2:
                    GradientDrawable gradiant3 = (GradientDrawable) ((LayerDrawable) goobsViewHolder.tagContainerThird.getBackground().mutate()).findDrawableByLayerId(R.id.stroke);
                    goobsViewHolder.tagContainerThird.setVisibility(View.VISIBLE);
                    gradiant3.setStroke((int) goobsViewHolder.tagContainerThird.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), Color.parseColor("#" + currentGOOB.getTags().get(tagsCount).getColor()));
                    break;
            }
        }
    }

    private void openKeyResultFragment(final GOOB goob) {

        // When offline, a network-unavailable dialog is shown and no fragment is opened.
        if (NetworkReceiver.getInstance().isOnline()) {
            argsToBeSentToKeyResult = new Bundle();

            argsToBeSentToKeyResult.putParcelable("Objective", goob);
            // beneficiaryId wins over teamId; when both are 0 neither key is added.
            if (beneficiaryId != 0) {

                argsToBeSentToKeyResult.putInt("beneficaryId", beneficiaryId);

            } else if (teamId != 0) {
                argsToBeSentToKeyResult.putInt("teamId", teamId);

            }
            argsToBeSentToKeyResult.putString("keyResultLabel", KeyResultLabel);
            argsToBeSentToKeyResult.putString("keyResultsLabel", KeyResultsLabel);
            argsToBeSentToKeyResult.putString("objectiveLabel", objectiveLabel);
            argsToBeSentToKeyResult.putString("objectivesLabel", ObjectivesLabel);
            // The label strings from the constructor are passed on, and User is always -1 here.
            argsToBeSentToKeyResult.putInt("User", -1);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllKeyResultsFragment(), argsToBeSentToKeyResult);


        } else {
            ((HomeActivity) context).NetworkUnavailableDialog();
        }

    }

    //Method to get the item
    private GOOB getItem(int position) {
        // No bounds check; callers must pass a position inside goobs.
        return goobs.get(position);

    }

    //Method to return the total number of the list items
    @Override
    public int getItemCount() {
        // Counts the shown rows, so a filter changes this number.
        return goobs.size();
    }

    //Mapping the private objects with the layout, which is assigned to the row
    public class GOOBViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {

        /**
         * Views looked up once per row in the constructor and then reused each time
         * onBindViewHolder binds a new item to this holder.
         */
        TextView goobStatus;
        CustomTextView goobName;
        TextView goobKeyResultCount;
        ImageView goobSigned;
        CustomTextView goobCommentCount;
        CustomTextView goobDescription;
        TextView goobScore;
        LinearLayout linearLayoutTags;
        ImageView remainingTagsCount;
        View tagContainerFirst;
        View tagContainerSecond;
        View tagContainerThird;
        View tagContainerFourth;
        View tagContainerFifth;
        View tagContainerSixth;
        View tagContainerSeventh;
        CustomTextView remainingTagsCounText;
        ImageView tagsIconImageView;
        RelativeLayout relativeLayoutDescription;
        ImageView inheritObjectiveImageView;
        AppCompatCheckBox inheritObjectiveCheckBox;
        LinearLayout linearLayoutContainer;
        CardView cardView;

        /**
         * The context passed to the adapter is cast to HomeActivity when these rows navigate, so
         * it must be that activity.
         */
        GOOBViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.card_view_objectives_all);

            goobName = (CustomTextView) itemView.findViewById(R.id.objective_title);
            // Each text view gets the SANS_SERIF_LIGHT typeface from ConstantsUtil once, at
            // creation.
            goobName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            goobKeyResultCount = (TextView) itemView.findViewById(R.id.objective_keyResult_count);
            goobKeyResultCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            goobSigned = (ImageView) itemView.findViewById(R.id.image_view_is_signed);
            goobCommentCount = (CustomTextView) itemView.findViewById(R.id.objective_comment_count);
            goobCommentCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            goobDescription = (CustomTextView) itemView.findViewById(R.id.objective_description);
            goobDescription.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            goobScore = (TextView) itemView.findViewById(R.id.objective_score);
            linearLayoutTags = (LinearLayout) itemView.findViewById(R.id.linear_layout_tags);
            remainingTagsCount = (ImageView) itemView.findViewById(R.id.objective_tags_remaining_count_text_view);
            tagContainerFirst = itemView.findViewById(R.id.view_tag_container_1);
            // Tag containers, the inherit icon and the checkbox start hidden; binding shows the
            // ones each item needs.
            tagContainerFirst.setVisibility(View.GONE);
            tagContainerSecond = itemView.findViewById(R.id.view_tag_container_2);
            tagContainerSecond.setVisibility(View.GONE);
            tagContainerThird = itemView.findViewById(R.id.view_tag_container_3);
            tagContainerThird.setVisibility(View.GONE);
            remainingTagsCounText = (CustomTextView) itemView.findViewById(R.id.objective_tag_count);
            remainingTagsCounText.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            tagsIconImageView = (ImageView) itemView.findViewById(R.id.image_view_tag_objective);
            relativeLayoutDescription = (RelativeLayout) itemView.findViewById(R.id.relative_layout_description);
            inheritObjectiveImageView = (ImageView) itemView.findViewById(R.id.objective_inheritied_image_view);
            inheritObjectiveImageView.setVisibility(View.GONE);
            inheritObjectiveCheckBox = (AppCompatCheckBox) itemView.findViewById(R.id.inherit_objective_selection_check_box);
            inheritObjectiveCheckBox.setVisibility(View.GONE);
            linearLayoutContainer = (LinearLayout) itemView.findViewById(R.id.linear_layout_container);
            // The whole row is the click target and is handled by this holder's onClick.
            itemView.setOnClickListener(this);

        }


        //To check if the user is allowed to Read the clicked objective or not
        private void checkAllowedAction(GOOB currentGOOB) {
            // Reset before each scan so a value left from a previous row cannot let this row
            // through; the adapter-wide flag is read right after this call.
            canReadObjective = false;
            for (AllowedAction allowedAction : currentGOOB.getAllowedActions()) {
                // Only an allowed action with id 99 grants reading; several entries with that id
                // have the same effect as one.
                if (allowedAction.getActionID().intValue() == 99) {
                    canReadObjective = true;
                }
            }
        }

        @Override
        public void onClick(View v) {
            // In inherited mode row taps do nothing; selecting is done only through the checkbox.
            if (isInherited == true) {
                return;
            }

            // NO_POSITION comes during layout changes, for example while the row is being removed,
            // and then the tap is ignored.
            if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            } else {

                int index = getLayoutPosition();
                GOOB objective;
                try {
                    // The catch covers a position that is no longer in goobs, for example after
                    // filter or clear has shrunk the list.
                    objective = goobs.get(index);
                } catch (IndexOutOfBoundsException indexException) {
                    return;
                }
                // Permission is checked against the item being opened now, so each tap is judged
                // on its own allowed actions.
                checkAllowedAction(objective);
                if (canReadObjective) {

                    if (parent.isOpenAlready) {
                        KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
                        parent.reverseTintSystemBars();
                        // Setting a null query and submitting it clears the search before leaving,
                        // so the fragment opens with its search reset.
                        parent.searchView.setQuery(null, true);
                        parent.searchView.clearFocus();
                    }
                    Bundle objectiveBundle = new Bundle();

                    objectiveBundle.putString("ItemType", "Objective");
                    objectiveBundle.putParcelable("GOOB", objective);
                    objectiveBundle.putString("headerTitle", headerTitle);
                    // The detail screen gets the shown list and the index within it, so paging in
                    // the detail follows the filtered and reordered order.
                    objectiveBundle.putInt("ObjectivePosition", goobs.indexOf(objective));
                    objectiveBundle.putParcelableArrayList("objectivesList", goobs);
                    objectiveBundle.putString("objectiveLabel", objectiveLabel);
                    objectiveBundle.putString("objectivesLabel", ObjectivesLabel);
                    objectiveBundle.putString("keyResultLabel", KeyResultLabel);
                    objectiveBundle.putString("keyResultsLabel", KeyResultsLabel);

                    // As in openKeyResultFragment, a beneficiary wins over a team; the team case
                    // also sets IsTeam and teamName.
                    if (beneficiaryId != 0) {
                        objectiveBundle.putInt("beneficiaryId", beneficiaryId);
                        objectiveBundle.putString("beneficiaryName", beneficiaryName);
                    } else if (teamId != 0) {
                        objectiveBundle.putInt("teamId", teamId);
                        objectiveBundle.putBoolean("IsTeam", true);
                        objectiveBundle.putString("teamName", teamName);
                    }
                    ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new ObjectiveDetailContainerFragment(), objectiveBundle);

                } else {
                    ((HomeActivity) context).ActionNotAuthorizedDialog();
                }
            }

        }
    }

}
