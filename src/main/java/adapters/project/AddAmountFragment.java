/*
 * Lets the user enter a target amount and an optional actual amount for one recognized cost or
 * revenue record. Depending on the isEditMode argument, it either creates a new record or updates
 * an existing one. onActivityCreated reads the arguments, sets up the HomeActivity toolbar and, in
 * edit mode, fills in both fields. The toolbar's right button then checks each amount against the
 * remaining balance of the parent CostRevenue and calls one of two REST methods. On success the
 * shared TeamDetailsSecondScreenFragment.projectCRMFinantial model is patched in place and the
 * back stack is popped, so the screens beneath show the change without reloading.
 */
package adapters.project;

import activites.HomeActivity;
import activites.projects.TeamDetailsSecondScreenFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.Collections;

import pojo.CostRevenue;
import pojo.ProjectCRMFinantial;
import pojo.RecognizedCostRevenue;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.AlertDialogUtil;
import utils.CanvasUtils;
import utils.ConstantsUtil;
import utils.KeyboardUtil;

public class AddAmountFragment extends Fragment {

    /**
     * Argument keys for the parent record id, the period id and the record kind; TYPE carries
     * AllCostRevenueAdapter.REVENUE_TYPE or COST_TYPE.
     */
    public static final String PARENT_ID = "ParentId";
    public static final String PERIOD_ID = "PeriodId";
    public static final String TYPE = "type";


    @BindView(R.id.et_target_value)
    CustomEditText targetValue;

    @BindView(R.id.et_actual_value)
    CustomEditText actualValue;

    /**
     * parentId is sent only when creating; an update sends the id of recognizedCostRevenue
     * instead, while periodId goes with both requests.
     */
    private String parentId, periodId;
    /**
     * costRevenuePosition indexes the parent list in the shared model and recoginzedRecordPosition
     * indexes that parent's recognized list; either is 0 when its key is absent from the
     * arguments.
     */
    private int type, costRevenuePosition, recoginzedRecordPosition;
    /**
     * The record being edited, read only in edit mode; costRevenue is the parent whose check
     * amounts bound what may be entered.
     */
    private RecognizedCostRevenue recognizedCostRevenue;
    private CostRevenue costRevenue;

    private boolean isEditMode;

    /**
     * Runs after onCreateView has bound the two fields, so they can be filled here; without
     * arguments nothing is read and the toolbar is not touched.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            parentId = getArguments().getString(PARENT_ID);
            periodId = getArguments().getString(PERIOD_ID);
            type = getArguments().getInt(TYPE);
            // These keys must keep the exact spelling the caller writes, as AllCostRevenueAdapter
            // does with "costREvenuePosition".
            costRevenuePosition = getArguments().getInt("costREvenuePosition");
            recoginzedRecordPosition = getArguments().getInt("costREvenueRecPosition");
            recognizedCostRevenue = getArguments().getParcelable("recognizedCostRevenue");
            costRevenue = getArguments().getParcelable("revenueCostObj");
            isEditMode = getArguments().getBoolean("isEditMode");
            // Called only after isEditMode is read, because the toolbar title and the button label
            // depend on it.
            AddToolbar();

            if (isEditMode) {
                // Edit mode expects a stored target value, while the actual value may be null.
                // stripTrailingZeros with toPlainString shows 1500.00 as 1500 rather than the
                // 1.5E+3 that stripping alone would print.
                targetValue.setText(recognizedCostRevenue.getTargetValue().stripTrailingZeros().toPlainString());
                if (recognizedCostRevenue.getActualValue() != null)
                    actualValue.setText(String.valueOf(recognizedCostRevenue.getActualValue()
                            .stripTrailingZeros().toPlainString()));
            }
        }
    }

    /**
     * Reconfigures the host activity's shared toolbar for this screen, so the fragment must be
     * hosted by HomeActivity. The right image view serves as the submit button, with its label
     * drawn as a bitmap.
     */
    private void AddToolbar() {

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbar().setTitle(null);

        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        // Edit mode labels the screen and button as an update; otherwise they read as create.
        if (isEditMode) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Update Amount");
            ((HomeActivity) getActivity()).getToolbarRightImageView().
                    setImageBitmap(CanvasUtils.textAsBitmap(getString(R.string.update), 14, Color.WHITE));
        } else {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Add Amount");
            ((HomeActivity) getActivity()).getToolbarRightImageView().
                    setImageBitmap(CanvasUtils.textAsBitmap(getString(R.string.create), 14, Color.WHITE));
        }


        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon
                (((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            // Back navigation closes the soft keyboard before popping this fragment so it does not
            // stay open over the previous screen.
            @Override
            public void onClick(View v) {
                if (!isAdded() || !isAdded()) return;

                KeyboardUtil.getInstance().closeKeyBoard(getActivity());

                getActivity().getSupportFragmentManager().popBackStack();
            }
        });


        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: target present, target within its balance, actual
                // within its balance. The first failure shows a dialog and ends the click.
                String targetValueStr = targetValue.getText().toString();
                String actualValueStr = actualValue.getText().toString();
                String valueType;
                // valueType only names the parent in the balance messages: OPS for revenue, PO
                // Line for anything else.
                if (type == AllCostRevenueAdapter.REVENUE_TYPE)
                    valueType = "OPS";
                else
                    valueType = "PO Line";

                if (targetValueStr.length() == 0) {
                    AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide target value", null, null,
                            getString(R.string.ok), null);
                    return;
                }


