/*
 * Shows measure or indicator target values passed in the fragment arguments and, when the done
 * icon is tapped, posts them to the server. A nonzero "KeyResultId" argument selects measure mode:
 * items keyed by key point id, sent with key result, owner and roll-up type. Zero selects
 * indicator mode: the same ids sent as check point ids, with tactic, owner, description and unit.
 * onCreateView builds the request items up front, so CreateMeasures only wraps and sends them. On
 * success three back-stack entries are popped. The host activity must be a HomeActivity.
 */
package activites;

import adapters.ConfirmMeasureAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.CreateIndicatorItem;
import pojo.CreateMeasureItem;
import pojo.IndicatorsCreateModel;
import pojo.MeasureResultModel;
import pojo.MeasuresCreateModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomToast;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class ConfirmMeasuresFragment extends Fragment {

    RecyclerView tagsRecyclerView;
    ConfirmMeasureAdapter adapter;
    /**
     * Stays "" in measure mode or when the result list is empty; otherwise it is set from the
     * "key_description" argument.
     */
    String description = "";
    int ownerid = 0;
    int keyResultId;
    View topLineDividerTags;
    String unit;
    int tacticId;
    /**
     * Sent only in measure mode.
     */
    int rollUpType = 0;
    ArrayList<MeasureResultModel> measureResults;
    /**
     * Filled in onCreateView. Only one of these two lists ever gets items, chosen by the
     * KeyResultId argument.
     */
    ArrayList<CreateMeasureItem> createMeasureItems;
    ArrayList<CreateIndicatorItem> createIndicatorItems;
    Bundle args;
    String measuresLabel;
    String indicatorsLabel;
    Call<ResponseBody> createMeasures = null;

    public ConfirmMeasuresFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_confirm_keypoint, container, false);
        args = getArguments();
        unit = args.getString("Unit");
        ownerid = args.getInt("OwnerId");
        rollUpType = args.getInt("rollUpType");
        measuresLabel = args.getString("measuresLabel");
        indicatorsLabel = args.getString("indicatorsLabel");
        /**
         * Tags
         */
        topLineDividerTags = view.findViewById(R.id.top_line_recycler_view_tags);
        tagsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_tags);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                tagsRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL,
                false
        );
        tagsRecyclerView.setLayoutManager(layoutManager);

        // Hides the host's progress dialog and closes the soft keyboard as this screen opens.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        }
        AddToolbar();
            createMeasureItems = new ArrayList<>();
            createIndicatorItems = new ArrayList<>();
            measureResults = (ArrayList<MeasureResultModel>) args.
                    getSerializable("key_point_recurrence_model");
            // Each result becomes one item holding its key point id and value. For example,
            // results (id 4, value 10) and (id 5, value 20) become two measure items, or two
            // indicator items with check point ids 4 and 5. In indicator mode description is
            // reassigned on each pass with the same argument value.
            for (MeasureResultModel measureResultModel : measureResults) {
                if (args.getInt("KeyResultId") != 0) {

                    CreateMeasureItem createMeasureItem = new CreateMeasureItem();
                    createMeasureItem.setKeyPointId(measureResultModel.getKeyPointId());
                    createMeasureItem.setTargetValue(measureResultModel.getValue());
                    createMeasureItems.add(createMeasureItem);
                } else {
                    description = args.getString("key_description");

                    CreateIndicatorItem createIndicatorItem = new CreateIndicatorItem();
                    createIndicatorItem.setCheckPointId(measureResultModel.getKeyPointId());
                    createIndicatorItem.setTargetValue(measureResultModel.getValue());
                    createIndicatorItems.add(createIndicatorItem);
                }
            }
            // Only the id for the current mode is stored; the other keeps its previous value (0 on
            // a new instance) and is not sent.
            if (args.getInt("KeyResultId") != 0)
                keyResultId = args.getInt("KeyResultId");
            else
                tacticId = args.getInt("Tactic");

            initializeData(measureResults);
        // Offline only adds the network dialog; the list above is still shown, and the tap handler
        // checks connectivity again before sending.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Passes both lists; CreateMeasures uses the one that matches the mode, and the other is
     * empty.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded())
                    ((HomeActivity) getActivity()).showDialog();
                CreateMeasures(createMeasureItems, createIndicatorItems);
            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    };

    private void AddToolbar() {
        if (isAdded())
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        // Picks measuresLabel or indicatorsLabel by mode and formats with the configuration's
        // locale. For example, indicatorsLabel "KPIs" gives "<confirm_measures text> KPIs".
        if (args.getInt("KeyResultId") != 0) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(
                    String.format(getResources().getConfiguration().locale, "%s %s",
                            getString(R.string.confirm_measures),
                            measuresLabel));
        } else {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(
                    String.format(getResources().getConfiguration().locale,
                            "%s %s", getString(R.string.confirm_measures),
                            indicatorsLabel));
        }
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(backButtonListener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        if (((HomeActivity) getActivity()).getToolbar() != null)
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);

    }

    View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackButtonPressed();
        }
    };

    /**
     * A vertical-dots right icon makes back swap it to the add icon without leaving; otherwise one
     * back-stack entry is popped.
     */
    public void onBackButtonPressed() {
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp).getConstantState()))
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        else
            getActivity().getSupportFragmentManager().popBackStack();
    }

    private void initializeAdapter(ArrayList<MeasureResultModel> measureResults) {
        // A new divider decoration is added on each call, once per onCreateView.
        tagsRecyclerView.addItemDecoration(new ThinDividerItemDecoration(tagsRecyclerView.getContext()));
        adapter = new ConfirmMeasureAdapter(measureResults, true);
        tagsRecyclerView.setAdapter(adapter);
    }

    private void initializeData(final ArrayList<MeasureResultModel> measureResultModel) {
        initializeAdapter(measureResultModel);
    }


    /**
     * Both models are created but only one is filled and sent. The KeyResultId check is repeated
     * here, in the choice of request and in the callback, so all three must stay in agreement.
     */
    public void CreateMeasures(ArrayList<CreateMeasureItem> createMeasureModels, ArrayList<CreateIndicatorItem> createIndicatorItems) {
        MeasuresCreateModel createKeyPointsModel = new MeasuresCreateModel();
        IndicatorsCreateModel indicatorsCreateModel = new IndicatorsCreateModel();
        if (args.getInt("KeyResultId") != 0) {
            createKeyPointsModel.setKeyResultId(keyResultId);
            createKeyPointsModel.setOwnerId(ownerid);
            createKeyPointsModel.setMeasures(createMeasureModels);
            createKeyPointsModel.setRollupType(rollUpType);
        } else {
            indicatorsCreateModel.setTacticId(tacticId);
            indicatorsCreateModel.setOwnerId(ownerid);
            indicatorsCreateModel.setIndicators(createIndicatorItems);
            indicatorsCreateModel.setDescription(description);
            indicatorsCreateModel.setUnit(unit);
        }

        if (args.getInt("KeyResultId") != 0) {
            // The static flag on HomeActivity is set only before the measures request; the
            // indicator request leaves it unchanged.
            HomeActivity.isNotificationCall = true;
            // The access token comes from the host activity's launch intent extras under
            // "accessToken".
            createMeasures = RestClient.getClient().CreateMeasuresV2(getActivity().getIntent().getExtras().getString("accessToken"), createKeyPointsModel);
        } else {

            createMeasures = RestClient.getClient().CreateIndicatorsV2(getActivity().getIntent().getExtras().getString("accessToken"), indicatorsCreateModel);
        }
        APIHelper.enqueueWithRetry(createMeasures, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        // The event name follows the mode: "Create Measures" or "Create
                        // Indicators".
                        if (args.getInt("KeyResultId") != 0) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Measures", null);
                        } else {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Indicators", null);
                        }

                        ((HomeActivity) getActivity()).hideDialog();
                        // Three pops move back three steps in one go.
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                } else {
                    // Any unsuccessful HTTP response shows one fixed message built from
                    // measuresLabel, whatever the status code and in either mode, then hides the
                    // dialog.
                    if (isAdded())
                        CustomToast.showToast(getContext(), "Cannot create " + measuresLabel + " under a Signed [Key Point]");
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures only hide the dialog. No message is shown, and the screen
                // stays open for another tap.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();

            }
        });
    }

    @Override
    public void onDestroyView() {
        // The toolbar belongs to the host activity and outlives this view, so the right icon is
        // reset to full opacity here.
        super.onDestroyView();
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
    }

}
