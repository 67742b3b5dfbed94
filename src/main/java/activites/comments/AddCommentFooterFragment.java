/*
 * Shows a footer under a details screen that opens the comment editor and, for measures, lets the
 * user close the measure as done or not done. onCreateView reads a Measure from the "Object"
 * argument and sets canEditMeasure from its allowed actions. updateFragmentId then inspects the
 * parent fragment to pick up the id of the item it shows. Tapping an add-comment area pushes an
 * AddCommentFragment that carries the parent and those ids. Tapping the close area opens a popup,
 * and DoAction sends the chosen option to the server, then updates the label, the measure's sub
 * status and the parent's details.
 */
package activites.comments;

import activites.HomeActivity;
import activites.IndicatorDetailsFragment;
import activites.KeyPointsDetailsFragment;
import activites.MeasureDetailsFragment;
import activites.ObjectiveDetailsFragment;
import activites.TacticsDetailsFragment;
import activites.expectation.ExpectationDetailsFragment;
import activites.journey.JourneyDetailsFragment;
import activites.userStories.KeyResultsDetailsFragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.math.BigDecimal;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.Measure;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;

public class AddCommentFooterFragment extends Fragment {

    /**
     * Parent fragment captured by updateFragmentId. It is handed to AddCommentFragment so the
     * editor can refresh and scroll the parent after a comment is created.
     */
    Fragment fragment;
    LinearLayout addCommentLinearLayout, oldCommentLayout;
    CustomTextView closeLable;
    ImageView closeIcon;
    /**
     * Ids of the item the comments belong to. Each stays null unless the parent fragment is the
     * matching details type, and all of them are forwarded unchanged to the comment editor.
     */
    Integer expectationId = null, objectiveId = null, keyResultId = null, tacticId = null,
            measureId = null, indicatorId = null, journeyId = null, keyPointId = null;
    LinearLayout closeLayout, newCommentLayout;
    MeasureDetailsFragment measureDetailsFragment;
    BigDecimal measureActualValue;
    /**
     * Set to true when the argument measure allows action 21, or when a MeasureDetailsFragment
     * parent's measure allows action 2 or 21. It is never set back to false, and it gates both the
     * close popup and the sub-status label block.
     */
    boolean canEditMeasure;
    /**
     * Measure parcelled under the "Object" argument. Its sub status drives the close label and the
     * popup items, and DoAction updates it after a successful close.
     */
    private Measure measure;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.add_new_comment, container, false);
        if(getArguments() != null){
            // getParcelable returns null when the "Object" key is missing, which leaves
            // canEditMeasure false at this point.
            measure = getArguments().getParcelable("Object");
            if (measure != null) {
                for (AllowedAction action : measure.getAllowedActions()){
                    // One matching action is enough; later actions in the list cannot reset the
                    // flag.
                    if (action.getActionID() == 21){
                        canEditMeasure = true;
                    }
                }
            }
        }
        closeLayout = (LinearLayout) view.findViewById(R.id.linear_close);
        // Runs before updateFragmentId, so the close area's visibility reflects only the
        // argument-based check and not the parent's allowed actions.
        if(!canEditMeasure)
            closeLayout.setVisibility(View.GONE);
        else closeLayout.setVisibility(View.VISIBLE);

        // Fills the item ids and may set canEditMeasure from the parent's measure, which the
        // sub-status block below reads.
        updateFragmentId();
        addCommentLinearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_add_comment);
        closeLayout = (LinearLayout) view.findViewById(R.id.linear_close);
        newCommentLayout = (LinearLayout) view.findViewById(R.id.tv_new_comment_layout);
        oldCommentLayout = (LinearLayout) view.findViewById(R.id.linear_comment_old);
        closeLable = (CustomTextView) view.findViewById(R.id.tv_close_lable);
        // Keeps the label's current typeface family and only forces the bold style.
        closeLable.setTypeface(closeLable.getTypeface(), Typeface.BOLD);


        closeIcon = (ImageView) view.findViewById(R.id.iv_close_icon);

        if (getArguments() != null) {
            // A true "ShowNewCommentLable" argument shows the new-comment layout and hides the old
            // one, and false does the reverse. With no arguments, both keep the visibility they
            // were inflated with.
            if (getArguments().getBoolean("ShowNewCommentLable")) {
                newCommentLayout.setVisibility(View.VISIBLE);
                oldCommentLayout.setVisibility(View.GONE);
            } else {
                newCommentLayout.setVisibility(View.GONE);
                oldCommentLayout.setVisibility(View.VISIBLE);
            }
        }
        // Sub status: 1 = open, 2 = closed as done, 3 = closed as not done
        if (canEditMeasure && measure != null){
            // A sub status outside 1 to 3 leaves the label and icon as inflated. For example, sub
            // status 3 shows "Closed As Not Done" in the blue78909c color with the close icon
            // hidden.
            if (measure.getSubStatus() == 1) {
                closeLable.setText("Close");
                closeIcon.setVisibility(View.VISIBLE);
            } else if (measure.getSubStatus() == 2) {
                closeLable.setText("Closed As Done");
                closeIcon.setVisibility(View.GONE);
                closeLable.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue78909c));
            } else if (measure.getSubStatus() == 3) {
                closeLable.setText("Closed As Not Done");
                closeLable.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue78909c));
                closeIcon.setVisibility(View.GONE);
            }
        }

        // The add-comment row and the new-comment label share one listener, so both open the same
        // editor.
        addCommentLinearLayout.setOnClickListener(addCommentListener);
        newCommentLayout.setOnClickListener(addCommentListener);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when no measure was passed. Otherwise users who can edit get the
                // close popup, and the rest get HomeActivity's not-authorized dialog.
                if(measure != null) {
                    if (canEditMeasure)
                        showPopup(v);
                    else if(isAdded())
                        ((HomeActivity)getActivity()).ActionNotAuthorizedDialog();
                }
            }
        });


        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Copies the id from the parent fragment for each details type it is an instance of. For a
     * MeasureDetailsFragment parent it also keeps the parent reference and the measure's actual
     * value, and it sets canEditMeasure when action 2 or 21 is allowed. The checks are separate
     * ifs, so a parent of an unlisted type leaves every id null.
     */
    private void updateFragmentId() {

        fragment = this.getParentFragment();

        if (fragment instanceof MeasureDetailsFragment) {
            measureId = ((MeasureDetailsFragment) fragment).measure.getId();
            measureDetailsFragment = ((MeasureDetailsFragment) fragment);
            measureActualValue = ((MeasureDetailsFragment) fragment).measure.getActualValue();
            for (AllowedAction action : ((MeasureDetailsFragment)fragment).measure.getAllowedActions()){
                if (action.getActionID() == 2 || action.getActionID() == 21)
                    canEditMeasure = true;
            }
        }
        if (fragment instanceof IndicatorDetailsFragment) {
            indicatorId = ((IndicatorDetailsFragment) fragment).indicator.getId();
        }
        if (fragment instanceof ObjectiveDetailsFragment) {
            objectiveId = ((ObjectiveDetailsFragment) fragment).goob.getGOOBId();
        }
        if (fragment instanceof ExpectationDetailsFragment) {
            expectationId = ((ExpectationDetailsFragment) fragment).expectation.getExpectationId();
        }
        if (fragment instanceof TacticsDetailsFragment) {
            tacticId = ((TacticsDetailsFragment) fragment).tactic.getTacticId();
        }
        if (fragment instanceof KeyResultsDetailsFragment) {
            keyResultId = ((KeyResultsDetailsFragment) fragment).keyResult.getId();
        }
        if (fragment instanceof KeyPointsDetailsFragment) {
            keyPointId = ((KeyPointsDetailsFragment) fragment).keyPoint.getId();
        }
        if (fragment instanceof JourneyDetailsFragment) {
            journeyId = ((JourneyDetailsFragment) fragment).journey.getJourneyID();
        }
    }

    /**
     * Pushes the comment editor onto HomeActivity's back stack. The isAdded guard keeps the cast
     * from running once the fragment has left its activity.
     */
    View.OnClickListener addCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddCommentFragment(fragment, expectationId, objectiveId, keyResultId, tacticId, measureId, indicatorId, journeyId, keyPointId), null);
            }
        }
    };

    /**
     * Shows the activity's progress dialog, then posts the action for the measure through
     * APIHelper.enqueueWithRetry with an argument of 3. The access token comes from the launching
     * intent's extras. On a successful response the label, sub status and icon are updated and a
     * MeasureDetailsFragment parent reloads the measure by id. On an error status or a failure,
     * only the dialog is hidden.
     */
    private void DoAction(int measureId, final int action) {
        if(isAdded())
        ((HomeActivity) getActivity()).showDialog();

        String accessToken = getActivity().getIntent().getExtras().getString("accessToken");
        APIHelper.<ResponseBody>enqueueWithRetry(RestClient.getClient().DoAction(accessToken, measureId, action), 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    // Any action other than 8 lands in the else branch. For example, choosing
                    // close as not done sends 9, and the measure becomes sub status 3.
                    if (action == 8) {
                        closeLable.setText("Closed As Done");
                        // Updating the cached measure lets the next showPopup hide the option for
                        // the state just reached.
                        measure.setSubStatus(2);

                    } else {
                        closeLable.setText("Closed As Not Done");
                        measure.setSubStatus(3);
                    }
                    closeLable.setTextColor(ContextCompat.getColor(closeLable.getContext(), R.color.blue78909c));
                    closeIcon.setVisibility(View.GONE);
                    if(isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                    // This reference is set only when the parent is a MeasureDetailsFragment, so
                    // other parents are not refreshed.
                    if(measureDetailsFragment != null)
                        measureDetailsFragment.getMeasureDetailsWebApi(measureId);
                }
                else if(isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isAdded())
                ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Builds the close-options popup anchored to the tapped view and aligned to its end edge. It
     * styles each item, hides the option that matches the current sub status, shows the popup, and
     * then wires the two close choices to DoAction.
     */
    public void showPopup(View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.END);
        popupMenu.getMenuInflater().inflate(R.menu.measure_close_options, popupMenu.getMenu());

        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {

            MenuItem menuItem = menu.getItem(i);
            if(isAdded())
            ((HomeActivity) getActivity()).applyFontToMenuItem(menuItem);
            // Styling goes by position. Item 1's title is replaced with "Close As Not Done" in
            // red, item 0 keeps its title in the primary color, and any further item is primary
            // colored and bold.
            if (i == 1) {

                SpannableString spanString = new SpannableString("Close As Not Done");
                spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                menuItem.setTitle(spanString);
            } else if (i == 0) {
                SpannableString spanString = new SpannableString(menuItem.getTitle());
                spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), com.valrelia.R.color.colorPrimary)), 0, spanString.length(), 0);
                menuItem.setTitle(spanString);
            } else {

                SpannableString spanString = new SpannableString(menuItem.getTitle());
                spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), com.valrelia.R.color.colorPrimary)), 0, spanString.length(), 0);
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menuItem.setTitle(spanString);
            }
        }
        // Only the option leading to the other state stays visible. Sub status 1 shows both
        // options, 2 (closed as done) shows only not done, and 3 shows only done.
        if(measure != null) {
            //Hide Close as done or close as not done
            MenuItem doneMenu = menu.findItem(R.id.close_as_done);
            MenuItem notDoneMenu = menu.findItem(R.id.close_as_not_done);
            if (measure.getSubStatus() == 1) {
                doneMenu.setVisible(true);
                notDoneMenu.setVisible(true);
            } else if (measure.getSubStatus() == 2) {
                doneMenu.setVisible(false);
                notDoneMenu.setVisible(true);
            } else if (measure.getSubStatus() == 3) {
                doneMenu.setVisible(true);
                notDoneMenu.setVisible(false);
            }
        }
        popupMenu.show();
        // The listener is attached after show(). Returning false reports that the click was not
        // consumed by this listener.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Action 8 closes the measure as done, action 9 as not done
                switch (item.getItemId()) {
                    case R.id.close_as_done:
                        // Passes the measureId field set by updateFragmentId, unboxed to
                        // DoAction's int parameter.
                        DoAction(measureId, 8);
                        break;

                    case R.id.close_as_not_done:
                        DoAction(measureId, 9);
                        break;
                }
                return false;
            }
        });

    }
}
