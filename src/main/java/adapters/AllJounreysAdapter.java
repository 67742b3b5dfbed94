/*
 * Shows journeys in a RecyclerView, each row with its name, description, two counts and up to
 * three tag colour circles. A tap takes one of three paths, chosen by flags set after
 * construction: open a JourneyDetailsFragment in the shared container, offer a details/unassign
 * dialog, or reload an AllUserStoriesFragment already on screen with that journey's key results.
 * The Bundle passed in is shared and rewritten on each tap, then handed to the new details
 * fragment. Unassigning calls the REST client, and on success removes the journey, redraws the
 * list and notifies the reload listener.
 */
package adapters;

import activites.HomeActivity;
import activites.journey.AssignedJourneysFragment;
import activites.journey.JourneyDetailsFragment;
import activites.userStories.AllUserStoriesFragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import interfaces.ReloadData;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.Journey;
import pojo.Tag;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.DimentionUtil;
import utils.Global;

public class AllJounreysAdapter extends RecyclerView.Adapter<AllJounreysAdapter.JourneyViewHolder> {
    private FragmentManager fragmentManager;
    private Activity activity;
    public Context context = null;
    /**
     * The constructor stores the caller's list reference here, so clear and addAll change that
     * same list object.
     */
    public ArrayList<Journey> journeys = new ArrayList<>();
    /**
     * When true, a tap reloads the visible AllUserStoriesFragment instead of navigating. It is set
     * through showKeyResults.
     */
    boolean showRelatedKeyResults;
    /**
     * Zero means unset. The unassign action runs only for ids that are nonzero, and runs once for
     * each id if both are set.
     */
    private int expectationId;
    private int keyResultId;
    private boolean isKeyResultOrExpectation = false;
    AssignedJourneysFragment assignedJourneysFragment = null;
    /**
     * One Bundle is shared by every row. Each tap writes the tapped journey under "JourneyObj" and
     * passes this same object as the new fragment's arguments.
     */
    Bundle args;
    ReloadData reloadDataListener;

    public AllJounreysAdapter(ArrayList<Journey> journeys, Bundle args, FragmentManager fragmentManager, Context context) {
        this.journeys = journeys;
        this.context = context;
        this.args = args;
        this.fragmentManager = fragmentManager;
    }
    /**
     * Only this constructor sets activity, which generalUnAssign needs for the progress dialog and
     * the access token. Adapters built with the four-argument form leave it null.
     */
    public AllJounreysAdapter(ArrayList<Journey> journeys, Bundle args, FragmentManager fragmentManager, Context context,Activity activity) {
        this.journeys = journeys;
        this.context = context;
        this.args = args;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }
    public void showKeyResults(boolean showRelatedKeyResults){
        this.showRelatedKeyResults = showRelatedKeyResults;
    }

    /**
     * When true, a normal tap shows the details/unassign dialog instead of opening the details
     * directly.
     */
    public void setIsKeyResultOrExpectation(boolean isKeyResultOrExpectation){
        this.isKeyResultOrExpectation = isKeyResultOrExpectation;
    }
    public void setReloadListener(ReloadData reloadDataListener){
        this.reloadDataListener = reloadDataListener;
    }
    public void setExpectationId(int expectationID){
        this.expectationId = expectationID;
    }
    public void setKeyResultId(int keyResultId){
        this.keyResultId = keyResultId;
    }

