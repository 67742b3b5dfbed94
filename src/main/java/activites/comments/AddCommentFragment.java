/*
 * Runs a comment editor that either creates a comment for the item whose ids it received or, when
 * the arguments carry a non-zero "CommentId", edits that comment's text. onCreateView fills the
 * text box from the arguments, and AddToolBar sets up HomeActivity's toolbar with a done button
 * wired to listener and a close button wired to onBackButtonPressed. The done button calls
 * updateComment or AddNewCommentWebApi. After a successful create, the parent fragment given by
 * the caller has its comment list refreshed and is scrolled after a delay, and the editor is
 * popped.
 */
package activites.comments;

import activites.AllCommentsFragment;
import activites.HomeActivity;
import activites.IndicatorDetailsFragment;
import activites.MeasureDetailsFragment;
import activites.ObjectiveDetailsFragment;
import activites.TacticsDetailsFragment;
import activites.expectation.AllExpectationsFragment;
import activites.expectation.ExpectationDetailsFragment;
import activites.userStories.KeyResultsDetailsFragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import okhttp3.ResponseBody;

import pojo.CommentCreateModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class AddCommentFragment extends Fragment {


    CustomEditText commentEditText;
    Bundle argsReceived;
    /**
     * Parent details fragment given by the constructor. It is used only after a successful create,
     * to reach its comment list and scroll view.
     */
    Fragment fragment;
    /**
     * Only the create request is kept in this field; the update request stays local to
     * updateComment.
     */
    Call<ResponseBody> addNewCommentCall = null;
    Integer expectationId = null, objectiveId = null, keyResultId = null, tacticId = null,
            measureId = null, indicatorId = null, journeyId = null, keyPointId = null;



    /**
     * Zero, which is also the Bundle default when "CommentId" is absent, means create mode. Any
     * other value means edit mode and is sent to updateComment.
     */
    private int commentId;
    private String commentText;

    public AddCommentFragment(){

    }

    /**
     * AddCommentFooterFragment calls this constructor with its parent and the ids it gathered. The
     * ids go unchanged into CommentCreateModel, nulls included.
     */
    public AddCommentFragment(Fragment fragment, Integer expectationId, Integer objectiveId, Integer keyResultId, Integer tacticId, Integer measureId, Integer indicatorId, Integer journeyId, Integer keyPointId) {
        this.fragment = fragment;
        this.expectationId = expectationId;
        this.objectiveId = objectiveId;
        this.keyResultId = keyResultId;
        this.tacticId = tacticId;
        this.measureId = measureId;
        this.indicatorId = indicatorId;
        this.journeyId = journeyId;
        this.keyPointId = keyPointId;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_new_comment, container, false);
        argsReceived = getArguments();
        // Hides a progress dialog that may still be showing from the screen that opened the
        // editor.
        if(isAdded())
        ((HomeActivity) getActivity()).hideDialog();
        commentEditText = (CustomEditText) view.findViewById(R.id.comment_edit_text);

        if (argsReceived != null) {
            // These keys are read only when arguments exist. Without them, commentId stays 0 and
            // the box starts empty.
            commentId = argsReceived.getInt("CommentId");
            commentText = argsReceived.getString("CommentText");
            commentEditText.setText(commentText);
        }
        AddToolBar();
        return view;
    }

    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            // The center title is built from two string resources. A commentId of 0 gives the add
            // wording, and any other value gives the update wording.
            if (commentId != 0) {
                    ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s",getString(R.string.update),getString(R.string.comment)));
            } else {
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.add_function), getString(R.string.comment)));
            }
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });

        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Empty text or no network makes the tap do nothing, and no message is shown.
            if (commentEditText.getText().toString().length() > 0 && NetworkReceiver.getInstance().isOnline()) {
                if (getActivity() != null) {
                    // The keyboard is closed and the dialog shown only when an activity is
                    // present; the request is sent either way.
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).showDialog();
                }
                if (commentId != 0) {
                    updateComment();
                } else {
                    AddNewCommentWebApi();
                }
            }
        }
    };

    /**
     * When offline, it closes the keyboard and shows the network dialog, and the editor stays
     * open. When online, it pops the top back-stack entry if there is one, closes the keyboard and
     * clears the toolbar's right image that AddToolBar set.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            return;
        }
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);

        }



    }

    public void AddNewCommentWebApi() {
        // Reads the access token from the extras of the intent that launched the activity, the
        // same source updateComment uses.
        String accessToken = getActivity().getIntent().getExtras().getString("accessToken");
        CommentCreateModel commentCreateModel = new CommentCreateModel(commentEditText.getText().toString(), expectationId, objectiveId, keyResultId, tacticId, measureId, indicatorId, journeyId, keyPointId);
        addNewCommentCall = RestClient.getClient().createComment(accessToken, commentCreateModel);
        // Sent through APIHelper.enqueueWithRetry with an argument of 3. An error status or a
        // failure only hides the dialog, so the editor stays open with its text.
        APIHelper.<ResponseBody>enqueueWithRetry(this.addNewCommentCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {

                    if(isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Add Comment",null);
                    }
                    // Refreshes the comment list hosted in the parent's child container. Any
                    // exception, for example when that container holds no AllCommentsFragment, is
                    // ignored so the rest of the success path still runs.
                    try {
                        ((AllCommentsFragment) fragment.getChildFragmentManager().findFragmentById(R.id.frameLayoutCommentListContainer)).getComments(null);
                    } catch (Exception e) {

                    }
                    // After 1250 ms the parent's scroll view is smoothly scrolled to x 1500, y
                    // 1500. An expectation parent also sets
                    // AllExpectationsFragment.isExpectationsModified. Parents of other types, such
                    // as journey or key point screens, match no branch and are not scrolled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (fragment instanceof ExpectationDetailsFragment) {
                                ((ExpectationDetailsFragment) fragment).nestedScrollView.smoothScrollTo(1500, 1500);
                                AllExpectationsFragment.isExpectationsModified = true;
                            } else if (fragment instanceof MeasureDetailsFragment) {
                                ((MeasureDetailsFragment) fragment).nestedScrollView.smoothScrollTo(1500, 1500);
                            } else if (fragment instanceof KeyResultsDetailsFragment) {
                                ((KeyResultsDetailsFragment) fragment).nestedScrollView.smoothScrollTo(1500, 1500);
                            } else if (fragment instanceof IndicatorDetailsFragment) {
                                ((IndicatorDetailsFragment) fragment).nestedScrollView.smoothScrollTo(1500, 1500);
                            } else if (fragment instanceof ObjectiveDetailsFragment) {
                                ((ObjectiveDetailsFragment) fragment).nestedScrollView.smoothScrollTo(1500, 1500);
                            } else if (fragment instanceof TacticsDetailsFragment) {
                                ((TacticsDetailsFragment) fragment).nestedScrollView.smoothScrollTo(1500, 1500);
                            }

                        }
                    }, 1250);
                    // The pop happens at once while the scroll waits. The runnable uses the stored
                    // parent reference, not this fragment.
                    if(isAdded())
                    ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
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
     * Shows the progress dialog, then sends commentId and the box's current text with the intent's
     * access token.
     */
    private void updateComment() {
        if(isAdded())
        ((HomeActivity) getActivity()).showDialog();
        String accessToken = getActivity().getIntent().getExtras().getString("accessToken");
        Call<ResponseBody> updateCommentCall = RestClient.getClient().updateComment(accessToken, commentId, commentEditText.getText().toString());
        // Unlike adding, this uses plain enqueue. The screen is popped only on a successful
        // response; an error status or a network failure keeps it open.
        updateCommentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // While the fragment is attached, the dialog is always hidden here, even when the
                // response is an error.
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    if (response.isSuccessful())
                        getActivity().getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isAdded())
                ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Hides the progress dialog when the view is torn down, for example after the create
        // success path pops the editor without hiding the dialog itself.
        super.onDestroyView();
        if(isAdded())
        ((HomeActivity) getActivity()).hideDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
