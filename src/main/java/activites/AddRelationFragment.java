/*
 * Shows a screen where the user picks which kind of entity to relate to a given objective or
 * tactic. onCreateView reads the label strings and the entity type and id from the fragment
 * arguments. It then sets the header and styles the host's toolbar. When online, it hands a fixed
 * category list to AddRelationAdapter together with every label and both ids. When offline, it
 * asks the host to show its network dialog instead. The fragment must be hosted by HomeActivity,
 * because every toolbar and dialog call casts getActivity() to it.
 */
package activites;

import adapters.AddRelationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import uicomponents.ThinDividerItemDecoration;

import utils.ConstantsUtil;
import utils.NetworkReceiver;

public class AddRelationFragment extends Fragment{

    ArrayList<String> categoryArrayList;
    TextView addHeaderTextView;
    LinearLayout addNewTagView;
    RecyclerView addRelationRecyclerView;
    AddRelationAdapter adapter;
    PopupMenu popup;
    Bundle bundle;
    Bundle argsReceived;
    int type;
    /**
     * Both ids start at 0, and at most one is filled from EntityId. The other stays 0, and both
     * are always passed to the adapter.
     */
    int objectiveId = 0;

    int tacticId = 0;

    String objectiveLabel;

    String objectivesLabel;

    String tacticLabel;

    String tacticsLabel;

    String beneficiaryLabel;

    String beneficiariesLabel;

    String functionLabel;

    String functionsLabel;

    String keyResultLabel;

    String keyResultsLabel;

    String expectationLabel;

    String expectationsLabel;

    String keyPointLabel;

    String keyPointsLabel;

    String checkPointLabel;

    String checkPointsLabel;

    String indicatorLabel;

    String indicatorsLabel;
    View topLineDividerTags;