                if (targetValueStr.length() > 0) {
                    double targetAmt = 0;
                    try {
                        // Text that does not parse leaves targetAmt at 0.
                        targetAmt = Double.parseDouble(targetValueStr);
                    } catch (Exception e) {
                    }
                    double amt = 0;
                    if (isEditMode) {
                        // When editing, the record's own stored target is added back to the
                        // remaining planning amount, since replacing it frees that much. A stored
                        // target of 300 with a planning check amount of 200 accepts up to 500 and
                        // rejects 600.
                        amt = (recognizedCostRevenue.getTargetValue() != null ? recognizedCostRevenue.getTargetValue() : new BigDecimal(0)).add(BigDecimal.valueOf(costRevenue.getPlanningCheckAmount())).doubleValue();
                    } else {
                        amt = costRevenue.getPlanningCheckAmount();
                    }
                    // A target of 0, including unparsable text, skips the balance check.
                    if (targetAmt != 0 && targetAmt > amt) {
                        AlertDialogUtil.getInstance().showMessage(getActivity(), "Target", "Remaining balance in " + valueType + " is " + amt, null, null,
                                getString(R.string.ok), null);
                        return;
                    }

                }


                // The actual value is optional; an empty field skips this check.
                if (actualValueStr != null && actualValueStr.length() > 0) {
                    double actualAmt = 0;
                    try {
                        actualAmt = Double.parseDouble(actualValueStr);
                    } catch (Exception e) {
                    }
                    double amt = 0;
                    if (isEditMode) {
                        // Same add-back for the actual value, with a null stored actual counted as
                        // 0, so 0 plus an actual check amount of 150 allows up to 150.
                        amt = (recognizedCostRevenue.getActualValue() != null ? recognizedCostRevenue.getActualValue() : new BigDecimal(0)).add(BigDecimal.valueOf(costRevenue.getActualCheckAmount())).doubleValue();
                    } else {
                        amt = costRevenue.getActualCheckAmount();
                    }
                    // Unlike the target check, an actual of 0 is not exempt from the comparison.
                    if (actualAmt > amt) {
                        AlertDialogUtil.getInstance().showMessage(getActivity(), "Actual", "Remaining balance in " + valueType + "  is " + amt, null, null,
                                getString(R.string.ok), null);
                        return;
                    }
                }
                // While ConstantsUtil.IS_RR_RS_TEST_MODE is true, nothing is sent after the checks
                // pass.
                if (!ConstantsUtil.IS_RR_RS_TEST_MODE) {
                    if (targetValue.getText().length() == 0) {
                        AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please fill target value", null, null,
                                getString(R.string.ok), null);
                    } else if (isEditMode) {
                        editAmountWebApi();
                    } else
                        addAmountWebApi();
                }
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fields bound here are the ones onActivityCreated later fills, so binding must happen
        // before that callback.
        View view = inflater.inflate(R.layout.fragment_add_amount, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Sends the edited amounts for the existing record id; on success it swaps the returned record
     * into the shared model and pops this screen.
     */
    private void editAmountWebApi() {
        if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            ((HomeActivity) getActivity()).showDialog();
        }

        // actualDouble stays null when its field is empty, so no actual value is sent, while
        // targetDouble starts at 0.0. A lone "." counts as 0.0, and other unparsable text keeps
        // the starting value after the stack trace is printed.
        Double actualDouble = null, targetDouble = 0.0;
        try {

            if (actualValue.getText().length() > 0)
                if (".".equals(actualValue.getText().toString()))
                    actualDouble = 0.0;
                else
                    actualDouble = actualValue.getText().length() > 0 ? Double.parseDouble(actualValue.getText().toString()) : null;


        } catch (Exception e) {
            e.printStackTrace();

        }

        try {

            if (targetValue.getText().length() > 0)
                if (".".equals(targetValue.getText().toString()))
                    targetDouble = 0.0;
                else
                    targetDouble = targetValue.getText().length() > 0 ? Double.parseDouble(targetValue.getText().toString()) : null;


        } catch (Exception e) {
            e.printStackTrace();
        }


        // The access token comes from the host activity's launch intent extras under
        // "accessToken".
        RestClient.getClient().updateReconized(getActivity().getIntent().getExtras().getString("accessToken"),
                recognizedCostRevenue.getId(),
                periodId, type,
                actualDouble, targetDouble).enqueue(new Callback<RecognizedCostRevenue>() {
            @Override
            public void onResponse(Call<RecognizedCostRevenue> call, Response<RecognizedCostRevenue> response) {
                // isAdded guards each UI call because the response can arrive after the fragment
                // has left its activity.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }

                if (!response.isSuccessful()) {
                    if (isAdded())
                        AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Unable to update amount", null, null,
                                getString(R.string.ok), null);
                    return;
                }

                // The shared model is patched even if the fragment is gone, since
                // performLocalUpdate touches no views.
                performLocalUpdate(response.body());

                if (isAdded())
                    getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(Call<RecognizedCostRevenue> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Unable to update amount", null, null,
                            getString(R.string.ok), null);
                }
            }
        });
    }

    /**
     * Replaces the edited entry in the parent's recognized list with the server's copy at the same
     * index, then sorts by RecognizedCostRevenue's natural order. Nothing changes when the shared
     * model or the response body is null.
     */
    private void performLocalUpdate(RecognizedCostRevenue creatingRecognizedCostRevenueObj) {
        ProjectCRMFinantial projectCRMFinantial = TeamDetailsSecondScreenFragment.projectCRMFinantial;
        if (projectCRMFinantial == null || creatingRecognizedCostRevenueObj == null) return;
        // COST_TYPE selects the cost records; any other type is treated as revenue.
        if (type == AllCostRevenueAdapter.COST_TYPE) {

            if (projectCRMFinantial.getCostRecords() != null && projectCRMFinantial.getCostRecords().get(costRevenuePosition).getRecognizedRecords() != null) {

                // Removing and then inserting at the same index keeps the list size and puts the
                // new object in the old one's place before sorting repositions it.
                projectCRMFinantial.getCostRecords().get(costRevenuePosition).getRecognizedRecords().remove(recoginzedRecordPosition);
                projectCRMFinantial.getCostRecords().get(costRevenuePosition).getRecognizedRecords().add(recoginzedRecordPosition, creatingRecognizedCostRevenueObj);
                Collections.sort(projectCRMFinantial.getCostRecords().get(costRevenuePosition).getRecognizedRecords());
            }

        } else {
            if (projectCRMFinantial.getRevenueRecords() != null && projectCRMFinantial.getRevenueRecords().get(costRevenuePosition).getRecognizedRecords() != null) {
                projectCRMFinantial.getRevenueRecords().get(costRevenuePosition).getRecognizedRecords().remove(recoginzedRecordPosition);
                projectCRMFinantial.getRevenueRecords().get(costRevenuePosition).getRecognizedRecords().add(recoginzedRecordPosition, creatingRecognizedCostRevenueObj);
                Collections.sort(projectCRMFinantial.getRevenueRecords().get(costRevenuePosition).getRecognizedRecords());
            }
        }
    }


    /**
     * Creates a recognized record under parentId for the period and, on success, adds it to the
     * shared model and leaves both this screen and the one beneath it.
     */
    private void addAmountWebApi() {

        if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
            ((HomeActivity) getActivity()).showDialog();
        }
        // Same parsing as the edit path: an empty actual is sent as null, and a lone "." becomes
        // 0.0.
        Double actualDouble = null, targetDouble = 0.0;
        try {

            if (actualValue.getText().length() > 0)
                if (".".equals(actualValue.getText().toString()))
                    actualDouble = 0.0;
                else
                    actualDouble = actualValue.getText().length() > 0 ? Double.parseDouble(actualValue.getText().toString()) : null;


        } catch (Exception e) {
            e.printStackTrace();

        }

        try {

            if (targetValue.getText().length() > 0)
                if (".".equals(targetValue.getText().toString()))
                    targetDouble = 0.0;
                else
                    targetDouble = targetValue.getText().length() > 0 ? Double.parseDouble(targetValue.getText().toString()) : null;


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Uses parentId rather than a record id, because the record does not exist yet.
        RestClient.getClient().createRecognizedRecord(getActivity().getIntent().getExtras().getString("accessToken"),
                parentId,
                periodId, type,
                actualDouble, targetDouble).enqueue(new Callback<RecognizedCostRevenue>() {
            @Override
            public void onResponse(Call<RecognizedCostRevenue> call, Response<RecognizedCostRevenue> response) {

                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (!response.isSuccessful()) {
                    if (isAdded())
                        AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Unable to add amount", null, null,
                                getString(R.string.ok), null);
                    return;
                }
                // The last argument tells addRecoginized whether the parent is a revenue or a cost
                // record.
                ProjectCRMFinantial.addRecoginized(TeamDetailsSecondScreenFragment.projectCRMFinantial, costRevenuePosition, response.body(), type == AllCostRevenueAdapter.REVENUE_TYPE);
                // Leave this screen and the one beneath it
                for (int i = 0; i < 2; i++) {
                    // popBackStack only queues each pop on the fragment manager, and isAdded
                    // guards each call in case the response arrived after the screen was removed.
                    if (isAdded())
                        getActivity().getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailure(Call<RecognizedCostRevenue> call, Throwable t) {
                // A network failure closes the progress dialog and shows the same message as an
                // unsuccessful response, leaving the entered values in place.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Unable to add amount", null, null,
                            getString(R.string.ok), null);
                }
            }
        });
    }


}
