/*
 * Lists the users who have signed one entity and lets the logged-in user sign it or revoke their
 * signature through the toolbar's right icon. The fragment arguments choose the entity by the
 * first non-null parcelable among KeyPoint, CheckPoint, Tactic and team, with objective as the
 * fallback, and the int "id" identifies it in every request. onCreateView sets up the toolbar and
 * starts a list load; each loader fills the RecyclerView and sets the right icon to a sign or
 * revoke drawable depending on whether any row carries the user's signature. Taps on that icon are
 * decided by comparing its drawable, and every successful sign or revoke reloads the list, which
 * recomputes the icon.
 */
package activites;

import adapters.AllSignaturesAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import eventbus.ModifyEntityEvent;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pojo.AllowedAction;
import pojo.KeyPoint;
import pojo.SignatureUserViewModel;

import rest.RestClient;
import rest.GarnoRixWebApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.Global;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Needs a HomeActivity host, because every toolbar, progress-dialog and network-dialog call casts
 * getActivity to it. Each request reads two inputs: the "accessToken" string from the host
 * activity's intent extras and the "id" int from the fragment arguments. The extras bundle and the
 * arguments must therefore exist before any sign, revoke or load runs.
 */
public class AllSignaturesFragment extends Fragment {

    /**
     * Shows one row per signature. It gets a vertical LinearLayoutManager in onCreateView and a
     * new adapter after each non-empty load. Loaders show it when rows arrive and hide it when a
     * load is empty, not successful or fails.
     */
    RecyclerView tagsRecyclerView;
    /**
     * Replaced by initializeAdapter after each non-empty load, built over the current
     * signatureUserViewModels and the preferences manager.
     */
    AllSignaturesAdapter adapter;
    /**
     * Built in onCreateView from the host activity, but only while the fragment is added.
     * Otherwise it stays null, and null is what the adapter receives.
     */
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    /**
     * Taken from the arguments in onCreateView. A non-zero beneficiaryId is kept and teamId
     * zeroed; otherwise a non-zero teamId is kept and beneficiaryId zeroed. When both are absent
     * or 0, neither branch runs and both keep their default 0.
     */
    int beneficiaryId, teamId;
    /**
     * Bundle from getArguments, kept so the dispatchers and every web call can later read the
     * entity parcelables and the "id" int. onCreateView dereferences it at once, so the fragment
     * must be given arguments.
     */
    Bundle args;
    /**
     * Rows from the latest non-empty successful load. Each such load replaces the reference with
     * the new response body rather than adding to it.
     */
    ArrayList<SignatureUserViewModel> signatureUserViewModels;
    /**
     * Key point parcelable from the arguments, assigned by initializeData and performSign when the
     * "KeyPoint" key is set. revokeKeyPointWebApi rewrites its allowed actions after a successful
     * revoke.
     */
    KeyPoint keyPoint;
    private CustomTextView header_title;
    LinearLayout addNewObjectiveDemoView;
    private TextView noObjectivesLabelTextView;
    View topLineDividerTags;
    /**
     * Empty-state view. Loaders make it visible when a response has no rows, is not successful or
     * fails, and hide it when rows arrive.
     */
    public RelativeLayout noMatchesFound;
    /**
     * Handles of the latest sign and revoke calls; createKeyPoints is only initialised here. The
     * fields are shared across entity types: signObjective holds objective and team signs, and
     * signKeyPoint holds key point, tactic and check point signs. revokeObjective holds objective
     * and team revokes, and revokeKeyPoint holds key point, tactic and check point revokes.
     */
    Call<ResponseBody> signObjective, signKeyPoint, createKeyPoints = null, revokeObjective, revokeKeyPoint;
    /**
     * List call handles. getObjectiveSignatures is written by the objective loader, and
     * getKeyPointSignatures by the key point, check point, team and tactic loaders. Each holds the
     * last call its loaders built.
     */
    Call<ArrayList<SignatureUserViewModel>> getObjectiveSignatures, getKeyPointSignatures;
    /**
     * True once any row of the current response has getHasLoggedInUserSign set. Every loader
     * resets it before requesting and uses it to choose between revoke and sign drawables. The
     * click listener reads the drawable, not this flag.
     */
    private boolean hasLoggedInUserSigned = false;

    /**
     * Inputs arrive only through the arguments bundle, which onCreateView reads, so nothing is
     * passed here.
     */
    public AllSignaturesFragment() {
        // Required empty public constructor
    }

