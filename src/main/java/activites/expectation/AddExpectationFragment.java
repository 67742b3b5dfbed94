/*
 * Builds a form for creating one expectation under a beneficiary, a team or an organization,
 * picking the parent by which id argument is non-zero, checked in that order. The title watcher
 * and the priority spinner both switch the toolbar done button between alpha 1.0 (enabled) and 0.8
 * (disabled), and addNewExpectation uses that alpha as its gate before sending the create request
 * for the chosen parent. Only team expectations get a child attachments fragment; once the team
 * expectation exists, its new id is used to upload those attachments before the screen closes.
 * When HomeActivity.isExpectationAddedFromFAB is set, a successful create also opens the
 * expectations list for the same parent, and that flag is cleared so this happens once.
 */
package activites.expectation;

import activites.AllTeamsFragment;
import activites.GeneralAttachmentsFragment;
import activites.HomeActivity;
import activites.UserSelectionFragment;

import adapters.ExpectationPriorityAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.Expectation;
import pojo.Priority;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * The three parent-specific field groups (beneficiary, team, organization) are filled only for the
 * branch that matched in onCreateView; the others keep their defaults, 0 for ints and null for
 * strings.
 */
public class AddExpectationFragment extends Fragment {
    ////General
    CustomTextView HeaderTitle;
    /**
     * Static and shared by every instance: reset to false each time a view is created here and set
     * to true once a create request succeeds.
     */
    public static Boolean isExpectationAdded = false;
    Bundle argsReceived;
    /**
     * One call handle per parent type, kept so the lifecycle callbacks below can cancel whichever
     * request is still in flight.
     */
    Call<Expectation> addNewTeamExpectationCall = null;
    Call<ResponseBody> addNewOrganizationCall = null;
    Call<ResponseBody> addNewBeneficiaryExpectationCall = null;
    /**
     * Parent ids are public; together with ownerid, only the id of the matched parent is sent in
     * its create request.
     */
    public int organizationId;
    int organizationOwnerId;
    String organizationOwnerName, organizationName;
    String expectationLabel = "";
    String expectationsLabel = "";
    String beneficiaryName, beneficiaryOwnerName;
    public int beneficiaryId, teamId;
    int beneficiaryOwnerId, teamOwnerId;
    String teamName, teamOwnerName;
    CustomEditText expectationTitle, expectationDescription;
    Spinner expectationPriority;
    public int expectationPriorityValue;
    public CustomTextView OwnerName;
    public CustomTextView ownerTextView;
    /**
     * ownerid and ownerName start as the parent's owner and are what the create calls and
     * openExpectationsView send. They are public, so whatever last wrote them before submit
     * decides the owner sent.
     */
    public int ownerid = 0;
    public String ownerName = null;
    String headerTitle;
    /**
     * Both flags must be true for the watchers or spinner to raise the done button to alpha 1.0;
     * either one alone leaves it at 0.8.
     */
    boolean isTitleEntered = false, isPrioritySelected = false;

