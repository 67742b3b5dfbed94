/*
 * Shows a list of feature items (GOOB objects) in a RecyclerView, lets the user drag them into a
 * new order, and handles a tap on a row. Each drop reports the moved item and its new neighbours
 * to a ReOrderObjectiveCallback. A tap does one of three things, chosen by flags set beforehand:
 * it converts an expectation into a user story under the tapped feature, picks the feature as the
 * default for the key result screens, or loads that feature's user stories into the
 * AllUserStoriesFragment shown in the container. The adapter works directly on the list passed to
 * its constructor, so clear and addAll change the caller's list too.
 */
package adapters.customAdapters;

import activites.AddKeyResultFragment;
import activites.AllKeyResultsFragment;
import activites.AllObjectivesFragment;
import activites.AllTeamsFragment;
import activites.EditKeyResultFragment;
import activites.HomeActivity;
import activites.userStories.AllUserStoriesFragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.garnorix.engpro.R;

import eventbus.ConvertWishlistEvent;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pojo.AllowedAction;
import pojo.Expectation;
import pojo.GOOB;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.DimentionUtil;
import utils.DrawableUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * Row ids come from getGOOBId because stable ids are turned on, so each feature in the list needs
 * a distinct id for drag animations to line up.
 */
public class AllFeaturesAdapter extends RecyclerView.Adapter<AllFeaturesAdapter.GOOBViewHolder>implements DraggableItemAdapter<AllFeaturesAdapter.GOOBViewHolder> {
    boolean isDraggable;
    Bundle argsToBeSentToKeyResult;
    int beneficiaryId;
    public Context context = null;
    /**
     * The constructors store the caller's list here, not a copy; drag moves, clear and addAll all
     * change that same list.
     */
    ArrayList<GOOB> goobs = new ArrayList<>();
    ArrayList<GOOB> tempGoobs = new ArrayList<>();
    private Bundle argsRecevied;
    /**
     * When true, a row tap converts the expectation in argsRecevied instead of selecting or
     * browsing the feature.
     */
    boolean isExpectationConvert = false;
    /**
     * When true (and convert mode is off), a row tap loads the feature's user stories into the
     * open AllUserStoriesFragment; when false it picks the feature as the default.
     */
    boolean showRelatedUserStoreis = false;
    private FragmentManager fragmentManager;
    private boolean canReadObjective = false;
    private boolean isInherited = false;
    AllObjectivesFragment parent = null;
    int teamId;
    private GOOB headerGoob;
    private String expectationLabel;
    private String expectationsLabel;

    private ReOrderObjectiveCallback reOrderObjectiveCallback;

    public AllFeaturesAdapter(ArrayList<GOOB> goobs, Context context, int teamId) {
        setHasStableIds(true);
        this.goobs = goobs;
        this.context = context;
        this.teamId = teamId;
    }

    /**
     * Only this constructor sets the reorder callback that onMoveItem reports every drop to.
     */
    public AllFeaturesAdapter(ArrayList<GOOB> goobs, Context context, AllUserStoriesFragment callback,int teamId) {
        setHasStableIds(true);
        this.goobs = goobs;
        this.context = context;
        this.teamId = teamId;
        this.reOrderObjectiveCallback = callback;
    }

    public boolean isDraggable() {
        return isDraggable;
    }

    public void setDraggable(boolean draggable) {
        isDraggable = draggable;
    }