    /**
     * No state is restored or prepared here; args and views are set up in onCreateView, which runs
     * after this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the screen and starts the first load. The arguments are read before initializeData,
     * which dispatches on them. AddToolbar runs before the network check, so the toolbar is
     * configured whether or not a request is sent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_all_signatures, container, false);

        noMatchesFound = (RelativeLayout) rootView.findViewById(R.id.no_match_view);


        // The preferences manager is built from the host activity, which exists only while the
        // fragment is added. If it is not added, the field stays null and the adapter later
        // receives null.
        if (isAdded()) {
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        }

        addNewObjectiveDemoView = rootView.findViewById(R.id.add_new_objective_demo_view);
        noObjectivesLabelTextView = rootView.findViewById(R.id.no_objectives_label_text_view);



        //GET BENEFICIARY ID
        args = getArguments();
        // getInt yields 0 for a missing key, so 0 means "not given". Example: arguments with
        // teamId 7 and no beneficiaryId skip this branch and end with teamId 7 and beneficiaryId
        // 0. Arguments with beneficiaryId 3 and teamId 7 keep 3 and set teamId to 0.
        if (args.getInt("beneficiaryId") != 0) {

            beneficiaryId = args.getInt("beneficiaryId");
            teamId = 0;


        } else if (args.getInt("teamId") != 0) {
            teamId = args.getInt("teamId");

            beneficiaryId = 0;

        }



        topLineDividerTags = rootView.findViewById(R.id.top_line_recycler_view_tags);
        tagsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_tags);

        // Vertical and not reversed, so rows appear top to bottom in the order the server returned
        // them.
        LinearLayoutManager linearLayoutManagerTags = new LinearLayoutManager(tagsRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        tagsRecyclerView.setLayoutManager(linearLayoutManagerTags);
        // AddToolbar leaves the right icon without a drawable. The first load response is what
        // gives it a sign or revoke drawable.
        AddToolbar();

        // Checked once at creation. When offline, no request is sent, the list keeps its inflated
        // state and only the activity's network dialog is shown. Nothing here retries when
        // connectivity returns.
        if (NetworkReceiver.getInstance().isOnline()) {
            initializeData();
        } else {

            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();

            }
        }

        return rootView;
    }

    /**
     * Only defers to the base class; the host is reached through getActivity casts rather than a
     * reference kept here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Adapts the HomeActivity toolbar for this screen. It shows the right image view but clears
     * its drawable, hides the center text and overflow button, and sets the back arrow with
     * backButtonListener. It also attaches listener to the right image and sets the signatures
     * title. The loaders later give the right image a sign or revoke drawable and re-attach the
     * same listener.
     */
    private void AddToolbar() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        }

        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(backButtonListener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

        if (((HomeActivity) getActivity()).getToolbar() != null)
            ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.signatures));

    }

    /**
     * Sends the sign request for the entity the arguments name, checking KeyPoint, CheckPoint,
     * Tactic and team in that order and falling back to the objective. The order matches
     * initializeData and revokeEntityListener; for example, with both CheckPoint and team set, all
     * three use the check point endpoints. Called from listener only when online and added.
     */
    private void performSign() {

        if (args.getParcelable("KeyPoint") != null) {
            // Refreshes keyPoint from the arguments, so a later revokeKeyPointWebApi has the model
            // whose allowed actions it rewrites.
            keyPoint = args.getParcelable("KeyPoint");
            signKeyPointWebApi();
        } else if (args.getParcelable("CheckPoint") != null) {
            signCheckPointWebApi();
        } else if (args.getParcelable("Tactic") != null) {
            signTacticWebApi();
        } else if (args.getParcelable("team") != null) {
            signTeamWebApi();
        } else {
            signObjectiveWebApi();
        }
    }

    /**
     * Click handler for the toolbar's right image, set by AddToolbar and re-set by each loader.
     * When online and added, it tells revoke from sign only by the current drawable. A match with
     * the revoke drawable for the active direction opens a confirmation whose positive button runs
     * revokeEntityListener. Every other drawable leads to performSign, and when offline it only
     * shows the network dialog.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Connectivity is checked on each tap; offline taps never reach a sign or revoke
            // request.
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    // getLayoutDirection needs API 17 (JELLY_BEAN_MR1). Older devices take the
                    // else branch, where only the left-to-right drawables are compared.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            // RTL case. getDrawable builds a new Drawable each call, so identity
                            // is tested through ConstantState, which drawables from the same
                            // resource share. A match with ic_revoke_ar opens the revoke
                            // confirmation.
                            if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_revoke_ar).getConstantState())) {

                                AlertDialogUtil.getInstance().showMessage(getActivity(), null, getActivity().getString(R.string.are_you_sure_want_to_revoke), getActivity().getString(R.string.revoke), revokeEntityListener, getActivity().getString(R.string.CANCEL), null);
                            } else if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_sign_ar).getConstantState())) {

                                // Both this branch and the one below sign, so any drawable other
                                // than the revoke one leads to performSign, including an
                                // unrecognised one.
                                performSign();
                            } else {
                                performSign();

                            }
                        } else {
                            // Left-to-right on API 17+: the same test against ic_revoke decides
                            // between the confirmation and performSign.
                            if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_revoke).getConstantState())) {

                                AlertDialogUtil.getInstance().showMessage(getActivity(), null, getActivity().getString(R.string.are_you_sure_want_to_revoke), getActivity().getString(R.string.revoke), revokeEntityListener, getActivity().getString(R.string.CANCEL), null);
                            } else if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_sign).getConstantState())) {
                                performSign();
                            } else {

                                performSign();
                            }
                        }
                    } else {
                        // Below API 17 there is no direction check, so only ic_revoke counts as
                        // revoke. This matches the loaders, which set only ic_revoke or ic_sign
                        // there.
                        if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_revoke).getConstantState())) {

                            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getActivity().getString(R.string.are_you_sure_want_to_revoke), getActivity().getString(R.string.revoke), revokeEntityListener, getActivity().getString(R.string.CANCEL), null);
                        } else if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_sign).getConstantState())) {

                            performSign();
                        } else {

                            performSign();
                        }
                    }

                }

            } else {
                // Offline: no request is made, only the activity's network dialog is shown, and
                // only while the fragment is added.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();


                }
            }


        }
    };

    /**
     * Installed as the toolbar's navigation click by AddToolbar. It delegates to
     * onBackButtonPressed, which is public, so the same handling can be invoked from outside this
     * listener.
     */
    View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackButtonPressed();
        }
    };

    /**
     * The null test on the drawable must come before getConstantState, because the icon starts
     * without a drawable. When the icon shows ic_dots_vertical_white_24dp, back only swaps it to
     * ic_add and stays on this screen. No loader in this class sets the dots drawable.
     */
    public void onBackButtonPressed() {
        if (isAdded()) {
            if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable() != null && ((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp).getConstantState())) {

                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
            } else {
                // Any other icon state, including no drawable, pops the top entry of the
                // activity's support back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Creates a new AllSignaturesAdapter over the current rows and sets it on the RecyclerView.
     * Loaders call it only after assigning a non-empty response body, so signatureUserViewModels
     * is non-null and non-empty whenever it runs.
     */
    private void initializeAdapter() {

        tagsRecyclerView.addItemDecoration(
                new ThinDividerItemDecoration(tagsRecyclerView.getContext()));

        adapter = new AllSignaturesAdapter(signatureUserViewModels, garnoRixSharedPreferencesManager);
        tagsRecyclerView.setAdapter(adapter);
    }


    /**
     * Starts the first list load, dispatching on the first non-null of the KeyPoint, CheckPoint,
     * Tactic and team arguments, or else the objective loader. Only the key point branch keeps its
     * parcelable, in keyPoint; the others need just the "id" int. Example: arguments with a Tactic
     * and a team parcelable load tactic signatures.
     */
    private void initializeData() {

        if (args.getParcelable("KeyPoint") != null) {
            keyPoint = args.getParcelable("KeyPoint");
            getKeyPointSignaturesWebApi();
        } else if (args.getParcelable("CheckPoint") != null) {
            getCheckPointSignaturesWebApi();
        } else if (args.getParcelable("Tactic") != null) {
            getTacticSignaturesWebApi();
        } else if (args.getParcelable("team") != null) {
            getTeamSignaturesWebApi();
        } else {
            // Fallback: with none of the four parcelables set, args "id" is loaded as an
            // objective.
            getObjectiveSignaturesWebApi();
        }

    }

    /**
     * Signs the team for args "id" through SignTeam. Reached from performSign when a team
     * parcelable is set and no KeyPoint, CheckPoint or Tactic is. The progress dialog opens before
     * the request and every callback closes it. On success getTeamSignaturesWebApi reloads the
     * rows and recomputes the icon, while a non-success status or failure changes nothing else on
     * screen.
     */
    private void signTeamWebApi() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {

                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                // The token comes from the host activity's intent extras, not the fragment
                // arguments. The call is kept in signObjective, the field the objective sign also
                // uses.
                Call<ResponseBody> call =
                        signObjective = apiEndPoints.SignTeam(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

              // Every request in this class goes through APIHelper.enqueueWithRetry with the same
              // count of 3.
              APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // The sign response body is not read; only success matters, and the reload
                        // that follows recomputes the icon from the server's rows.
                        if (response.isSuccessful()) {
                            getTeamSignaturesWebApi();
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

    /**
     * Signs the objective for args "id" through SignGOOB. performSign falls through to this when
     * none of the KeyPoint, CheckPoint, Tactic or team arguments is set. On success
     * getObjectiveSignaturesWebApi reloads the rows, which is what switches the icon to revoke. On
     * a non-success status or failure only the dialog is closed.
     */
    private void signObjectiveWebApi() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {

                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                Call<ResponseBody> call =
                        signObjective = apiEndPoints.SignGOOB(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

     APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // On success the objective reload shows the dialog again and hides it when
                        // its own response arrives.
                        if (response.isSuccessful()) {
                            getObjectiveSignaturesWebApi();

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

    /**
     * Removes the user's signature from the objective through RevokeGOOB. revokeEntityListener
     * calls it after confirmation when no other entity argument is set. On success
     * getObjectiveSignaturesWebApi reloads the rows and rebuilds the icon from them; otherwise the
     * screen is left as it was with the dialog closed.
     */
    private void revokeObjectiveWebApi() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {

                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                Call<ResponseBody> call =
                        revokeObjective = apiEndPoints.RevokeGOOB(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

                APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // The icon after a revoke comes from the hasLoggedInUserSign flags in the
                        // reloaded response, not from the revoke call itself.
                        if (response.isSuccessful()) {
                            getObjectiveSignaturesWebApi();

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

    /**
     * Team revoke through RevokeTeam for args "id", chosen by revokeEntityListener when team is
     * the first set entity argument. Success reloads with getTeamSignaturesWebApi; non-success and
     * failure only close the dialog.
     */
    private void revokeTeamWebApi() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {

                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                // Kept in revokeObjective, the field revokeObjectiveWebApi also writes, so it
                // holds whichever of the two revokes ran last.
                Call<ResponseBody> call =
                        revokeObjective = apiEndPoints.RevokeTeam(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

               APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // Team rows are reloaded by the team loader, which also decides the icon.
                        if (response.isSuccessful()) {
                            getTeamSignaturesWebApi();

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

    /**
     * Signs the key point for args "id" through SignKeyPoint, after performSign has refreshed
     * keyPoint. On success getKeyPointSignaturesWebApi reloads the rows and icon; non-success and
     * failure only close the dialog.
     */
    private void signKeyPointWebApi() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {

                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                Call<ResponseBody> call =
                        signKeyPoint = apiEndPoints.SignKeyPoint(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

            APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // A key point sign refreshes only the list and icon. keyPoint's allowed
                        // actions and the event bus are left alone, unlike on the revoke path.
                        if (response.isSuccessful()) {


                            getKeyPointSignaturesWebApi();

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

    /**
     * Revokes the user's signature on the key point through RevokeKeyPoint. Besides reloading, a
     * success also edits the local keyPoint's allowed actions and posts an edit event. keyPoint is
     * set by then: the revoke icon appears only after a key point list load, and both ways into
     * that load, initializeData and performSign, assign keyPoint first.
     */
    private void revokeKeyPointWebApi() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {

                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                Call<ResponseBody> call =
                        revokeKeyPoint = apiEndPoints.RevokeKeyPoint(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

               APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // Success is the only branch that touches keyPoint or the event bus; a
                        // non-success status or failure leaves the local model unchanged.
                        if (response.isSuccessful()) {
                            // drop action 9 from the key point and offer the "Sign" action (13) again
                            List<pojo.AllowedAction> allowedActions = StreamSupport.stream(keyPoint.getAllowedActions())
                                    .filter(s -> s.getActionID() != 9)
                                    .collect(Collectors.toList());

                            // The stream collects into a new list, which then receives the
                            // appended action. Example: action IDs [4, 9, 9] filter to [4] and
                            // become [4, 13]. An existing 13 is not removed first, so IDs [13, 9]
                            // become [13, 13].
                            allowedActions.add(new AllowedAction("Sign", 13));
                            // Writes the rebuilt list back to keyPoint, the instance last read
                            // from the "KeyPoint" argument.
                            keyPoint.setAllowedActions(allowedActions);
                            // Only the entity field is set, to EDIT_KEYPOINT; the key point itself
                            // is not attached to the event.
                            ModifyEntityEvent modifyEntityEvent = new ModifyEntityEvent();
                            modifyEntityEvent.entity = ModifyEntityEvent.Entities.EDIT_KEYPOINT;
                            // Posted sticky on the default EventBus, so a subscriber that
                            // registers after this still receives it as the latest event of its
                            // type.
                            EventBus.getDefault().postSticky(modifyEntityEvent);

                            // The reload runs after the local update and the event, and rebuilds
                            // the list and icon from the server.
                            getKeyPointSignaturesWebApi();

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

    /**
     * Signs the tactic for args "id" through SignTactic. performSign picks it when a Tactic
     * argument is set and neither KeyPoint nor CheckPoint is. Success reloads with
     * getTacticSignaturesWebApi.
     */
    private void signTacticWebApi() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {

                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                // Kept in signKeyPoint, which the key point and check point sign calls share.
                Call<ResponseBody> call =
                        signKeyPoint = apiEndPoints.SignTactic(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

                APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // Tactic rows are reloaded on success; a non-success status or failure
                        // only clears the dialog.
                        if (response.isSuccessful()) {
                            getTacticSignaturesWebApi();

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

    /**
     * Tactic revoke through RevokeTactic, chosen by revokeEntityListener. Unlike the key point
     * revoke, success changes no local model and posts no event. The reload through
     * getTacticSignaturesWebApi refreshes the list and icon.
     */
    private void revokeTacticWebApi() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {

                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                // Kept in revokeKeyPoint, the field also used by the key point and check point
                // revokes.
                Call<ResponseBody> call =
                        revokeKeyPoint = apiEndPoints.RevokeTactic(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

            APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // For a tactic the reload is the whole of the success handling; no allowed
                        // actions are rewritten.
                        if (response.isSuccessful()) {


                            getTacticSignaturesWebApi();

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

    /**
     * Signs the check point through SignCheckPoint; performSign picks it when CheckPoint is set
     * and KeyPoint is not. Token and id come from the same places as in every other request, and
     * success reloads with getCheckPointSignaturesWebApi.
     */
    private void signCheckPointWebApi() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {

                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                // Also stored in signKeyPoint, so that field holds whichever of the key point,
                // tactic or check point signs was built last.
                Call<ResponseBody> call =
                        signKeyPoint = apiEndPoints.SignCheckPoint(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

                APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // Success reloads the check point rows through
                        // getCheckPointSignaturesWebApi.
                        if (response.isSuccessful()) {
                            getCheckPointSignaturesWebApi();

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

    /**
     * Check point revoke through RevokeCheckPoint, chosen by revokeEntityListener. On success
     * getCheckPointSignaturesWebApi reloads the rows; a non-success status or failure only closes
     * the dialog.
     */
    private void revokeCheckPointWebApi() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {

                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                // RevokeCheckPoint is sent for args "id", and the call is stored in
                // revokeKeyPoint.
                Call<ResponseBody> call =
                        revokeKeyPoint = apiEndPoints.RevokeCheckPoint(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

         APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // Success reloads with the check point loader, whose icon choice then
                        // reflects the revoke.
                        if (response.isSuccessful()) {

                            getCheckPointSignaturesWebApi();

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

    /**
     * Loads the objective's signature rows and redraws the screen from them. It runs from
     * initializeData as the fallback and after an objective sign or revoke succeeds. A successful
     * non-empty body becomes the list, with the revoke icon if any row has the user's signature
     * and the sign icon otherwise. An empty body shows the empty view with the sign icon. A
     * non-success status, a detached fragment or a failure shows the empty view and leaves the
     * icon unchanged.
     */
    private void getObjectiveSignaturesWebApi() {

        // Cleared before the request, so the flag describes only this response's rows; otherwise a
        // true from an earlier load would keep the revoke icon.
        hasLoggedInUserSigned = false;
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                // ShowObjectiveSignatures takes the token and the "id" int, and the call is kept
                // in getObjectiveSignatures.
                Call<ArrayList<SignatureUserViewModel>> call =
                        getObjectiveSignatures = apiEndPoints.ShowObjectiveSignatures(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

         APIHelper.enqueueWithRetry(call, 3, new Callback<ArrayList<SignatureUserViewModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<SignatureUserViewModel>> call, Response<ArrayList<SignatureUserViewModel>> response) {

                        // Hidden first on every response, so the success, empty and error branches
                        // below all end with the dialog closed.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // Unlike in the other loaders, isAdded is part of this test, so the
                        // toolbar calls inside run without their own guards. A response that
                        // arrives after detach falls to the else branch and only toggles the
                        // views.
                        if (response.isSuccessful() && isAdded()) {
                            // Size chooses between list and empty view. The flag scan runs only on
                            // non-empty bodies, so an empty body leaves hasLoggedInUserSigned
                            // false.
                            if (response.body().size() > 0) {

                                if (noMatchesFound.getVisibility() == View.VISIBLE) {
                                    noMatchesFound.setVisibility(View.GONE);
                                }

                                // Stored before initializeAdapter, which reads this field to build
                                // the adapter.
                                signatureUserViewModels = response.body();

                                // Scans every row and only ever sets the flag to true. Example:
                                // flags [false, true, false] leave it true, and all-false rows
                                // leave it false.
                                for (SignatureUserViewModel signatureUserViewModel : signatureUserViewModels
                                ) {

                                    if (signatureUserViewModel.getHasLoggedInUserSign()) {
                                        hasLoggedInUserSigned = true;
                                    }
                                }


                                // Revoke drawables are used when the user has signed and sign
                                // drawables otherwise, with the _ar variants under RTL on API 17+.
                                // These are the drawables listener compares against. The listener
                                // is re-attached each time, and it is the same instance AddToolbar
                                // installed.
                                if (hasLoggedInUserSigned) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                            // Right-to-Left mode

                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_revoke_ar));
                                        } else {
                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_revoke));

                                        }
                                    } else {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_revoke));
                                    }
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                } else {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_sign_ar));
                                        } else {

                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_sign));
                                        }
                                    } else {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_sign));
                                    }
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                }
                                // The adapter is rebuilt only on this non-empty branch, and the
                                // list is made visible only after it is in place.
                                initializeAdapter();
                                tagsRecyclerView.setVisibility(View.VISIBLE);
                            } else {

                                // A successful empty body means no row can carry the user's
                                // signature, so the sign drawable is offered directly, without a
                                // scan.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_sign_ar));
                                    } else {

                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_sign));

                                    }
                                } else {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_sign));
                                }
                                ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);


                                // The empty view replaces the list; the previous adapter, if any,
                                // stays attached but hidden.
                                if (noMatchesFound.getVisibility() == View.GONE) {
                                    noMatchesFound.setVisibility(View.VISIBLE);
                                }
                                if (tagsRecyclerView.getVisibility() == View.VISIBLE) {
                                    tagsRecyclerView.setVisibility(View.GONE);
                                }
                            }

                        } else {

                            // Reached on a non-success status or when detached. The views switch
                            // to the empty state, the icon keeps its previous drawable, and
                            // hideDialog is called again when added.
                            if (noMatchesFound.getVisibility() == View.GONE) {
                                noMatchesFound.setVisibility(View.VISIBLE);
                            }
                            if (tagsRecyclerView.getVisibility() == View.VISIBLE) {

                                tagsRecyclerView.setVisibility(View.GONE);
                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<SignatureUserViewModel>> call, Throwable t) {

                        // On a transport failure the views switch to the empty state. The icon
                        // keeps whatever the previous load set, or no drawable on a first load.
                        if (noMatchesFound.getVisibility() == View.GONE) {
                            noMatchesFound.setVisibility(View.VISIBLE);
                        }
                        if (tagsRecyclerView.getVisibility() == View.VISIBLE) {

                            tagsRecyclerView.setVisibility(View.GONE);
                        }

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }

                    }
                });


            }
        }


    }

    /**
     * Key point variant of the list load, calling ShowKeyPointSignatures, and reached from
     * initializeData, signKeyPointWebApi and revokeKeyPointWebApi. It follows
     * getObjectiveSignaturesWebApi step for step but is guarded differently. The success branch
     * does not require isAdded. Instead each toolbar access is wrapped in its own isAdded check
     * and reads drawables through the activity's resources.
     */
    private void getKeyPointSignaturesWebApi() {

        hasLoggedInUserSigned = false;
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                // Kept in getKeyPointSignatures, the field the check point, team and tactic
                // loaders also overwrite.
                Call<ArrayList<SignatureUserViewModel>> call =
                        getKeyPointSignatures = apiEndPoints.ShowKeyPointSignatures(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

            APIHelper.enqueueWithRetry(call, 3, new Callback<ArrayList<SignatureUserViewModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<SignatureUserViewModel>> call, Response<ArrayList<SignatureUserViewModel>> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // Success alone gates this branch. A detached fragment still reaches the
                        // view and adapter code, and the per-call isAdded checks below skip only
                        // the toolbar updates.
                        if (response.isSuccessful()) {
                            if (response.body().size() > 0) {
                                if (noMatchesFound.getVisibility() == View.VISIBLE) {
                                    noMatchesFound.setVisibility(View.GONE);
                                }

                                // This list becomes the adapter's data when initializeAdapter runs
                                // below.
                                signatureUserViewModels = response.body();

                                for (SignatureUserViewModel signatureUserViewModel : signatureUserViewModels
                                ) {

                                    if (signatureUserViewModel.getHasLoggedInUserSign()) {
                                        hasLoggedInUserSigned = true;
                                    }
                                }

                                // Example: rows flagged [false, false, true] leave the flag true
                                // and pick ic_revoke, or ic_revoke_ar under RTL on API 17+. Rows
                                // that are all false pick ic_sign or ic_sign_ar.
                                if (hasLoggedInUserSigned) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                            // Each toolbar lookup is wrapped in isAdded, so a
                                            // response that lands after detach skips the toolbar
                                            // without touching a missing activity.
                                            if (isAdded()) {
                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_revoke_ar));
                                            }
                                        } else {

                                            if (isAdded()) {
                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_revoke));
                                            }
                                        }
                                    } else {
                                        if (isAdded()) {

                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_revoke));
                                        }
                                    }
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                    }
                                } else {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
// Right-to-Left mode
                                            if (isAdded()) {
                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign_ar));
                                            }
                                        } else {

                                            if (isAdded()) {
                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                            }

                                        }
                                    } else {
                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                        }
                                    }
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                    }
                                }
                                // Runs even when the toolbar updates above were skipped, because
                                // it touches only this fragment's own RecyclerView.
                                initializeAdapter();
                                tagsRecyclerView.setVisibility(View.VISIBLE);

                            } else {

                                // Empty list: the sign drawable for the current direction is
                                // offered, and the empty view replaces the list.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign_ar));
                                        }
                                    } else {
                                        if (isAdded()) {

                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                        }
                                    }
                                } else {
                                    if (isAdded()) {

                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                    }
                                }
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                }
                                if (noMatchesFound.getVisibility() == View.GONE) {
                                    noMatchesFound.setVisibility(View.VISIBLE);
                                }
                                if (tagsRecyclerView.getVisibility() == View.VISIBLE) {
                                    tagsRecyclerView.setVisibility(View.GONE);
                                }
                            }

                        } else {

                            // Non-success: the empty view is shown, the list hidden and the icon
                            // left as it was.
                            if (noMatchesFound.getVisibility() == View.GONE) {
                                noMatchesFound.setVisibility(View.VISIBLE);
                            }
                            if (tagsRecyclerView.getVisibility() == View.VISIBLE) {

                                tagsRecyclerView.setVisibility(View.GONE);
                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<SignatureUserViewModel>> call, Throwable t) {

                        // Failure handling matches the non-success branch: empty view, hidden list
                        // and a closed dialog, with the icon kept from any previous load.
                        if (noMatchesFound.getVisibility() == View.GONE) {
                            noMatchesFound.setVisibility(View.VISIBLE);
                        }
                        if (tagsRecyclerView.getVisibility() == View.VISIBLE) {

                            tagsRecyclerView.setVisibility(View.GONE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }

                    }
                });


            }
        }


    }

    /**
     * Positive action of the revoke confirmation that listener opens when the icon shows a revoke
     * drawable. It routes to the revoke method for the first set entity argument. It uses the same
     * KeyPoint, CheckPoint, Tactic, team, objective order as performSign and initializeData, so
     * revoke and reload target one entity type. The dialog and which parameters are not used.
     */
    DialogInterface.OnClickListener revokeEntityListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The progress dialog opens as soon as the user confirms. Each revoke method then
            // shows it again, and its callback hides it.
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }

            if (args.getParcelable("KeyPoint") != null) {
                revokeKeyPointWebApi();
            } else if (args.getParcelable("CheckPoint") != null) {
                revokeCheckPointWebApi();
            } else if (args.getParcelable("Tactic") != null) {
                revokeTacticWebApi();
            } else if (args.getParcelable("team") != null) {
                revokeTeamWebApi();
            } else {
                revokeObjectiveWebApi();
            }

        }
    };

    /**
     * Check point variant, reached from initializeData and after a successful check point sign or
     * revoke. Its flow and guards match getKeyPointSignaturesWebApi: clear the flag, show the
     * dialog and send the request. It then picks list or empty view, and sign or revoke icon, from
     * the rows.
     */
    private void getCheckPointSignaturesWebApi() {

        hasLoggedInUserSigned = false;
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                // ShowCheckPointSignatures for args "id"; the call shares the
                // getKeyPointSignatures field.
                Call<ArrayList<SignatureUserViewModel>> call =
                        getKeyPointSignatures = apiEndPoints.ShowCheckPointSignatures(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

                APIHelper.enqueueWithRetry(call, 3, new Callback<ArrayList<SignatureUserViewModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<SignatureUserViewModel>> call, Response<ArrayList<SignatureUserViewModel>> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // Gated on success only, as in the key point loader, with isAdded checked
                        // at each toolbar access.
                        if (response.isSuccessful()) {
                            if (response.body().size() > 0) {
                                if (noMatchesFound.getVisibility() == View.VISIBLE) {
                                    noMatchesFound.setVisibility(View.GONE);
                                }

                                signatureUserViewModels = response.body();
                                for (SignatureUserViewModel signatureUserViewModel : signatureUserViewModels
                                ) {

                                    if (signatureUserViewModel.getHasLoggedInUserSign()) {
                                        hasLoggedInUserSigned = true;
                                    }
                                }


                                // A single flagged row is enough. With five rows and only the last
                                // one flagged, the revoke drawable is chosen.
                                if (hasLoggedInUserSigned) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                                            if (isAdded()) {
                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_revoke_ar));
                                            }
                                        } else {
                                            if (isAdded()) {

                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_revoke));
                                            }

                                        }
                                    } else {
                                        if (isAdded()) {

                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_revoke));
                                        }
                                    }
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                    }
                                } else {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                                            if (isAdded()) {
                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign_ar));
                                            }
                                        } else {
                                            if (isAdded()) {
                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                            }

                                        }
                                    } else {
                                        if (isAdded()) {

                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                        }
                                    }
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                    }
                                }
                                // The list becomes visible only after the new adapter is set.
                                initializeAdapter();
                                tagsRecyclerView.setVisibility(View.VISIBLE);
                            } else {

                                // Zero rows from a successful call give the sign icon, a
                                // re-attached listener and the empty view.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign_ar));
                                        }
                                    } else {
                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                        }
                                    }
                                } else {
                                    if (isAdded()) {

                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                    }
                                }
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                }
                                if (noMatchesFound.getVisibility() == View.GONE) {
                                    noMatchesFound.setVisibility(View.VISIBLE);
                                }
                                if (tagsRecyclerView.getVisibility() == View.VISIBLE) {
                                    tagsRecyclerView.setVisibility(View.GONE);
                                }
                            }

                        } else {

                            // Non-success response: the views switch to the empty state and the
                            // dialog is hidden once more.
                            if (noMatchesFound.getVisibility() == View.GONE) {
                                noMatchesFound.setVisibility(View.VISIBLE);
                            }
                            if (tagsRecyclerView.getVisibility() == View.VISIBLE) {

                                tagsRecyclerView.setVisibility(View.GONE);
                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<SignatureUserViewModel>> call, Throwable t) {

                        // A failure leaves the toolbar icon as the previous load, or AddToolbar,
                        // left it.
                        if (noMatchesFound.getVisibility() == View.GONE) {
                            noMatchesFound.setVisibility(View.VISIBLE);
                        }
                        if (tagsRecyclerView.getVisibility() == View.VISIBLE) {

                            tagsRecyclerView.setVisibility(View.GONE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }

                    }
                });


            }
        }


    }

    /**
     * Team variant, used by initializeData when a team parcelable is set and by the team sign and
     * revoke on success. Like the other non-objective loaders, it sets the icon only while added
     * but toggles the list and empty view regardless.
     */
    private void getTeamSignaturesWebApi() {
        hasLoggedInUserSigned=false;
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                // ShowTeamSignatures for args "id", stored in the shared getKeyPointSignatures
                // field.
                Call<ArrayList<SignatureUserViewModel>> call =
                        getKeyPointSignatures = apiEndPoints.ShowTeamSignatures(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

                APIHelper.enqueueWithRetry(call, 3, new Callback<ArrayList<SignatureUserViewModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<SignatureUserViewModel>> call, Response<ArrayList<SignatureUserViewModel>> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // As in the key point loader, isAdded does not gate this branch; only the
                        // toolbar updates are individually guarded.
                        if (response.isSuccessful()) {
                            if (response.body().size() > 0) {
                                if (noMatchesFound.getVisibility() == View.VISIBLE) {
                                    noMatchesFound.setVisibility(View.GONE);
                                }

                                signatureUserViewModels = response.body();
                                for (SignatureUserViewModel signatureUserViewModel : signatureUserViewModels
                                ) {

                                    // Any flagged row sets the flag, and later rows cannot clear
                                    // it, because the loop only assigns true.
                                    if (signatureUserViewModel.getHasLoggedInUserSign()) {
                                        hasLoggedInUserSigned = true;

                                    }
                                }

                                if (hasLoggedInUserSigned) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
// Right-to-Left mode
                                            if (isAdded()) {
                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_revoke_ar));
                                            }
                                        } else {
                                            if (isAdded()) {

                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_revoke));
                                            }
                                        }
                                    } else {
                                        if (isAdded()) {

                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_revoke));
                                        }
                                    }
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                    }
                                } else {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
// Right-to-Left mode
                                            if (isAdded()) {
                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign_ar));
                                            }
                                        } else {
                                            if (isAdded()) {


                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                            }

                                        }
                                    } else {
                                        if (isAdded()) {

                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                        }
                                    }
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                    }
                                }
                                // The adapter is rebuilt from the team rows just stored.
                                initializeAdapter();
                                tagsRecyclerView.setVisibility(View.VISIBLE);
                            } else {

                                // No team rows: the sign icon for the current direction is
                                // offered.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign_ar));
                                        }
                                    } else {
                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                        }
                                    }
                                } else {
                                    if (isAdded()) {

                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                    }
                                }
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                }
                                if (noMatchesFound.getVisibility() == View.GONE) {
                                    noMatchesFound.setVisibility(View.VISIBLE);
                                }
                                if (tagsRecyclerView.getVisibility() == View.VISIBLE) {
                                    tagsRecyclerView.setVisibility(View.GONE);
                                }
                            }

                        } else {

                            // Non-success: the empty view is shown and the list hidden, with the
                            // icon unchanged.
                            if (noMatchesFound.getVisibility() == View.GONE) {
                                noMatchesFound.setVisibility(View.VISIBLE);
                            }
                            if (tagsRecyclerView.getVisibility() == View.VISIBLE) {

                                tagsRecyclerView.setVisibility(View.GONE);
                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<SignatureUserViewModel>> call, Throwable t) {

                        // Failure gets the same view switch as a non-success status.
                        if (noMatchesFound.getVisibility() == View.GONE) {
                            noMatchesFound.setVisibility(View.VISIBLE);
                        }
                        if (tagsRecyclerView.getVisibility() == View.VISIBLE) {

                            tagsRecyclerView.setVisibility(View.GONE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }

                    }
                });


            }
        }


    }

    /**
     * Tactic variant, used by initializeData and after a tactic sign or revoke succeeds. Its flow
     * matches the check point loader, with ShowTacticSignatures as the endpoint.
     */
    private void getTacticSignaturesWebApi() {

        hasLoggedInUserSigned = false;
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                GarnoRixWebApiInterface apiEndPoints = RestClient.getClient();
                // ShowTacticSignatures for args "id", stored in getKeyPointSignatures.
                Call<ArrayList<SignatureUserViewModel>> call =
                        getKeyPointSignatures = apiEndPoints.ShowTacticSignatures(getActivity().getIntent().getExtras().getString("accessToken"), args.getInt("id"));

                APIHelper.enqueueWithRetry(call, 3, new Callback<ArrayList<SignatureUserViewModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<SignatureUserViewModel>> call, Response<ArrayList<SignatureUserViewModel>> response) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        // Gated on success only, with isAdded checked separately for each toolbar
                        // access.
                        if (response.isSuccessful()) {
                            if (response.body().size() > 0) {
                                if (noMatchesFound.getVisibility() == View.VISIBLE) {
                                    noMatchesFound.setVisibility(View.GONE);
                                }
                                signatureUserViewModels = response.body();
                                for (SignatureUserViewModel signatureUserViewModel : signatureUserViewModels
                                ) {

                                    if (signatureUserViewModel.getHasLoggedInUserSign()) {
                                        hasLoggedInUserSigned = true;
                                    }
                                }

                                // The number of flagged rows does not matter: flags [true, true]
                                // give the same revoke choice as a single true.
                                if (hasLoggedInUserSigned) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                                            if (isAdded()) {
                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_revoke_ar));
                                            }
                                        } else {
                                            if (isAdded()) {

                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_revoke));
                                            }
                                        }
                                    } else {
                                        if (isAdded()) {

                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_revoke));
                                        }
                                    }
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                    }

                                } else {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                            if (isAdded()) {
                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign_ar));
                                            }
                                        } else {
                                            if (isAdded()) {

                                                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                            }
                                        }
                                    } else {
                                        if (isAdded()) {

                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                        }
                                    }
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                    }
                                }
                                initializeAdapter();
                                tagsRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // Empty tactic list: the sign drawable is offered and the empty
                                // view replaces the list.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign_ar));
                                        }
                                    } else {
                                        if (isAdded()) {
                                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                        }
                                    }
                                } else {
                                    if (isAdded()) {

                                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(((HomeActivity) getActivity()).getResources().getDrawable(R.drawable.ic_sign));
                                    }
                                }
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
                                }
                                if (noMatchesFound.getVisibility() == View.GONE) {
                                    noMatchesFound.setVisibility(View.VISIBLE);
                                }
                                if (tagsRecyclerView.getVisibility() == View.VISIBLE) {

                                    tagsRecyclerView.setVisibility(View.GONE);
                                }
                            }

                        } else {

                            // Non-success: the empty state is shown and the dialog closed again
                            // when added.
                            if (noMatchesFound.getVisibility() == View.GONE) {
                                noMatchesFound.setVisibility(View.VISIBLE);
                            }
                            if (tagsRecyclerView.getVisibility() == View.VISIBLE) {

                                tagsRecyclerView.setVisibility(View.GONE);
                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<SignatureUserViewModel>> call, Throwable t) {

                        // Failure leaves the icon untouched and shows the empty state.
                        if (noMatchesFound.getVisibility() == View.GONE) {
                            noMatchesFound.setVisibility(View.VISIBLE);
                        }
                        if (tagsRecyclerView.getVisibility() == View.VISIBLE) {

                            tagsRecyclerView.setVisibility(View.GONE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }

                    }
                });


            }
        }


    }


    /**
     * Resets the right image view of the shared HomeActivity toolbar to full opacity as this view
     * is torn down. This fragment itself never changes that alpha. The activity is still attached
     * here, because onDestroyView runs before onDetach.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
    }
}
