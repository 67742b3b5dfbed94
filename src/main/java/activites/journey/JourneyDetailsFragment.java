/*
 * Shows one journey's details screen (name, parent persona, description, tag strip, expectation
 * and user-story counts, comments) and routes taps to the tags, assignment, edit and delete
 * screens, all hosted by HomeActivity. onCreateView reads the journey and labels from the
 * arguments, turns the journey's allowed actions into permission flags, fills the views from that
 * data, then asks the server for a fresh copy. The fresh copy replaces the journey field and
 * updates the counts, parent title and tags. The flags are set before the toolbar is built and
 * decide whether the overflow button shows and which popup items appear. Delete asks for
 * confirmation first and closes the screen only on HTTP 200.
 */
package activites.journey;

import activites.AllCommentsFragment;
import activites.AllTagsFragment;
import activites.HomeActivity;
import activites.comments.AddCommentFooterFragment;
import activites.userStories.AllUserStoriesFragment;

import adapters.ItemDetailsTagsAdapter;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.Journey;
import pojo.Persona;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableTextView;
import uicomponents.RecyclerItemClickListener;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.StringCustomFunctions;

/**
 * Acts as the expand/collapse listener for the description and as the tag adapter's callback for
 * the edge gradients.
 */
public class JourneyDetailsFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener, ItemDetailsTagsAdapter.ShowHideGradient {
    /**
     * Starts as the journey passed in the arguments and is replaced by the server's copy in
     * getJourneyDetails, so later edit, delete and tag actions use whichever copy is current.
     */
    public Journey journey;
    private Persona persona;
    private CustomTextView journeyNameTextView, NoTagsTextView, journeyParentTextView, expectationLableTv, expectationValue, userstoryLableTv, userstoryValue;
    RecyclerView journeyTagsRecyclerView;
    private View rightGradientView, leftGradientView;
    private String journeyLable, userStoriesLable, expectationsLable;
    private int teamId;
    /**
     * The same argument bundle is changed in place (id, permission flags, journey) and handed on
     * to the screens opened from here.
     */
    private Bundle recivedBundle;
    private ExpandableTextView expandableTextView;
    private LinearLayout journeyTags, userstoryLayout, expectationLayout, gradientLayoutContainer;

    /**
     * Only set to true by checkAllowedActions and never reset, so each stays false unless a
     * matching action id is present.
     */
    private boolean canEdit, canDelete, canBindChildExpectation, canBindChildKeyResult;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pan mode keeps the focused input, such as the comment footer, visible without resizing
        // the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        recivedBundle = getArguments();

        if (recivedBundle != null) {
            persona = (Persona) recivedBundle.getParcelable("PersonaObj");
            journey = (Journey) recivedBundle.getParcelable("JourneyObj");
            journeyLable = recivedBundle.getString("journeyLable");
            userStoriesLable = recivedBundle.getString("keyResultsLabel");
            expectationsLable = recivedBundle.getString("expectationsLabel");

            // Must run before AddToolBar below, which reads canEdit and canDelete to decide
            // whether the overflow button is shown.
            checkAllowedActions(journey.getAllowedActions());
        }
        View rootView = inflater.inflate(R.layout.fragment_journey_details, container, false);
        expandableTextView = rootView.findViewById(R.id.expand_text_view_journey_desc);
        journeyNameTextView = rootView.findViewById(R.id.tv_journey_title);
        journeyParentTextView = rootView.findViewById(R.id.tv_journey_parent);
        expectationValue = rootView.findViewById(R.id.tv_expectations_value);
        expectationLableTv = rootView.findViewById(R.id.expectation_lable);
        userstoryValue = rootView.findViewById(R.id.tv_user_story_value);
        userstoryLableTv = rootView.findViewById(R.id.user_story_lable);
        journeyTags = rootView.findViewById(R.id.linear_layout_tags_journey);
        userstoryLayout = rootView.findViewById(R.id.linear_layout_user_story_holder);
        expectationLayout = rootView.findViewById(R.id.linear_layout_expectations);
        gradientLayoutContainer = rootView.findViewById(R.id.gradient_container_linear_layout);


        // The labels come from the arguments, so a missing key leaves these views with null text.
        expectationLableTv.setText(expectationsLable);
        userstoryLableTv.setText(userStoriesLable);