    /**
     * Installed on the toolbar's navigation icon by AddToolbar, so tapping back pops this
     * fragment.
     */
    View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackButtonPressed();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_choose_relation, container, false);
        addRelationRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_add_relations);
        addHeaderTextView=view.findViewById(R.id.add_relation_header_text_view);

        // Each label is read with a key from ConstantsUtil and arrives as a singular and plural
        // pair. The fragment keeps every pair so it can forward all of them to the adapter
        // unchanged.
        argsReceived = getArguments();
        objectiveLabel = argsReceived.getString(ConstantsUtil.getInstance().objectiveLabel);
        objectivesLabel = argsReceived.getString(ConstantsUtil.getInstance().objectivesLabel);
        tacticLabel = argsReceived.getString(ConstantsUtil.getInstance().tacticLabel);
        tacticsLabel = argsReceived.getString(ConstantsUtil.getInstance().tacticsLabel);
        beneficiaryLabel = argsReceived.getString(ConstantsUtil.getInstance().beneficiaryLabel);
        beneficiariesLabel = argsReceived.getString(ConstantsUtil.getInstance().beneficiariesLabel);
        functionLabel = argsReceived.getString(ConstantsUtil.getInstance().functionLabel);
        functionsLabel =
                argsReceived.getString(ConstantsUtil.getInstance().functionsLabel);
        keyResultLabel = argsReceived.getString(ConstantsUtil.getInstance().keyResultLabel);
        keyResultsLabel = argsReceived.getString(ConstantsUtil.getInstance().keyResultsLabel);
        expectationLabel = argsReceived.getString(ConstantsUtil.getInstance().expectationLabel);
        expectationsLabel = argsReceived.getString(ConstantsUtil.getInstance().expectationsLabel);
        keyPointLabel = argsReceived.getString(ConstantsUtil.getInstance().keyPointLabel);
        keyPointsLabel = argsReceived.getString(ConstantsUtil.getInstance().keyPointsLabel);
        checkPointLabel = argsReceived.getString(ConstantsUtil.getInstance().checkPointLabel);
        checkPointsLabel = argsReceived.getString(ConstantsUtil.getInstance().checkPointsLabel);
        indicatorLabel = argsReceived.getString(ConstantsUtil.getInstance().indicatorLabel);
        indicatorsLabel = argsReceived.getString(ConstantsUtil.getInstance().indicatorsLabel);

        if (getArguments() != null) {
            // The first matching branch wins, testing the objective category, then 9, then 10,
            // then the tactic category. For example, EntityType 9 sets type to 9, stores EntityId
            // in objectiveId and fills the connect string with beneficiaryLabel. Types 10 and the
            // objective category also store their id in objectiveId. If nothing matches, type and
            // both ids stay 0 and the header keeps its layout text.
            if (argsReceived.getInt(ConstantsUtil.getInstance().EntityType) ==
                    ConstantsUtil.getInstance().Category_objective
            ) {
                type = ConstantsUtil.getInstance().Category_objective;
                objectiveId =
                        argsReceived.getInt(ConstantsUtil.getInstance().EntityId);
                addHeaderTextView.setText(String.format(getString(R.string.connect), objectiveLabel));
            } else if (argsReceived.getInt(ConstantsUtil.getInstance().EntityType) == 9) {
                type = 9;
                objectiveId =
                        argsReceived.getInt(ConstantsUtil.getInstance().EntityId);
                addHeaderTextView.setText(String.format(getString(R.string.connect), beneficiaryLabel));
            } else if (argsReceived.getInt(ConstantsUtil.getInstance().EntityType) == 10) {
                type = 10;
                objectiveId =
                        argsReceived.getInt(ConstantsUtil.getInstance().EntityId);
                addHeaderTextView.setText(String.format(getString(R.string.connect), functionLabel));
            } else if (argsReceived.getInt(ConstantsUtil.getInstance().EntityType) ==
                    ConstantsUtil.getInstance().Category_tactic
            ) {
                type = ConstantsUtil.getInstance().Category_tactic;
                tacticId =
                        argsReceived.getInt(ConstantsUtil.getInstance().EntityId);
                addHeaderTextView.setText(String.format(getString(R.string.connect), tacticLabel));
            }
        }


        topLineDividerTags = view.findViewById(R.id.top_line_recycler_view_tags);
        // Uses a vertical list in normal, non-reversed order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(addRelationRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        addRelationRecyclerView.setLayoutManager(linearLayoutManager);

        // The placeholder reads "No" plus the categories string, and its add text is blanked.
        // initializeAdapter hides it, so it remains visible only when the device is offline.
        addNewTagView = (LinearLayout) view.findViewById(R.id.add_new_tag_demo_view);
        TextView addTextView = (TextView) view.findViewById(R.id.no_tag_label_text_view);
        addTextView.setText(String.format("%s%s", getString(R.string.No_), getString(R.string.categories)));
        TextView addnew = (TextView) view.findViewById(R.id.add_text_view);
        addnew.setText("");
        AddToolbar();

        // The list always holds six singular labels in this order: beneficiary, function,
        // expectation, key result, objective, tactic. The adapter receives them in that order.
        // When offline, no adapter is attached and the placeholder stays on screen.
        if (NetworkReceiver.getInstance().isOnline()) {
            categoryArrayList = new ArrayList<>();
            categoryArrayList.add(beneficiaryLabel);
            categoryArrayList.add(functionLabel);
            categoryArrayList.add(expectationLabel);
            categoryArrayList.add(keyResultLabel);
            categoryArrayList.add(objectiveLabel);
            categoryArrayList.add(tacticLabel);
            initializeAdapter(categoryArrayList);
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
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
     * Reconfigures the host's shared toolbar for this screen. It shows the centered "add relation"
     * text and sets a back icon wired to backButtonListener. It hides the right-hand image and
     * clears the title so that only the centered text is shown.
     */
    private void AddToolbar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        }
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.add_relation));
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(backButtonListener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        if (((HomeActivity) getActivity()).getToolbar() != null) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
        }
    }

    /**
     * Returns to whatever fragment was on the back stack before this one.
     */
    public void onBackButtonPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }


    /**
     * Shows the given category list in the recycler view.
     */
    private void initializeAdapter(ArrayList<String> arrayList) {
        // Runs once per onCreateView on the freshly inflated recycler view, so only one divider
        // decoration is added to it.
        addNewTagView.setVisibility(View.GONE);
        addRelationRecyclerView.addItemDecoration(new ThinDividerItemDecoration(addRelationRecyclerView.getContext()));
        // The adapter gets all eighteen labels, the category list and both ids. This lets it build
        // the relation view for whichever category is chosen, using the objective or tactic id
        // that onCreateView set.
        adapter = new AddRelationAdapter(objectiveLabel, objectivesLabel, tacticLabel, tacticsLabel, expectationLabel, expectationsLabel, beneficiaryLabel, beneficiariesLabel, functionLabel, functionsLabel, keyResultLabel, keyResultsLabel, keyPointLabel, keyPointsLabel, checkPointLabel, checkPointsLabel, indicatorLabel,indicatorsLabel, arrayList, objectiveId, tacticId);
        addRelationRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Sets the toolbar's right image to full opacity as this view is torn down, so the next
        // screen starts from an opaque image. Its visibility, hidden by AddToolbar, is not changed
        // here.
        super.onDestroyView();
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
    }

}