    /**
     * Puts the journey in the shared Bundle and replaces the frameLayoutFragmentContainer content
     * with a details fragment. The step is added to the back stack, so Back returns to this list.
     * It is reached from the dialog's first item.
     */
    private void showJourneyDetailsDetails(int postion) {
        args.putParcelable("JourneyObj", journeys.get(postion));
        JourneyDetailsFragment journeyDetailsFragment = new JourneyDetailsFragment();
        journeyDetailsFragment.setArguments(args);

        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.frameLayoutFragmentContainer, journeyDetailsFragment, "JourneyDetails")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Both methods change the held list and redraw every row. addAll appends, so call clear first
     * to replace the contents.
     */
    public void clear() {
        journeys.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Journey> journeys) {
        this.journeys.addAll(journeys);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(JourneyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public JourneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView can add the row itself, using the parent's
        // layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_journey_sigle_row, parent, false);
        return new JourneyViewHolder(itemView);
    }

    private int getImageIdByName(String imageNameInDrawable) {
        return context.getResources().getIdentifier(imageNameInDrawable, "drawable", context.getPackageName());
    }

    @Override
    public void onBindViewHolder(JourneyViewHolder journeyViewHolder, int i) {
        journeyViewHolder.journeyTitle.setText(journeys.get(i).getName());
        journeyViewHolder.journeyDesc.setText(journeys.get(i).getDescription());
        journeyViewHolder.journeyExpectationCount.setText(String.valueOf(journeys.get(i).getExpectationCount()));
        journeyViewHolder.journeyUserStoryCount.setText(String.valueOf(journeys.get(i).getKeyResultCount()));
        // Rows are recycled, so the previous journey's tag views must be dropped before new ones
        // are added.
        journeyViewHolder.tagsLayout.removeAllViews();
        if (journeys.get(i).getTags().size() > 0) {
            ArrayList<Tag> listTags = journeys.get(i).getTags();
            // Caps the circles at three. Five tags draw 3 circles plus the more icon; two tags
            // draw 2 circles and no icon.
            if (listTags.size() >= 3) {
                generateTags(journeyViewHolder.tagsLayout, listTags, 3);
            } else {
                generateTags(journeyViewHolder.tagsLayout, listTags, listTags.size());
            }
        }
    }

    /**
     * Adds 20dp circles, each 7dp after the one before, with a 1dp outline in the tag's colour.
     * The stored colour has no leading hash, so "FF0000" becomes "#FF0000", and a string
     * Color.parseColor cannot read throws. The more icon depends on the full list size, not on
     * size.
     */
    private void generateTags(LinearLayout tagsLayout, ArrayList<Tag> listTags, int size) {
        if (size > 0) {
            for (int index = 0; index < size; index++) {
                View view = new View(Global.getContext());
                LinearLayout.LayoutParams viewLayoutParam = new LinearLayout.LayoutParams(DimentionUtil.pxFromDp(20f), DimentionUtil.pxFromDp(20f));
                viewLayoutParam.setMargins(DimentionUtil.pxFromDp(7f), 0, 0, 0);
                view.setLayoutParams(viewLayoutParam);
                view.setBackgroundDrawable(ContextCompat.getDrawable(Global.getContext(), R.drawable.general_circle));
                GradientDrawable shape = (GradientDrawable) view.getBackground();
                shape.setStroke(DimentionUtil.pxFromDp(1f), Color.parseColor("#" + listTags.get(index).getColor()));
                tagsLayout.addView(view);
            }
            if (listTags.size() > 3) {
                LinearLayout.LayoutParams viewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewLayoutParam.setMargins(DimentionUtil.pxFromDp(10f), 0, DimentionUtil.pxFromDp(10f), 0);
                ImageView moreImage = new ImageView(Global.getContext());
                moreImage.setLayoutParams(viewLayoutParam);
                moreImage.setImageResource(R.drawable.ic_tag_more);
                // The icon is tinted with colorPrimary using SRC_IN, so only its shape is kept.
                moreImage.setColorFilter(ContextCompat.getColor(context, com.valrelia.R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                tagsLayout.addView(moreImage);
            }
        }
    }

    @Override
    public int getItemCount() {

        // Returns zero if the constructor was given a null list.
        if (journeys != null) {
            return journeys.size();
        }
        return 0;
    }

    public class JourneyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView journeyTitle;
        CustomTextView journeyDesc;
        CustomTextView journeyExpectationCount;
        CustomTextView journeyUserStoryCount;
        LinearLayout tagsLayout;

        JourneyViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, and this holder handles the tap.
            itemView.setOnClickListener(this);
            journeyTitle = itemView.findViewById(R.id.tv_journy_title);
            journeyDesc = itemView.findViewById(R.id.tv_journy_desc);
            journeyExpectationCount = itemView.findViewById(R.id.journy_expectation_count);
            journeyUserStoryCount = itemView.findViewById(R.id.journey_userstory_count);
            tagsLayout = itemView.findViewById(R.id.linear_layout_tags);
        }

        @Override
        public void onClick(View view) {
            if (!showRelatedKeyResults) {
                args.putParcelable("JourneyObj", journeys.get(getAdapterPosition()));
                JourneyDetailsFragment journeyDetailsFragment = new JourneyDetailsFragment();
                journeyDetailsFragment.setArguments(args);
                // Chooses between going straight to the details fragment and showing the
                // details/unassign dialog.
                if (!isKeyResultOrExpectation) {
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                            .replace(R.id.frameLayoutFragmentContainer, journeyDetailsFragment, "JourneyDetails")
                            .addToBackStack(null)
                            .commit();
                } else {
                    showJourneyDetails(getAdapterPosition());
                }
            } else {
                // Key result mode changes the fragment already in the container instead of pushing
                // a new one. It marks the fragment as showing key results, sets its entity id,
                // fetches this journey's key results starting from 0, and puts the journey's name
                // into its arguments and header. Nothing happens if another fragment type is on
                // screen.
                if (fragmentManager != null) {
                    Fragment fragment = fragmentManager.findFragmentById(R.id.frameLayoutFragmentContainer);
                    if (fragment instanceof AllUserStoriesFragment) {
                        AllUserStoriesFragment allUserStoriesFragment = (AllUserStoriesFragment) fragment;
                        allUserStoriesFragment.isItemKeyResultShow = true;
                        allUserStoriesFragment.entityId = journeys.get(getAdapterPosition()).getJourneyID();
                        allUserStoriesFragment.getAllKeyResultsByJourneyWebApi(journeys.get(getAdapterPosition()).getJourneyID(), 0);
                        allUserStoriesFragment.getArguments().putString("sub_headerTitle", journeys.get(getAdapterPosition()).getName());
                        allUserStoriesFragment.getArguments().putString("EntityType", "Journeys");
                        allUserStoriesFragment.header_title.setText(journeys.get(getAdapterPosition()).getName());
                        allUserStoriesFragment.journey = journeys.get(getAdapterPosition());
                    }
                }
            }
        }

        /**
         * Builds a dialog with one or two items. Item 0 is the "journeyLable" string followed by
         * the detail string. Item 1, unassign, is added only when the Bundle grants
         * KEY_CAN_ASSIGN_JOURNEY.
         */
        private void showJourneyDetails(int position) {
            String journeyDetail = "";
            // Keeps the AssignedJourneysFragment found by tag, if any, so it can be told to reload
            // after an unassign is sent.
            Fragment fragment = fragmentManager.findFragmentByTag("AssignedJourneys");
            if (fragment != null && fragment instanceof AssignedJourneysFragment) {
                assignedJourneysFragment = ((AssignedJourneysFragment) fragment);
            }
            if (args != null) {
                journeyDetail = args.getString("journeyLable") + " " + context.getString(R.string.detail);
            }
            CharSequence[] profileUploadOptions;
            if (args.getBoolean(ConstantsUtil.getInstance().KEY_CAN_ASSIGN_JOURNEY)) {
                profileUploadOptions = new CharSequence[2];
                profileUploadOptions[0] = journeyDetail;
                profileUploadOptions[1] = context.getString(R.string.unassign);

            } else {
                profileUploadOptions = new CharSequence[1];
                profileUploadOptions[0] = journeyDetail;
            }
            AlertDialog.Builder katexDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            katexDialog.setItems(profileUploadOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        showJourneyDetailsDetails(position);
                    } else if (args.getBoolean(ConstantsUtil.getInstance().KEY_CAN_ASSIGN_JOURNEY)) {
                        // Unassigns from the key result and from the expectation independently.
                        // AssignedJourneysFragment is asked to reload right after each request is
                        // sent, before its response arrives.
                        if (keyResultId != 0) {
                            generalUnAssign(journeys.get(position).getJourneyID(),
                                    11, keyResultId, 5, position);
                            if (assignedJourneysFragment != null)
                                assignedJourneysFragment.requireReload();
                        }
                        if (expectationId != 0) {
                            generalUnAssign(journeys.get(position).getJourneyID(),
                                    11, expectationId, 0, position);
                            if (assignedJourneysFragment != null)
                                assignedJourneysFragment.requireReload();
                        }

                    } else ((HomeActivity) context).ActionNotAuthorizedDialog();
                }
            });
            katexDialog.show();
        }
    }

    /**
     * Shows the progress dialog, reads accessToken from the activity's intent extras and enqueues
     * the assignment call, passing the fixed codes through unchanged. The callback hides the
     * dialog on both response and failure.
     */
    private void generalUnAssign(int journeyId, int assignmentType, int itemId, int itemType, final int index) {
        ((HomeActivity) activity).showDialog();
        // The journey is captured before the request, so the success branch removes that object,
        // not whatever sits at index when the response arrives.
        final Journey journey = journeys.get(index);
        String accessToken = activity.getIntent().getExtras().getString("accessToken");
        RestClient.getClient().generalAssignment(accessToken, journeyId, assignmentType, itemId, itemType, 2).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ((HomeActivity) activity).hideDialog();
                // On success with a body, the journey that was at the index when the dialog was
                // opened is removed. A non-success response shows the not-authorized dialog, and a
                // network failure only hides the progress dialog, leaving the list unchanged.
                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        journeys.remove(journey);

                        notifyDataSetChanged();
                        // The listener is called only after a successful unassign whose response
                        // has a body.
                        if (reloadDataListener != null) {
                            reloadDataListener.requireReload();
                        }
                    }

                } else {
                    ((HomeActivity) context).ActionNotAuthorizedDialog();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) activity).hideDialog();

            }
        });
    }
}