    /**
     * Opens the user picker in the activity's main container and adds it to the back stack, so
     * returning pops back to this form.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                Fragment userSelectionFragment;
                Bundle bundle = new Bundle();
                // These two extras tell UserSelectionFragment that it is choosing an owner and
                // which screen asked.
                bundle.putBoolean("isOwnerUpdate", true);
                bundle.putString("fragmentType", "AddExpectation");
                userSelectionFragment = UserSelectionFragment.newInstance();
                userSelectionFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit,
                                R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, userSelectionFragment).addToBackStack(null).commit();
            }
        }
    };
    /**
     * The done button's listener; the actual enable check happens inside addNewExpectation, not
     * here.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                addNewExpectation();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_expectation, container, false);
        HeaderTitle = (CustomTextView) view.findViewById(R.id.header_title);
        // Clears the static success flag so a result from an earlier use of this screen is not
        // read as a new addition.
        this.isExpectationAdded = false;
        // The fragment must be created with arguments: the bundle is read below without a null
        // check. Bundle.getInt returns 0 for a missing key, so 0 means "this parent type was not
        // supplied".
        argsReceived = getArguments();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        // Branch order matters: if several ids were supplied, beneficiary wins over team, and team
        // over organization. addNewExpectation and openExpectationsView repeat the same order, so
        // all three agree on the parent.
        if (argsReceived.getInt(ConstantsUtil.getInstance().beneficiaryId) != 0) {
            this.beneficiaryId = argsReceived.getInt(ConstantsUtil.getInstance().beneficiaryId);
            beneficiaryName = argsReceived.getString(ConstantsUtil.getInstance().beneficiaryName);
            beneficiaryOwnerName = argsReceived.getString(ConstantsUtil.getInstance().beneficiaryOwnerName);
            // The chained assignment stores the owner id twice: once as the parent's owner and
            // once as the editable ownerid that the create call sends.
            ownerid = beneficiaryOwnerId = argsReceived.getInt(ConstantsUtil.getInstance().beneficiaryOwnerId);
            ownerName = beneficiaryOwnerName;
            headerTitle = beneficiaryName;
            expectationLabel = argsReceived.getString(ConstantsUtil.getInstance().expectationLabel);
            expectationsLabel = argsReceived.getString(ConstantsUtil.getInstance().expectationsLabel);

        } else if (argsReceived.getInt(ConstantsUtil.getInstance().teamId) != 0) {
            teamId = argsReceived.getInt(ConstantsUtil.getInstance().teamId);
            teamName = argsReceived.getString(ConstantsUtil.getInstance().teamName);
            teamOwnerName = argsReceived.getString(ConstantsUtil.getInstance().teamOwnerName);
            ownerid = teamOwnerId = argsReceived.getInt(ConstantsUtil.getInstance().teamOwnerId);
            ownerName = teamOwnerName;
            expectationLabel = argsReceived.getString(ConstantsUtil.getInstance().expectationLabel);
            expectationsLabel = argsReceived.getString(ConstantsUtil.getInstance().expectationsLabel);
            headerTitle = teamName;

        } else if (argsReceived.getInt(ConstantsUtil.getInstance().organizationId) != 0) {

            organizationId = argsReceived.getInt(ConstantsUtil.getInstance().organizationId);
            organizationName = argsReceived.getString(ConstantsUtil.getInstance().organizationName);
            organizationOwnerName = argsReceived.getString(ConstantsUtil.getInstance().organizationOwnerName);
            ownerid = organizationOwnerId = argsReceived.getInt(ConstantsUtil.getInstance().organizationOwnerId);
            ownerName = organizationOwnerName;
            headerTitle = organizationName;
            //Labels
            expectationLabel = argsReceived.getString(ConstantsUtil.getInstance().expectationLabel);
            expectationsLabel = argsReceived.getString(ConstantsUtil.getInstance().expectationsLabel);

        }

        // The team branch reuses argsReceived as the attachments fragment's arguments, adding a
        // type, an id of 0 and an isFromAdd flag, since no expectation id exists until the create
        // call returns.
        if (argsReceived.getInt(ConstantsUtil.getInstance().teamId) != 0) {
            // Team expectations get an attachment list
            argsReceived.putString(ConstantsUtil.getInstance().type, ConstantsUtil.getInstance().Expectation);
            argsReceived.putInt(ConstantsUtil.getInstance().id, 0);
            argsReceived.putBoolean(ConstantsUtil.getInstance().isFromAdd, true);
            Fragment fragment = new GeneralAttachmentsFragment();
            fragment.setArguments(argsReceived);
            // The child fragment manager outlives this view, so the tag lookup keeps a recreated
            // view from stacking a second attachments fragment. performUpload later finds the
            // fragment by this same tag.
            if (getChildFragmentManager().findFragmentByTag("GeneralAttachements") == null) {
                getChildFragmentManager()
                        .beginTransaction().replace(R.id.frameLayoutAttachementListContainer, fragment, "GeneralAttachements")
                        .commit();
            }
        }
        OwnerName = (CustomTextView) view.findViewById(R.id.owner_name);
        // Shows the parent's owner by default; tapping the name opens the owner picker.
        OwnerName.setText(ownerName);
        OwnerName.setOnClickListener(selectOwnerListener);
        // headerTitle stays null when no parent id was non-zero, so the header is left as
        // inflated.
        if (headerTitle != null) {
            HeaderTitle.setText(headerTitle.toUpperCase());
        }
        expectationTitle = view.findViewById(R.id.expectation_title);
        expectationTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text disables the done button silently, while non-empty text is checked
                // for content below.
                if (s.length() != 0) {
                    // A title of only spaces, for example "   ", trims to length 0. It shows a
                    // message prefixed with the expectation label and disables the button rather
                    // than counting as entered.
                    if (expectationTitle.getText().toString().trim().length() > 0) {
                        isTitleEntered = true;
                        if (isPrioritySelected)
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    } else {
                        if (getView() != null) {
                            CustomSnackBar.showToast(getView(), expectationLabel + getString(R.string.title_cannot_contain_whitespaces_only));
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                        isTitleEntered = false;
                    }
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    isTitleEntered = false;
                }

            }
        });
        expectationPriority = (Spinner) view.findViewById(R.id.expectation_priority);
        setupExpectationPrioritySpinner();
        expectationDescription = view.findViewById(R.id.expectation_description);
        // The description is optional: its watcher can only re-enable the button when title and
        // priority are already valid, and never disables it.
        expectationDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (isTitleEntered && isPrioritySelected) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                }
            }
        });
        AddToolBar();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AddToolBar();
        }
    }

    /**
     * Wraps the priority adapter in CustomSpinner with its own default row layout; the listener
     * below treats position 0 as "no priority chosen".
     */
    private void setupExpectationPrioritySpinner() {
        List<Priority> priorities = createPriorityValues();
        ExpectationPriorityAdapter adapter =
                new ExpectationPriorityAdapter(getContext(), R.layout.expectation_priority_drop_down_row
                        , R.layout.expectation_priority_selected_view, priorities);
        expectationPriority.setAdapter(new CustomSpinner(adapter, R.layout.spinner_default_row_priority, getContext()));
        // Closes the soft keyboard when the spinner is touched; returning false lets the spinner
        // still handle the touch and open its list.
        expectationPriority.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });
        expectationPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The selected position is stored as the priority value as it stands; choosing
                // position 2, for example, sends 2 in the create request. Going back to position 0
                // clears the selection and disables the button.
                if (position != 0) {
                    expectationPriorityValue = position;
                    isPrioritySelected = true;
                    if (isTitleEntered)
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                } else {
                    isPrioritySelected = false;
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds the three priority entries in high, medium, low order from string resources; the
     * adapter shows them in this order.
     */
    private List<Priority> createPriorityValues() {
        List<Priority> priorities = new ArrayList<>();
        priorities.add(new Priority(getString(R.string.high)));
        priorities.add(new Priority(getString(R.string.medium)));
        priorities.add(new Priority(getString(R.string.low)));
        return priorities;
    }

    /**
     * Called after onCreateView and whenever this page becomes visible to the user, so the
     * activity's shared toolbar is set up for this form.
     */
    public void AddToolBar() {
        // Configures the shared toolbar: the done icon, the close icon and the label title. Each
        // call resets the done alpha to 0.8 and wires it to listener and the close icon to
        // onBackButtonPressed.
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(expectationLabel);

            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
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

    /**
     * Offline, the form stays open and only a network dialog shows.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else {

            // With a back stack entry to pop, the static attachment list is cleared first so
            // picked attachments do not carry over to the next add screen.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                GeneralAttachmentsFragment.attachmentViewModels.clear();
                getActivity().getSupportFragmentManager().popBackStack();
                // After leaving, the done image is reset to full alpha with no drawable, so the
                // shared toolbar does not keep this form's done button.
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                (((HomeActivity) getActivity()).getToolbarRightImageView()).setImageDrawable(null);
            }
        }

    }

    // The done button is only active (alpha 1.0) when title and priority are set
    private void addNewExpectation() {
        // The alpha value doubles as the form's validity state: exactly 1.0 means title and
        // priority are set, any other value shows the fill-all-data dialog instead.
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                // Uses the same parent order as onCreateView to choose the endpoint. The progress
                // dialog shown above is hidden only by the chosen request's callbacks.
                if (argsReceived.getInt(ConstantsUtil.getInstance().beneficiaryId) != 0) {
                    if (isAdded()) {
                        AddNewBeneficiaryExpectationWebApi();
                    }

                } else if (argsReceived.getInt(ConstantsUtil.getInstance().teamId) != 0) {
                    if (isAdded()) {
                        AddNewTeamExpectationWebApi();
                    }
                } else if (argsReceived.getInt(ConstantsUtil.getInstance().organizationId) != 0) {
                    if (isAdded()) {
                        AddNewOrganizationExpectationWebApi();
                    }
                }
            } else {
                // Offline, no request is made; the keyboard is closed so the network dialog is not
                // hidden behind it.
                if (getActivity() != null) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            }

        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).FillAllDataDialog();
            }
        }
    }

    public void AddNewBeneficiaryExpectationWebApi() {
        // The access token comes from the hosting activity's intent extras; the title and
        // description are sent as typed, without trimming.
        addNewBeneficiaryExpectationCall = RestClient.getClient().createBeneficaryExpectation(getActivity().getIntent().getExtras().getString("accessToken")
                , expectationTitle.getText().toString(), expectationDescription.getText().toString()
                , beneficiaryId, expectationPriorityValue, ownerid);
        // Sent through APIHelper with a retry count of 3, unlike the team request, which is
        // enqueued once.
        APIHelper.enqueueWithRetry(addNewBeneficiaryExpectationCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The static flag is set even if this fragment is no longer attached; the UI
                    // steps below it run only while attached.
                    isExpectationAdded = true;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Add Expectation", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager()
                                .popBackStack();
                    }
                    // The FAB flag is read and cleared before navigating, so a later success
                    // elsewhere does not open the list again.
                    if (HomeActivity.isExpectationAddedFromFAB) {
                        HomeActivity.isExpectationAddedFromFAB = false;
                        openExpectationsView();
                    }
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

    public void AddNewTeamExpectationWebApi() {
        addNewTeamExpectationCall = RestClient.getClient().createTeamExpectation(getActivity().getIntent().getExtras().getString("accessToken")
                , expectationTitle.getText().toString(), expectationDescription.getText().toString()
                , teamId, expectationPriorityValue, ownerid);
        // The team create returns an Expectation body, whose id is needed to attach files.
        addNewTeamExpectationCall.enqueue(new Callback<Expectation>() {
            @Override
            public void onResponse(Call<Expectation> call, Response<Expectation> response) {
                // The team list is marked modified on any response, successful or not; the
                // expectations list only on success.
                AllTeamsFragment.isTeamModified = true;
                if (response.isSuccessful()) {
                    AllExpectationsFragment.isExpectationsModified = true;
                    boolean uploading = false;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Add Expectation", null);
                        // Records whether any attachments are queued before starting the upload.
                        // This decides whether the FAB navigation below happens now or later in
                        // finishTeamExpectationUpload.
                        uploading = GeneralAttachmentsFragment.attachmentViewModels.size() != 0;
                        // The upload callback closes the form whether the upload succeeds or
                        // fails, so a failed upload still leaves the created expectation in place.
                        performUpload((HomeActivity) getActivity(), response.body().getExpectationId(), ConstantsUtil.getInstance().Expectation, new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                finishTeamExpectationUpload();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                finishTeamExpectationUpload();
                            }
                        });
                    }
                    isExpectationAdded = true;
                    // With no attachments, performUpload has already hidden the dialog and popped
                    // this screen, so the list is opened here. With uploads,
                    // finishTeamExpectationUpload opens it after they end.
                    if (!uploading && HomeActivity.isExpectationAddedFromFAB) {
                        HomeActivity.isExpectationAddedFromFAB = false;
                        openExpectationsView();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }

            }

            @Override
            public void onFailure(Call<Expectation> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    public void AddNewOrganizationExpectationWebApi() {
        addNewOrganizationCall = RestClient.getClient().createOrganizationExpectation(getActivity().getIntent().getExtras().getString("accessToken")
                , expectationTitle.getText().toString(), expectationDescription.getText().toString()
                , organizationId, expectationPriorityValue, ownerid);
        APIHelper.enqueueWithRetry(addNewOrganizationCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Expectation", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager()
                                .popBackStack();
                    }
                    isExpectationAdded = true;
                    if (HomeActivity.isExpectationAddedFromFAB) {
                        HomeActivity.isExpectationAddedFromFAB = false;
                        openExpectationsView();
                    }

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

    private void finishTeamExpectationUpload() {
        // Clears the static attachment list so the next add screen starts with none. The dialog is
        // then hidden and the form closed only while attached.
        GeneralAttachmentsFragment.attachmentViewModels.clear();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
            getActivity().getSupportFragmentManager()
                    .popBackStack();
        }
        // Opens the list only when the add began from the FAB, and clears the flag so it fires
        // once.
        if (HomeActivity.isExpectationAddedFromFAB) {
            HomeActivity.isExpectationAddedFromFAB = false;
            openExpectationsView();
        }
    }

    /**
     * Builds the arguments for AllExpectationsFragment for the same parent, passing the current
     * ownerid and ownerName, which may differ from the parent's original owner.
     */
    private void openExpectationsView() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            Bundle bundle = new Bundle();
            if (argsReceived.getInt(ConstantsUtil.getInstance().beneficiaryId) != 0) {

                bundle.putInt(ConstantsUtil.getInstance().beneficiaryId, beneficiaryId);
                bundle.putString(ConstantsUtil.getInstance().beneficiaryName, beneficiaryName);
                bundle.putInt(ConstantsUtil.getInstance().beneficiaryOwnerId, ownerid);
                bundle.putString(ConstantsUtil.getInstance().beneficiaryOwnerName, ownerName);

            } else if (argsReceived.getInt(ConstantsUtil.getInstance().teamId) != 0) {
                bundle.putInt(ConstantsUtil.getInstance().teamId, teamId);
                bundle.putString(ConstantsUtil.getInstance().teamName, teamName);
                bundle.putInt(ConstantsUtil.getInstance().teamOwnerId, ownerid);
                bundle.putString(ConstantsUtil.getInstance().teamOwnerName, ownerName);

            } else if (argsReceived.getInt(ConstantsUtil.getInstance().organizationId) != 0) {

                bundle.putInt(ConstantsUtil.getInstance().organizationId, organizationId);
                bundle.putString(ConstantsUtil.getInstance().organizationName, organizationName);
                bundle.putInt(ConstantsUtil.getInstance().organizationOwnerId, ownerid);
                bundle.putString(ConstantsUtil.getInstance().organizationOwnerName, ownerName);
            }
            // User is set to -1 in every case, alongside the expectation labels received by this
            // form.
            bundle.putInt(ConstantsUtil.getInstance().User, -1);
            bundle.putString(ConstantsUtil.getInstance().expectationLabel, expectationLabel);
            bundle.putString(ConstantsUtil.getInstance().expectationsLabel, expectationsLabel);
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllExpectationsFragment(), bundle, "AllExpectation");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * onDetach, onDestroyView and onDestroy each cancel any call still in flight, so whichever
     * runs first stops it. The callbacks check isAdded before touching the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (addNewTeamExpectationCall != null) {
            addNewTeamExpectationCall.cancel();
        }
        if (addNewBeneficiaryExpectationCall != null) {
            addNewBeneficiaryExpectationCall.cancel();
        }
        if (addNewOrganizationCall != null) {
            addNewOrganizationCall.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any progress dialog left from a pending request once the view goes away.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (addNewTeamExpectationCall != null) {
            addNewTeamExpectationCall.cancel();
        }
        if (addNewBeneficiaryExpectationCall != null) {
            addNewBeneficiaryExpectationCall.cancel();
        }
        if (addNewOrganizationCall != null) {
            addNewOrganizationCall.cancel();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addNewTeamExpectationCall != null) {
            addNewTeamExpectationCall.cancel();
        }
        if (addNewBeneficiaryExpectationCall != null) {
            addNewBeneficiaryExpectationCall.cancel();
        }
        if (addNewOrganizationCall != null) {
            addNewOrganizationCall.cancel();
        }
    }

    /**
     * Acts only when the tagged child is a GeneralAttachmentsFragment. With queued attachments it
     * hands the new id, type and callback to addFormAttachments; with none it hides the dialog and
     * pops the screen itself, and the callback is never called.
     */
    public void performUpload(HomeActivity activity, int id, String type, Callback<ResponseBody> callback) {
        Fragment fragment = getChildFragmentManager()
                .findFragmentByTag("GeneralAttachements");
        if (fragment instanceof GeneralAttachmentsFragment) {
            GeneralAttachmentsFragment fragmentTransfer = (GeneralAttachmentsFragment) fragment;
            if (GeneralAttachmentsFragment.attachmentViewModels.size() != 0) {
                fragmentTransfer.addFormAttachments(id, type, callback);
            } else {
                ((HomeActivity) getActivity()).hideDialog();
                getActivity().getSupportFragmentManager()
                        .popBackStack();
            }
        }
    }

}