    public void showUserStoreis(boolean show) {
        showRelatedUserStoreis = show;
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public void setIsExpectationConvertSelection(boolean setIsExpectationConvertSelection) {
        isExpectationConvert = setIsExpectationConvertSelection;
    }


    public void setArgs(Bundle args) {
        argsRecevied = args;
    }


    @Override
    public long getItemId(int position) {
        return goobs.get(position).getGOOBId();
    }

    @Override
    public boolean onCheckCanStartDrag(GOOBViewHolder holder, int position, int x, int y) {
        // Default features and features with status 0 cannot be picked up; onCheckCanDrop applies
        // the same rule to the drop target.
        return !goobs.get(position).isDefault() && goobs.get(position).getGOOBStatus() != 0;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(GOOBViewHolder holder, int position) {
        // Returning null sets no range here, so where an item may go is limited only by
        // onCheckCanStartDrag and onCheckCanDrop.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // The backing list is reordered first, so the neighbour lookups below read the new order,
        // not the old one.
        GOOB goob = this.goobs.remove(fromPosition);
        this.goobs.add(toPosition, goob);
        int afterObjectId = -1; // default will be -1
        int beforeObjectId = -1; // default will be -1
        int posToGet;
        // For a drop below the top, the item just above becomes the previous neighbour. A default
        // item there becomes index -1, and the exception from get(-1) turns that into -1.
        if (toPosition > 0) {
            // a default item before the drop position counts as no previous item
            posToGet = !goobs.get(toPosition - 1).isDefault() ? toPosition - 1 : -1;

            try {
                afterObjectId = this.goobs.get(posToGet).getGOOBId();
            } catch (Exception e) {
                afterObjectId = -1;
            }

        } else {
            try {
                // At position 0 there is nothing above, so get(-1) throws and the previous id
                // stays -1.
                afterObjectId = this.goobs.get(toPosition - 1).getGOOBId();
            } catch (Exception e) {
                afterObjectId = -1;
            }

        } // else case for dropping at first position!
        try {
            // The next neighbour is the item just below. Dropping at the end goes past the list,
            // and the caught exception gives -1. Example: [A,B,C,D] moved from 0 to 2 becomes
            // [B,C,A,D], and the callback gets (A, C, D).
            beforeObjectId = this.goobs.get(toPosition + 1).getGOOBId();
        } catch (Exception e) {
            beforeObjectId = -1;
        }
        reOrderObjectiveCallback.reOrderObjective(goob.getGOOBId(), afterObjectId, beforeObjectId);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return !goobs.get(dropPosition).isDefault() && goobs.get(dropPosition).getGOOBStatus() != 0;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Rebinding every row at the start and end of a drag makes sure every row is redrawn in
        // its current state.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    private void showSingedAlert() {
        AlertDialogUtil.getInstance().showMessage(context, "Signed Feature", "You can't create user story under signed feature!", null, null, context.getString(R.string.ok), null);
    }

    private void showConvertConfirmation(int expectationId, int featureId) {
        // The expectation labels are read from the arguments only while still unset, so the first
        // values found are kept for later calls.
        if (argsRecevied != null) {
            if (expectationLabel == null) {
                expectationLabel = argsRecevied.getString("expectationLabel");
            }
            if (expectationsLabel == null) {
                expectationsLabel = argsRecevied.getString("expectationsLabel");
            }
        }

        if (context != null) {
            covertWishlistToUserStory(expectationId, featureId);
        }
    }


    private void covertWishlistToUserStory(int expectationId, int featureId) {
        ((HomeActivity) context).showDialog();
        // The access token comes from the HomeActivity launch intent extras, so the context must
        // be a HomeActivity started with those extras.
        RestClient.getClient().ConvertToUserStory(((HomeActivity) context).getIntent().getExtras().getString("accessToken"), expectationId, featureId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ((HomeActivity) context).hideDialog();
                // The team is marked modified and the event is posted only when the server
                // reports success.
                if (response.isSuccessful()) {
                // The expectation's position in its own list comes from "ExpectationPosition" in
                // argsRecevied. It goes out in a sticky event, so a subscriber that registers
                // later still gets it.
                AllTeamsFragment.isTeamModified = true;
                ConvertWishlistEvent convertWishlistEvent = new ConvertWishlistEvent();
                convertWishlistEvent.setItemPosition(argsRecevied.getInt("ExpectationPosition"));
                EventBus.getDefault().postSticky(convertWishlistEvent);
                }

                // The back stack is popped whether or not the server reports success. The success
                // check above only decides whether the team is marked modified and the event is
                // posted.
                if (response.isSuccessful())
                    ((HomeActivity) context).getSupportFragmentManager().popBackStack();
                else {

                    ((HomeActivity) context).getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
                ((HomeActivity) context).getSupportFragmentManager().popBackStack();
            }
        });
    }

    public void clear() {
        // The null check keeps clear from throwing, but the adapter is still told to refresh
        // afterwards.
        if(goobs != null)
            goobs.clear();
        notifyDataSetChanged();

    }

    public void addAll(ArrayList<GOOB> list) {
        goobs.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    @Override
    public GOOBViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_move_userstory_row, parent, false);
        return new GOOBViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GOOBViewHolder holder, final int position) {
        GOOB goob = getItem(position);
        if (holder != null) {
            // Whitespace is removed from the name before display. A null name shows as empty text,
            // so a reused holder does not keep the previous row's name.
            if (goob.getGOOBName() != null)
                holder.goobName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(goob.getGOOBName()));
            else
                holder.goobName.setText("");
            String color = goob.getGoobColor();
            // The round icon background is tinted with the feature's own color string.
            holder.stageIconBackground.setBackground(DrawableUtil.generateDrawable(1, color, 100));

            if (goob.getGoobIcon() != null) {
                int id = DrawableUtil.getDrawableByName(goob.getGoobIcon());
                holder.stageIcon.setImageResource(id);
                holder.stageIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

                // A "card" icon with a value keeps its natural size; any other icon is forced to
                // 16dp square. The cast works only if the icon's parent is a FrameLayout.
                if (goob.getGoobValue() != null && goob.getGoobIcon().contains("card")) {
                    ViewGroup.LayoutParams layoutParams = holder.stageIcon.getLayoutParams();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.stageIcon.setLayoutParams(params);
                } else {
                    holder.stageIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

                    ViewGroup.LayoutParams layoutParams = holder.stageIcon.getLayoutParams();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                    params.width = DimentionUtil.pxFromDp(16);
                    params.height = DimentionUtil.pxFromDp(16);
                    holder.stageIcon.setLayoutParams(params);
                }
            }



            holder.keyResultCount.setText(String.valueOf(goob.getKeyResultCount()));

            goob.getGOOBStatus();
        }
    }

    private void showHideTagView(GOOB goob, GOOBViewHolder holder, int count) {
        // Tags are handled from the last index down to 0, and only indices 0 to 2 have a
        // container. With five tags, indices 4 and 3 match no case and only three outlines are
        // shown.
        for (int i = count - 1; i >= 0; i--) {
            switch (i) {
                case 0:
                    LayerDrawable bgDrawableFirst = (LayerDrawable) holder.tagContainerFirst.getBackground();
                    // Get the shape drawable that will change its color on basis of
                    //  selected value
                    GradientDrawable shapeDrawableFirst = (GradientDrawable) bgDrawableFirst.findDrawableByLayerId(R.id.stroke);
                    holder.tagContainerFirst.setVisibility(View.VISIBLE);
                    // The tag's color has "#" put in front before parsing, so it must be a hex
                    // color without the hash. The outline is 1sdp wide.
                    shapeDrawableFirst.setStroke((int) holder.tagContainerFirst.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), Color.parseColor("#" + goob.getTags().get(i).getColor()));
                    break;

                case 1:
                    LayerDrawable bgDrawableSecond = (LayerDrawable) holder.tagContainerSecond.getBackground();
                    // Get the shape drawable that will change its color on basis of
                    //  selected value
                    GradientDrawable shapeDrawableSecond = (GradientDrawable) bgDrawableSecond.findDrawableByLayerId(R.id.stroke);
                    holder.tagContainerSecond.setVisibility(View.VISIBLE);
                    shapeDrawableSecond.setStroke((int) holder.tagContainerSecond.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), Color.parseColor("#" + goob.getTags().get(i).getColor()));
                    break;


                case 2:
                    LayerDrawable bgDrawableThird = (LayerDrawable) holder.tagContainerThird.getBackground();
                    // Get the shape drawable that will change its color on basis of
                    //  selected value

                    GradientDrawable shapeDrawableThird = (GradientDrawable) bgDrawableThird.findDrawableByLayerId(R.id.stroke);
                    holder.tagContainerThird.setVisibility(View.VISIBLE);
                    shapeDrawableThird.setStroke((int) holder.tagContainerThird.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), Color.parseColor("#" + goob.getTags().get(i).getColor()));

                    break;
            }
        }


    }


    private GOOB getItem(int position) {
        return goobs.get(position);
    }

    private void openKeyResultFragment(GOOB goob) {
        // When offline, a dialog is shown and no screen change happens.
        if (!NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity) context).NetworkUnavailableDialog();
        } else {

            argsToBeSentToKeyResult = new Bundle();
            argsToBeSentToKeyResult.putParcelable("Objective", goob);
            // A beneficiary id takes priority over the team id; only one of the two goes into the
            // bundle, and neither does when both are zero.
            if (beneficiaryId != 0) {
                argsToBeSentToKeyResult.putInt("beneficaryId", beneficiaryId);
            } else if (teamId != 0) {
                argsToBeSentToKeyResult.putInt("teamId", teamId);
            }
            // "User" is always -1 in the arguments sent to the key results screen.
            argsToBeSentToKeyResult.putInt("User", -1);

            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllKeyResultsFragment(), argsToBeSentToKeyResult);
        }
    }

    @Override
    public int getItemCount() {
        return goobs.size();
    }

    /**
     * The previous and next ids are -1 when there is no usable neighbour on that side, as
     * onMoveItem works out.
     */
    public interface ReOrderObjectiveCallback{
        public void reOrderObjective(int objectiveId,int prevObjectiveId,int nextObjectiveId);
    }


    public class GOOBViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {

        CustomTextView goobName;
        CustomTextView keyResultCount;
        ImageView stageIcon;
        View stageIconBackground;
        View tagContainerFirst, tagContainerSecond, tagContainerThird, tagContainerFourth, tagContainerFifth, tagContainerSixth, tagContainerSeventh;

        GOOBViewHolder(View itemView) {
            super(itemView);
            keyResultCount = (CustomTextView) itemView.findViewById(R.id.tv_keyresult_count);
            goobName = (CustomTextView) itemView.findViewById(R.id.select_objective_text_view);
            goobName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            stageIcon = (ImageView) itemView.findViewById(R.id.iv_stage_icon);
            stageIconBackground = itemView.findViewById(R.id.view_stage_icon_background);
            // The whole row is clickable; onClick works out which list item was tapped.
            itemView.setOnClickListener(this);

        }

        private void checkAllowedAction(GOOB goob) {
            // Any allowed action with id 99 turns on the adapter-wide read flag. This method never
            // turns it back off.
            for (AllowedAction action : goob.getAllowedActions()) {
                if (action.getActionID() == 99) {
                    canReadObjective = true;
                }
            }

        }


        @Override
        public void onClick(View v) {
            // A holder that is being removed or not yet laid out has no position, so the tap is
            // ignored.
            if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            GOOB goob;
            // The list may have shrunk since layout (clear, or a reload), so an out-of-range
            // position ends the tap quietly.
            try {
                goob = goobs.get(getLayoutPosition());
            } catch (IndexOutOfBoundsException exp) {
                return;
            }
            if (isExpectationConvert) {
                // Convert mode needs argsRecevied to hold a parcelable "Expectation"; its id and
                // the tapped feature's id are sent to the server.
                Expectation expectation = argsRecevied.getParcelable("Expectation");
                showConvertConfirmation(expectation.getExpectationId(), goob.getGOOBId());
                return;
            } else if (!showRelatedUserStoreis) {
                // Signed features cannot be chosen as the parent of a new user story; an alert is
                // shown instead.
                if (goob.getIsSigned()) {
                    showSingedAlert();
                    return;
                }
                // The choice is handed back through static fields on both key result fragments.
                // Going back then returns to whichever of them opened this list.
                AddKeyResultFragment.defaultGoob = goob;
                EditKeyResultFragment.defaultGoob = goob;
                ((HomeActivity) context).onBackPressed();
            } else {
                // Show the user stories of the selected feature
                if (fragmentManager != null) {
                    // Only the fragment currently in the main container is updated, and only if it
                    // is an AllUserStoriesFragment; otherwise the tap does nothing.
                    Fragment fragment = fragmentManager.findFragmentById(R.id.frameLayoutFragmentContainer);
                    if (fragment instanceof AllUserStoriesFragment) {
                        //Perform operation here to update the user stories
                        AllUserStoriesFragment allUserStoriesFragment = (AllUserStoriesFragment) fragment;

                        // These fields change the open fragment in place so it shows the tapped
                        // feature's stories, using the row position as its entity index.
                        allUserStoriesFragment.isItemKeyResultShow = true;
                        allUserStoriesFragment.entityId = goob.getGOOBId();
                        AllUserStoriesFragment.entityType = "Objective";
                        Bundle myArgs = allUserStoriesFragment.getArguments();
                        myArgs.putString("sub_headerTitle", goob.getGOOBName());

                        allUserStoriesFragment.entityIndex = getLayoutPosition();
                        myArgs.putString("EntityType", "Objective");
                        allUserStoriesFragment.header_title.setText(goob.getGOOBName());
                        allUserStoriesFragment.goob = goob;


                        // This local list hides the adapter's list and holds only the tapped
                        // feature, so the user stories fragment ends up with just that one entry
                        // before its fetch starts.
                        ArrayList<GOOB> goobs = new ArrayList<>();
                        goobs.add(goob);
                        allUserStoriesFragment.goobs = goobs;
                        allUserStoriesFragment.getAllKeyResultsByGoobWebApi(goob, 0, 0);
                    }
                }
            }


        }
    }

}
