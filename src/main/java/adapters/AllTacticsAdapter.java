/*
 * Shows tactics as draggable cards in a RecyclerView, keeps a full list beside the shown one so a
 * text search can narrow the cards, and opens a tactic's detail screen on tap. The shown list
 * tactics and the full list itemsCopy change together in clear and addAll, while filter rebuilds
 * only the shown list from itemsCopy. A drag ends in onMoveItem, which reorders the lists and
 * reports the moved tactic with the ids of its new neighbours through ReOrderTacticCallback.
 * Binding turns each Tactic into text and visibility for tags, values, due date and score. A tap
 * checks the tactic's allowed actions before navigating through HomeActivity.
 */
package adapters;

import activites.AllTacticsFragment;
import activites.HomeActivity;
import activites.TacticsDetailContainerFragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pojo.AllowedAction;
import pojo.Tactic;
import pojo.Tag;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.CommonUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.StringCustomFunctions;

/**
 * Serves as both the list adapter and the drag handler for the drag library, so every position the
 * library passes in is an index into tactics.
 */
public class AllTacticsAdapter extends RecyclerView.Adapter<AllTacticsAdapter.TacticsViewHolder>
        implements DraggableItemAdapter<AllTacticsAdapter.TacticsViewHolder> {

    /**
     * Used for resources while binding, and cast to HomeActivity in onClick, so it must be a
     * HomeActivity whenever a row can be tapped.
     */
    public Context context = null;
    /**
     * The shown list: RecyclerView position n is tactics.get(n). The constructor keeps the
     * caller's list object itself, so changes made here are also seen through the caller's
     * reference.
     */
    public ArrayList<Tactic> tactics = new ArrayList<>();
    /**
     * Written by checkAllowedAction just before onClick reads it, so it only ever holds the result
     * for the most recently tapped tactic.
     */
    private boolean canReadTactic = false;
    /**
     * The owning fragment; filter toggles its list and no-match views, and onClick resets its
     * search view.
     */
    AllTacticsFragment parent = null;
    /**
     * Every tactic regardless of the search text; filter reads from it but never changes it, and
     * clear and addAll keep it in step with tactics.
     */
    public List<Tactic> itemsCopy = new ArrayList<>();
    TextView tacticScore;
    /**
     * These labels and headerTitle are not shown by the adapter; onClick only passes them on to
     * the detail screen.
     */
    String tacticLabel;
    String tacticsLabel;
    String indicatorLabel;
    Date todayDate;
    String headerTitle;
    /**
     * In onClick a non-zero beneficiaryId wins over teamId; zero in either means that id is not
     * set.
     */
    int beneficiaryId;
    int teamId;
    String beneficiaryName;
    String teamName;
    /**
     * Told about every completed drag move so the new order can be stored elsewhere.
     */
    private ReOrderTacticCallback reOrderTacticCallback;

    public AllTacticsAdapter(String tacticLabel, String tacticsLabel, String indicatorLabel, ArrayList<Tactic> tactics, String headerTitle, Context context, int beneficiaryId, int TeamId, String beneficiaryName, String TeamName, ReOrderTacticCallback reOrderTacticCallback, AllTacticsFragment parent) {
        // Stable ids let the RecyclerView and the drag library follow a card by tactic id while
        // positions change; getItemId supplies them.
        setHasStableIds(true);
        this.tacticLabel = tacticLabel;
        this.tacticsLabel = tacticsLabel;
        this.indicatorLabel = indicatorLabel;
        this.todayDate = new Date();
        this.headerTitle = headerTitle;
        this.tactics = tactics;
        this.context = context;
        this.beneficiaryId = beneficiaryId;
        this.teamId = TeamId;
        this.beneficiaryName = beneficiaryName;
        this.teamName = TeamName;
        this.reOrderTacticCallback = reOrderTacticCallback;
        this.parent = parent;
        // itemsCopy is a separate list holding the same tactics, so later clearing and refilling
        // tactics in filter does not empty the full set.
        itemsCopy.addAll(tactics);
    }

    /**
     * Called by the drag library when a moved card settles; fromPosition and toPosition are
     * indexes into the shown list.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // The move changes the shown list, and itemsCopy places the tactic beside its new shown
        // neighbour. When a filter is active, the neighbours are taken from that subset.
        Tactic tactic = tactics.remove(fromPosition);
        // Removing first and then inserting puts the tactic exactly at toPosition; for example
        // moving index 1 in [A, B, C, D] to 3 gives [A, C, D, B].
        tactics.add(toPosition, tactic);
        CommonUtil.moveInCopy(itemsCopy, tactics, toPosition);
        int previousTacticId;
        int nextTacticId;

        // Neighbours are read after the move, so they are the tactic's new neighbours. At the top,
        // index -1 throws and previous becomes -1; at the bottom, index size throws and next
        // becomes -1.
        try {
            previousTacticId = tactics.get((toPosition - 1)).getTacticId();
        } catch (Exception ex) {
            previousTacticId = -1;
        }
        try {
            nextTacticId = tactics.get((toPosition + 1)).getTacticId();
        } catch (Exception ex) {
            nextTacticId = -1;
        }

        // The callback receives the moved id and both neighbour ids, with -1 for a missing side;
        // in the example above, B is reported with previous D and next -1.
        reOrderTacticCallback.reOrderTactic(tactic.getTacticId(), previousTacticId, nextTacticId);
        // notifyItemMoved uses the original positions so the RecyclerView animates the card from
        // where it started.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Any card may be dragged from any touch point, since neither the position nor x and y are
     * checked.
     */
    @Override
    public boolean onCheckCanStartDrag(TacticsViewHolder holder, int position, int x, int y) {
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(TacticsViewHolder holder, int position) {
        // No draggable range is given, and onCheckCanDrop accepts every drop position.
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    /**
     * Drag start and end both rebind every visible row rather than a single item.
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
    public long getItemId(int position) {
        // The tactic id is the stable id, so each tactic in the shown list needs a distinct id for
        // stable ids to hold.
        return tactics.get(position).getTacticId();
    }

    /**
     * Both lists are emptied together, so a later filter cannot bring back old tactics from
     * itemsCopy.
     */
    public void clear() {
        if (tactics != null) {
            tactics.clear();
            itemsCopy.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to both lists; if a search text is in effect, the new tactics show unfiltered until
     * filter runs again.
     */
    public void addAll(ArrayList<Tactic> list) {
        tactics.addAll(list);
        itemsCopy.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the shown list from itemsCopy. An empty text restores every tactic in itemsCopy
     * order; otherwise a tactic stays when its title, or its non-empty description, contains the
     * text.
     */
    public void filter(String text) {
        tactics.clear();
        if (text.isEmpty()) {
            tactics.addAll(itemsCopy);
        } else {
            // Both sides are lower-cased before comparing, so 'Sales' matches a title such as 'Q3
            // sales plan'.
            text = text.toLowerCase();
            for (Tactic tacticItem : itemsCopy) {
                // A null or empty description is not tested; only the title decides for such
                // tactics.
                if (tacticItem.getTacticDescription() != null && !tacticItem.getTacticDescription().isEmpty()) {
                    if (tacticItem.getTacticDescription().toLowerCase().contains(text) || tacticItem.getTacticTitle().toLowerCase().contains(text)) {
                        tactics.add(tacticItem);
                    }
                } else {
                    if (tacticItem.getTacticTitle().toLowerCase().contains(text)) {
                        tactics.add(tacticItem);
                    }
                }
            }
        }
        // With no tactic left the list area is hidden and the no-match view shown; this also
        // happens for an empty text when itemsCopy itself is empty.
        if (tactics.size() == 0) {
            parent.swipeRefreshLayout.setVisibility(View.GONE);
            parent.noMatchesFound.setVisibility(View.VISIBLE);
        } else {
            parent.swipeRefreshLayout.setVisibility(View.VISIBLE);
            parent.noMatchesFound.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public TacticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, since the RecyclerView attaches
        // it later.
        View rowView = (LayoutInflater.from(parent.getContext())).inflate(R.layout.all_tactics_single_row, parent, false);
        return new TacticsViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final TacticsViewHolder holder, int position) {
        // Every part of the card is set here, in both its shown and hidden state, because holders
        // are reused for other tactics.
        Tactic currentTactic = getItem(position);
        if (currentTactic.getIsSigned()) {
            holder.tacticSigned.setVisibility(View.VISIBLE);
        } else {
            holder.tacticSigned.setVisibility(View.GONE);
        }

        // The empty tags placeholder shows only for tactics with no comments.
        if (currentTactic.getCommentCount() == 0) {
            holder.tagsContainerEmptyView.setVisibility(View.VISIBLE);
        } else {
            holder.tagsContainerEmptyView.setVisibility(View.GONE);
        }

        // Up to seven tag dots fit when the tactic has no comments, five otherwise, and the rest
        // are counted in remainingTagsCount. For example 9 tags and no comments give seven dots
        // and '+ 2', while 9 tags with comments give five dots and '+ 4'.
        if (currentTactic.getTags() != null && !currentTactic.getTags().isEmpty()) {
            holder.tacticTagsLinearLayout.setVisibility(View.VISIBLE);
            if (currentTactic.getCommentCount() == 0) {
                if (currentTactic.getTags().size() > 7) {
                    holder.remainingTagsCount.setVisibility(View.VISIBLE);
                    // The count is formatted with the configuration's locale so its digits follow
                    // the device language.
                    holder.remainingTagsCount.setText(String.format(context.getResources().getConfiguration().locale, "+ %d", (currentTactic.getTags().size() - 7)));
                    showHideTagView(currentTactic, holder, 7);

                } else {
                    holder.remainingTagsCount.setVisibility(View.GONE);
                    showHideTagView(currentTactic, holder, currentTactic.getTags().size());

                }

            } else {
                if (currentTactic.getTags().size() > 5) {
                    holder.remainingTagsCount.setVisibility(View.VISIBLE);
                    holder.remainingTagsCount.setText(String.format(context.getResources().getConfiguration().locale, "+ %d", (currentTactic.getTags().size() - 5)));
                    showHideTagView(currentTactic, holder, 5);
                    holder.tagContainerSixth.setVisibility(View.GONE);
                    holder.tagContainerSeventh.setVisibility(View.GONE);
                } else {
                    holder.remainingTagsCount.setVisibility(View.GONE);
                    showHideTagView(currentTactic, holder, currentTactic.getTags().size());
                }
            }
        } else {
            holder.tacticTagsLinearLayout.setVisibility(View.GONE);
        }
        // A null title is replaced by empty text so a reused card does not keep the previous
        // tactic's title.
        if (currentTactic.getTacticTitle() != null) {
            holder.tacticTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentTactic.getTacticTitle()));

        } else {
            holder.tacticTitle.setText("");

        }
        // Cascaded tactics show their parent's name; otherwise the parent text is set to a
        // constant and its container hidden.
        if (currentTactic.isCascaded()) {
            holder.tacticParent.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentTactic.getCascadeTacticParentName()));
            holder.tacticParentContainer.setVisibility(View.VISIBLE);
        } else {
            holder.tacticParent.setText(ConstantsUtil.getInstance().Tactic);
            holder.tacticParentContainer.setVisibility(View.GONE);
        }

        // The description row hides when the description, after removeWhiteSpaces, is null or
        // empty.
        if (StringCustomFunctions.getInstance().removeWhiteSpaces(currentTactic.getTacticDescription()) == null || StringCustomFunctions.getInstance().removeWhiteSpaces(currentTactic.getTacticDescription()).isEmpty()) {
            holder.tacticDescription.setVisibility(View.GONE);

        } else {
            holder.tacticDescription.setVisibility(View.VISIBLE);
            holder.tacticDescription.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentTactic.getTacticDescription()));

        }

        if (currentTactic.getTargetValue() != null) {

            // The value is rebuilt from its plain string, which has no exponent, then formatted
            // and followed by a space and the unit when a unit is set.
            BigDecimal bigDecimal = new BigDecimal(currentTactic.getTargetValue().toPlainString());
            if (currentTactic.getUnit() != null)
                holder.tacticTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimal) + " " + currentTactic.getUnit());
            else
                holder.tacticTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimal));

            holder.target_row.setVisibility(View.VISIBLE);
        } else {
            holder.target_row.setVisibility(View.GONE);
            holder.tacticTargetValue.setText("");
        }

        // The actual value follows the same formatting as the target, and its image view is hidden
        // in both branches.
        if (currentTactic.getActualValue() != null) {
            BigDecimal bigDecimal = new BigDecimal(currentTactic.getActualValue().toPlainString());
            if (currentTactic.getUnit() != null)
                holder.tacticActualValue.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimal) + " " + currentTactic.getUnit());
            else
                holder.tacticActualValue.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimal));
            holder.tacticActualValueImageView.setVisibility(View.GONE);
            holder.actual_row.setVisibility(View.VISIBLE);
        } else {
            holder.actual_row.setVisibility(View.GONE);
            holder.tacticActualValueImageView.setVisibility(View.GONE);
        }

        if (currentTactic.getTacticDueDate() != null) {


            // The due date fills two texts from two different formats of the same date.
            holder.tacticDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(currentTactic.getTacticDueDate()));
            // A failure while formatting the second text is ignored, and that view keeps its
            // earlier text.
            try {

                String DueDate = FormatsUtil.getInstance().getTextViewFormatDateAsDMY().format(currentTactic.getTacticDueDate());
                holder.tacticDateMonthYear.setText(DueDate);
            } catch (Exception ex) {
            }
            holder.due_date_row.setVisibility(View.VISIBLE);

        } else {
            holder.tacticDateDay.setText("");
            holder.tacticDateMonthYear.setText("");
            holder.due_date_row.setVisibility(View.GONE);
        }

        // Status 1 shows the card fully opaque with the score row hidden, while the score text and
        // colour are still set.
        if (currentTactic.getTacticStatus() == 1) {
            holder.cardView.setAlpha(1f);
            holder.score_row.setVisibility(View.GONE);
            if (currentTactic.getTacticScore() != null) {
                // Scores 0 to 50 show red, 51 to 70 orange and 71 to 100 green, so 65 shows '65%'
                // in orange; a null score shows the New string in the primary colour.
                if (currentTactic.getTacticScore() >= 0 && currentTactic.getTacticScore() <= 50) {
                    holder.tacticScore.setText(String.format("%d%%", currentTactic.getTacticScore()));
                    holder.tacticScore.setTextColor(context.getResources().getColor(R.color.Red));

                } else if (currentTactic.getTacticScore() >= 51 && currentTactic.getTacticScore() <= 70) {
                    holder.tacticScore.setText(String.format("%d%%", currentTactic.getTacticScore()));
                    holder.tacticScore.setTextColor(context.getResources().getColor(R.color.Orange));

                } else if (currentTactic.getTacticScore() >= 71 && currentTactic.getTacticScore() <= 100) {
                    holder.tacticScore.setText(String.format("%d%%", currentTactic.getTacticScore()));
                    holder.tacticScore.setTextColor(context.getResources().getColor(R.color.Green));

                }
            } else {
                holder.tacticScore.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                holder.tacticScore.setTextColor(ContextCompat.getColor(context, com.valrelia.R.color.colorPrimary));
            }


        } else if (currentTactic.getTacticStatus() != 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);

            holder.tacticDateMonthYear.setVisibility(View.VISIBLE);
            holder.tacticScore.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Hides all seven slots, then shows one slot per tag for the first tagsSize tags and paints it
     * with that tag's colour.
     */
    private void showHideTagView(Tactic tactic, TacticsViewHolder holder, int tagsSize) {
        holder.tagContainerFirst.setVisibility(View.GONE);
        holder.tagContainerSecond.setVisibility(View.GONE);
        holder.tagContainerThird.setVisibility(View.GONE);
        holder.tagContainerFourth.setVisibility(View.GONE);
        holder.tagContainerFifth.setVisibility(View.GONE);
        holder.tagContainerSixth.setVisibility(View.GONE);
        holder.tagContainerSeventh.setVisibility(View.GONE);

        // The slots are fixed views, so only indexes 0 to 6 have a case; every caller passes 7, 5
        // or a tag count no larger than these.
        for (int i = 0; i < tagsSize; i++) {
            switch (i) {
                case 0:
                    holder.tagContainerFirst.setVisibility(View.VISIBLE);
                    // A colour that contains '#' is parsed as given, any other gets one prepended,
                    // so 'FF8800' becomes '#FF8800'.
                    if (tactic.getTags().get(i).getColor().contains("#")) {
                        ((GradientDrawable) holder.tagContainerFirst.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));
                    } else {
                        ((GradientDrawable) holder.tagContainerFirst.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));
                    }

                    break;
                case 1:
                    holder.tagContainerSecond.setVisibility(View.VISIBLE);
                    if (tactic.getTags().get(i).getColor().contains("#")) {
                        ((GradientDrawable) holder.tagContainerSecond.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));
                    } else {
                        ((GradientDrawable) holder.tagContainerSecond.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));
                    }

                    break;
                case 2:
                    holder.tagContainerThird.setVisibility(View.VISIBLE);
                    if (tactic.getTags().get(i).getColor().contains("#")) {
                        ((GradientDrawable) holder.tagContainerThird.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));
                    } else {
                        ((GradientDrawable) holder.tagContainerThird.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));
                    }

                    break;
                case 3:
                    holder.tagContainerFourth.setVisibility(View.VISIBLE);
                    if (tactic.getTags().get(i).getColor().contains("#")) {
                        ((GradientDrawable) holder.tagContainerFourth.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));
                    } else {
                        ((GradientDrawable) holder.tagContainerFourth.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));
                    }

                    break;
                case 4:
                    holder.tagContainerFifth.setVisibility(View.VISIBLE);
                    if (tactic.getTags().get(i).getColor().contains("#")) {
                        ((GradientDrawable) holder.tagContainerFifth.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));
                    } else {
                        ((GradientDrawable) holder.tagContainerFifth.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));
                    }

                    break;
                case 5:
                    // The sixth and seventh slots are used only when the tactic has no comments,
                    // matching the seven-dot limit in onBindViewHolder.
                    if (tactic.getCommentCount() == 0) {
                        holder.tagContainerSixth.setVisibility(View.VISIBLE);
                        if (tactic.getTags().get(i).getColor().contains("#")) {
                            ((GradientDrawable) holder.tagContainerSixth.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));
                        } else {
                            ((GradientDrawable) holder.tagContainerSixth.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));
                        }
                    } else {
                        holder.tagContainerSixth.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    if (tactic.getCommentCount() == 0) {
                        holder.tagContainerSeventh.setVisibility(View.VISIBLE);
                        if (tactic.getTags().get(i).getColor().contains("#")) {
                            ((GradientDrawable) holder.tagContainerSeventh.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));
                        } else {
                            ((GradientDrawable) holder.tagContainerSeventh.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));
                        }
                    } else {
                        holder.tagContainerSeventh.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }

    private Tactic getItem(int position) {
        return tactics.get(position);
    }

    @Override
    public int getItemCount() {
        // The count is the shown list's size, so it follows filter, clear and addAll.
        return tactics.size();
    }


    /**
     * Finds the card's views once per inflated row and acts as the row's click listener; as an
     * inner class it reads the adapter's tactics and fields directly.
     */
    public class TacticsViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {
        CardView cardView;
        CustomTextView tacticTitle,
                tacticTargetValue,
                tacticActualValue;
        TextView tacticScore;
        LinearLayout tacticAssignerLayout,
                target_row,
                actual_row,
                due_date_row,
                score_row;
        ImageView tacticActualValueImageView;
        CustomTextView tacticDescription;
        LinearLayout tacticParentContainer;
        ImageView tacticSigned;
        CustomTextView tacticParent;
        LinearLayout tacticTagsLinearLayout;
        CustomTextView remainingTagsCount;
        View tagContainerFirst,
                tagContainerSecond,
                tagContainerThird,
                tagContainerFourth,
                tagContainerFifth,
                tagContainerSixth,
                tagContainerSeventh,
                tagsContainerEmptyView;
        CustomTextView tacticDateDay,
                tacticDateMonthYear;


        /**
         * Every tag slot starts hidden. Binding hides every slot before turning on the ones in
         * use.
         */
        TacticsViewHolder(View rowView) {
            super(rowView);
            cardView = rowView.findViewById(R.id.card_view_tactics_all);
            tacticTitle = rowView.findViewById(R.id.tactic_title);
            tacticTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.BOLD));
            tacticTargetValue = rowView.findViewById(R.id.tactic_target_value);
            tacticTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            tacticActualValue = rowView.findViewById(R.id.tactic_actual_value);
            tacticActualValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            tacticScore = rowView.findViewById(R.id.tactic_score);
            tacticAssignerLayout = rowView.findViewById(R.id.linear_layout_assigner);
            target_row = rowView.findViewById(R.id.target_row);
            actual_row = rowView.findViewById(R.id.actual_row);
            due_date_row = rowView.findViewById(R.id.due_date_row);
            score_row = rowView.findViewById(R.id.score_row);
            tacticActualValueImageView = rowView.findViewById(R.id.tactic_actual_value_image_view);
            tacticDescription = rowView.findViewById(R.id.tactic_description);
            tacticDescription.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            tacticParentContainer = rowView.findViewById(R.id.indicator_parent_container);
            tacticSigned = rowView.findViewById(R.id.image_view_is_signed);
            tacticParent = rowView.findViewById(R.id.text_view_indicator_parent_name);
            tacticTagsLinearLayout = rowView.findViewById(R.id.linear_layout_tactic_tags);
            remainingTagsCount = rowView.findViewById(R.id.tactic_tags_remaining_count_text_view);
            remainingTagsCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            tagContainerFirst = rowView.findViewById(R.id.view_tag_container_1);
            tagContainerFirst.setVisibility(View.GONE);
            tagContainerSecond = rowView.findViewById(R.id.view_tag_container_2);
            tagContainerSecond.setVisibility(View.GONE);
            tagContainerThird = rowView.findViewById(R.id.view_tag_container_3);
            tagContainerThird.setVisibility(View.GONE);
            tagContainerFourth = rowView.findViewById(R.id.view_tag_container_4);
            tagContainerFourth.setVisibility(View.GONE);
            tagContainerFifth = rowView.findViewById(R.id.view_tag_container_5);
            tagContainerFifth.setVisibility(View.GONE);
            tagContainerSixth = rowView.findViewById(R.id.view_tag_container_6);
            tagContainerSixth.setVisibility(View.GONE);
            tagContainerSeventh = rowView.findViewById(R.id.view_tag_container_7);
            tagContainerSeventh.setVisibility(View.GONE);
            // Each background is mutated so this view owns its drawable state, and setting one
            // card's tag colour in showHideTagView does not change other views built from the same
            // drawable resource.
            for (View tagContainer : new View[]{tagContainerFirst, tagContainerSecond, tagContainerThird, tagContainerFourth, tagContainerFifth, tagContainerSixth, tagContainerSeventh})
                tagContainer.getBackground().mutate();
            tagsContainerEmptyView = rowView.findViewById(R.id.tags_empty_container);
            tagsContainerEmptyView.setVisibility(View.GONE);
            tacticDateDay = rowView.findViewById(R.id.tactic_date_day);
            tacticDateMonthYear = rowView.findViewById(R.id.tactic_date_month_year);

            // The whole row is clickable, handled by onClick below.
            rowView.setOnClickListener(this);
        }

        /**
         * Resets canReadTactic, then sets it when any allowed action matches; an empty action list
         * leaves it false.
         */
        private void checkAllowedAction(Tactic currentTactic) {
            canReadTactic = false;
            for (AllowedAction allowedAction : currentTactic.getAllowedActions()) {
                // action 99 grants read access to the tactic
                if (allowedAction.getActionID() == 99) {
                    canReadTactic = true;
                }
            }


        }

        @Override
        public void onClick(View view) {
            // A row without a layout position, such as one being removed, ignores the tap, and a
            // position outside the shown list also returns.
            if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Tactic tactic = null;
            try {
                tactic = tactics.get(getLayoutPosition());
            } catch (IndexOutOfBoundsException ex) {
                return;
            }

            checkAllowedAction(tactic);
            if (canReadTactic) {
                // When the search is open, the keyboard is closed, the bar tint reversed and the
                // query cleared with submit set, before navigation.
                if (parent.isOpenedAlready) {
                    KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
                    parent.reverseTintSystemBars();
                    parent.searchView.setQuery(null, true);
                    parent.searchView.clearFocus();
                }
                // The detail screen gets the tactic, its index and the whole current shown list,
                // plus the labels and header title.
                Bundle bundle = new Bundle();
                bundle.putParcelable("Tactic", tactic);
                bundle.putString("ItemType", "Tactic");
                bundle.putString("headerTitle", headerTitle);
                bundle.putInt("TacticPosition", tactics.indexOf(tactic));
                bundle.putParcelableArrayList("tacticsList", tactics);
                bundle.putString("tacticLabel", tacticLabel);
                bundle.putString("tacticsLabel", tacticsLabel);
                bundle.putString("indicatorLabel", indicatorLabel);
                // Only one owner is passed on: the beneficiary when its id is set, otherwise the
                // team when its id is set, otherwise neither.
                if (beneficiaryId != 0) {
                    bundle.putInt("beneficiaryId", beneficiaryId);
                    bundle.putString("beneficiaryName", beneficiaryName);
                } else if (teamId != 0) {

                    bundle.putInt("teamId", teamId);
                    bundle.putString("teamName", teamName);
                }

                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new TacticsDetailContainerFragment(), bundle, "TacticContainer");
            } else {
                ((HomeActivity) context).ActionNotAuthorizedDialog();
            }

        }
    }

    /**
     * Implemented by the owner to store a new order; previousTacticId and nextTacticId are -1 at
     * the ends of the list.
     */
    public interface ReOrderTacticCallback {
        void reOrderTactic(int currentTacticId, int previousTacticId, int nextTacticId);
    }

}