        if (journey != null) {
            journeyNameTextView.setText(journey.getName());
            // A persona passed in the arguments takes priority over the journey's own persona
            // title; the server refresh later overwrites this with the journey's persona title.
            if (persona != null) {
                journeyParentTextView.setText(persona.getTitle());
            } else {
                journeyParentTextView.setText(journey.getPersonaTitle());
            }

            userstoryValue.setText(String.valueOf(journey.getKeyResultCount()));
            expectationValue.setText(String.valueOf(journey.getExpectationCount()));
        }
        leftGradientView = rootView.findViewById(R.id.gradient_drawable_Start);
        rightGradientView = rootView.findViewById(R.id.gradient_drawable_End);
        journeyTagsRecyclerView = (RecyclerView) rootView.findViewById(R.id.journey_tags_recycler_view);

        // Reverse layout places item 0 at the end side of the horizontal strip, so
        // scrollToPosition(0) in setJourneyTags brings that end into view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(journeyTagsRecyclerView.getContext(), RecyclerView.HORIZONTAL, true);

        journeyTagsRecyclerView.setLayoutManager(linearLayoutManager);

        journeyTagsRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("HEEEEEEEEEEEEEE");
            }
        });

        // A tap on any tag opens the full tags screen; the tapped position is not used.
        journeyTagsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(journeyTagsRecyclerView.getContext(), journeyTagsRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                OpenTagsFragment();

            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));


        // The request is asynchronous; its callback calls setJourneyTags, which uses
        // NoTagsTextView, bound just below.
        getJourneyDetails();

        NoTagsTextView = rootView.findViewById(R.id.no_tags_journey_detail_text_view);
        NoTagsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenTagsFragment();
            }
        });

        expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(journey.getDescription()));
        expandableTextView.setOnExpandStateChangeListener(this);
        AddToolBar();

        journeyTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenTagsFragment();
            }
        });

        // Fills the tag strip from the passed journey right away; the server response fills it
        // again with the refreshed tags.
        setJourneyTags(journey);

        // When this screen was opened from user story details, the user story row gets no click
        // listener.
        if (!recivedBundle.getBoolean("isFromUserStoryDetails")) {
            userstoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle userStoryBundle = new Bundle();
                    // Writes the id and assign permission into the shared argument bundle, which
                    // is then passed whole to the assigned user stories screen.
                    recivedBundle.putInt("id", journey.getJourneyID());
                    recivedBundle.putBoolean(ConstantsUtil.getInstance().KEY_CAN_ASSIGN_USER_STORY, canBindChildKeyResult);
                    if (isAdded())
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AssignedJourneyUserStoriesFragment(), recivedBundle);
                }
            });
        }

        expectationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the user story row: the shared bundle gets the id and the
                // expectation-assign flag before it is forwarded.
                recivedBundle.putInt("id", journey.getJourneyID());
                recivedBundle.putBoolean(ConstantsUtil.getInstance().KEY_CAN_ASSIGN_EXPECTATION, canBindChildExpectation);
                if (isAdded())
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AssignedJourneyExpectationFragment(), recivedBundle);
            }
        });

        // The comment footer and the comment list are nested child fragments inside this
        // fragment's layout.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_add_comment_container, new AddCommentFooterFragment()).commit();

        AllCommentsFragment allCommentsFragment = new AllCommentsFragment();
        Bundle commentBundle = new Bundle();
        // The comment list receives the journey from the arguments under "Object", not the later
        // server copy.
        commentBundle.putParcelable("Object", journey);
        allCommentsFragment.setArguments(commentBundle);
        getChildFragmentManager().beginTransaction().replace(R.id.frameLayoutCommentListContainer, allCommentsFragment).commit();

        return rootView;
    }

    // Check Allowed Actions
    // Action ids: 3 delete, 2 edit, 5 assign expectations, 4 assign user stories

    public void checkAllowedActions(ArrayList<AllowedAction> allowedActions) {
        // An empty list leaves every flag false, which hides the overflow button and both popup
        // items. Duplicate ids only set the same flag again.
        for (AllowedAction allowedAction : allowedActions) {
            if (allowedAction.getActionID() == 3) {
                canDelete = true;
            }
            if (allowedAction.getActionID() == 2) {
                canEdit = true;
            }
            if (allowedAction.getActionID() == 5) {
                canBindChildExpectation = true;
            }
            if (allowedAction.getActionID() == 4) {
                canBindChildKeyResult = true;
            }
        }
    }


    /**
     * Runs only while attached, because it touches views and may be called from a network
     * callback.
     */
    private void setJourneyTags(Journey journey) {

        if (isAdded()) {
            if ((journey.getTags() != null)) {

                // A non-empty list shows the gradient container and a new adapter; a null or empty
                // list only reveals the "no tags" text.
                if (journey.getTags().size() > 0) {
                    NoTagsTextView.setVisibility(View.GONE);
                    gradientLayoutContainer.setVisibility(View.VISIBLE);

                    ItemDetailsTagsAdapter itemDetailsTagsAdapter = new ItemDetailsTagsAdapter(journey.getTags(), this);
                    journeyTagsRecyclerView.setAdapter(itemDetailsTagsAdapter);
                    journeyTagsRecyclerView.scrollToPosition(0);

                } else {
                    NoTagsTextView.setVisibility(View.VISIBLE);
                }
            } else {
                NoTagsTextView.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * teamId is read from the arguments; Bundle.getInt returns 0 when the key is absent.
     */
    private void OpenTagsFragment() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("id", journey.getJourneyID());
        mBundle.putInt("teamId", recivedBundle.getInt("teamId"));
        mBundle.putString("type", "Item Journey");
        mBundle.putParcelable("JourneyObject", journey);
        mBundle.putBoolean("isFromJourneyDetails", true);

        if (isAdded())
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllTagsFragment(), mBundle);
    }

    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
        // When expanded, the full whitespace-trimmed description is restored, or the "none" string
        // if there is no journey.
        if (isExpanded) {
            if (journey != null) {
                textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(journey.getDescription()));
            } else {
                textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(getString(R.string.none)));
            }
        } else {
            // end is the index of the last laid-out line, so the rebuilt text runs through the end
            // of the whole description.
            int end = textView.getLineCount() - 1;
            int collapse = textView.getLayout().getLineEnd(0) > 4 ? textView.getLayout().getLineEnd(0) - 4 : textView.getLayout().getLineEnd(0);
            textView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%s...\n%s", textView.getText().subSequence(0, collapse), textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(end))));
        }
    }


    /**
     * Changes HomeActivity's shared toolbar and drawer, so it runs only while attached.
     */
    public void AddToolBar() {
        if (isAdded()) {

            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);                // lock
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", journeyLable, getString(R.string.detail)));
            // Shows the overflow button only when at least one popup item (edit or delete) would
            // be visible.
            if (canEdit || canDelete) {
                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.VISIBLE);
            } else {
                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            }
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setBackgroundResource(R.drawable.ic_dots_vertical_white_24dp);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setOnClickListener(showPopupListener);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                // Back navigation pops the activity's fragment back stack, returning to the screen
                // that added this one.
                @Override
                public void onClick(View view) {
                    if (isAdded())
                        getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }

    /**
     * Field listener reused each time the toolbar is configured.
     */
    View.OnClickListener showPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPopup(v);
        }
    };

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.TOP);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.journey_details_context_menu, popup.getMenu());

        Menu menu = popup.getMenu();
        // Fonts are applied to every menu item before visibility is set, so hidden items are
        // styled too.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (isAdded())
                ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
        }


        // Visibility mirrors the permission flags, so the popup can never offer an action the
        // journey's allowed actions did not grant.
        if (canEdit) {
            menu.findItem(R.id.edit_journey).setVisible(true);
        } else {
            menu.findItem(R.id.edit_journey).setVisible(false);
        }
        if (canDelete) {
            menu.findItem(R.id.delete_journey).setVisible(true);
        } else {
            menu.findItem(R.id.delete_journey).setVisible(false);
        }

        popup.show();

        // The listener is attached after show(); item clicks arrive later, so the order has no
        // effect.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit_journey:
                        // Puts the current journey, possibly the refreshed server copy, and the
                        // label into the shared bundle before passing it to the edit screen.
                        recivedBundle.putParcelable("JourneyObj", journey);
                        recivedBundle.putString("journeyLable", journeyLable);

                        EditJourneyFragment editJourneyFragment = new EditJourneyFragment();
                        editJourneyFragment.setArguments(recivedBundle);
                        // Replaces the activity's main container, tagged "EditJourney", and adds
                        // it to the back stack so back returns here.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                .replace(R.id.frameLayoutFragmentContainer, editJourneyFragment, "EditJourney")
                                .addToBackStack(null).commit();
                        // Returning true marks the click as handled; unknown item ids fall through
                        // to false.
                        return true;
                    case R.id.delete_journey:
                        showDeleteJourneyAlert();
                        // Code to be run when delete item is selected
                        return true;
                }
                return false;
            }

        });
    }

    /**
     * The confirm button starts the delete; the cancel button has no listener, so it only closes
     * the dialog.
     */
    private void showDeleteJourneyAlert() {
        AlertDialogUtil.getInstance().showMessage(getActivity(), getString(R.string.delete_space) + journeyLable,
                String.format(getResources().getString(R.string.delete_confirmation), journeyLable), getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((HomeActivity) getActivity()).showDialog();
                        // The progress dialog shown here is hidden by showRequestFailed on error,
                        // or in onResponse on success.
                        deleteJourney(journey.getJourneyID());
                    }
                }, getString(R.string.CANCEL), null);
    }

    private void deleteJourney(int journeyId) {
        // The access token comes from the hosting activity's launch intent extras under
        // "accessToken".
        Call<Journey> call = RestClient.getClient().deleteJourney(getActivity().getIntent().getExtras().getString("accessToken"), journeyId);
        call.enqueue(new Callback<Journey>() {
            @Override
            public void onResponse(Call<Journey> call, Response<Journey> response) {
                // Only a 200 sets the static flag on AllUserStoriesFragment and pops this screen.
                // Any other code, or a failure, hides the dialog and tells the user.
                if (!isAdded())
                    return;
                if (response.code() == 200) {
                    ((HomeActivity) getActivity()).hideDialog();
                    // The flag is a static field on AllUserStoriesFragment, set before this screen
                    // is popped.
                    AllUserStoriesFragment.isFromAllKeyResultsScreen = true;
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    showRequestFailed(getString(R.string.delete_space) + journeyLable, response.message());
                }
            }

            @Override
            public void onFailure(Call<Journey> call, Throwable t) {
                if (isAdded())
                    showRequestFailed(getString(R.string.delete_space) + journeyLable, t.getMessage());
            }

        });
    }

    /**
     * Always hides the progress dialog first. With title "Delete Journey" and message "Not Found"
     * the toast reads "Delete Journey: Not Found"; with a null message it shows only the title.
     */
    private void showRequestFailed(String title, String message) {
        ((HomeActivity) getActivity()).hideDialog();
        Toast.makeText(getActivity(), message != null ? title + ": " + message : title, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showHideGradientOnBindViewHolder(boolean isStartVisible, boolean isEndVisible) {

        // The start gradient wins: if both flags are true, only the left gradient is made visible
        // and the right one is left as it was. Only when both are false are both hidden.
        if (isStartVisible) {
            leftGradientView.setVisibility(View.VISIBLE);
        } else if (isEndVisible) {
            rightGradientView.setVisibility(View.VISIBLE);
        } else {
            leftGradientView.setVisibility(View.GONE);
            rightGradientView.setVisibility(View.GONE);
        }


    }

    /**
     * Shows the progress dialog, then fetches the journey by its current id using the activity's
     * access token.
     */
    public void getJourneyDetails() {
        ((HomeActivity) getActivity()).showDialog();

        Call<Journey> call = RestClient.getClient().getJourneyById(getActivity().getIntent().getExtras().getString("accessToken"), journey.getJourneyID());



        // Passes 3 to enqueueWithRetry. The dialog shown above is hidden when a response or a
        // failure arrives.
        APIHelper.enqueueWithRetry(call, 3, new Callback<Journey>() {
            @Override
            public void onResponse(Call<Journey> call, Response<Journey> response) {
                // Returns early if the fragment was detached while the request was in flight, so
                // no views or activity are touched.
                if (!isAdded())
                    return;
                ((HomeActivity) getActivity()).hideDialog();
                // A null body leaves the journey and views as they were; the dialog has already
                // been hidden.
                if (response.body() != null) {

                    // Replacing the field makes later edit, delete and tag actions use the
                    // server's data instead of the arguments.
                    journey = response.body();
                    userstoryValue.setText(String.valueOf(journey.getKeyResultCount()));
                    expectationValue.setText(String.valueOf(journey.getExpectationCount()));
                    setJourneyTags(response.body());
                    // Uses the journey's own persona title, replacing any persona title shown from
                    // the arguments.
                    journeyParentTextView.setText(journey.getPersonaTitle());
                }
                // The tracking event is sent after every response, whether or not a body came
                // back.
                if (isAdded())
                    ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Tags", null);
            }

            @Override
            public void onFailure(Call<Journey> call, Throwable t) {
                if (isAdded())
                    showRequestFailed(journeyLable + " " + getString(R.string.detail), t.getMessage());
            }

        });
    }
}
