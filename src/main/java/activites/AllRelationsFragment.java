/*
 * Shows the relations of one entity, named by the EntityId and EntityType fragment arguments, as a
 * pull-to-refresh list inside HomeActivity. onCreateView reads the display labels from the
 * arguments and sets up the shared toolbar. It also builds a dialog of relation kinds; picking one
 * opens ExpectationSelectionForRelationFragment with the labels, the source entity and a target
 * type. onActivityCreated and a swipe both go through initializeData to getRelationsWebApi, whose
 * callback creates the adapter, refills it, or swaps the list for the no-items view. The callbacks
 * reread the fields set in onCreateView, so that method must have run first.
 */
package activites;

import activites.expectation.ExpectationSelectionForRelationFragment;

import adapters.AllRelationsAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.RelationGetByIdAndTypeModel;
import pojo.RelationViewModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;
import utils.NetworkReceiver;
import utils.ToolBarHelper;

/**
 * The fragment is its own refresh listener; onCreateView registers it with the swipe layout, so a
 * swipe calls onRefresh.
 */
public class AllRelationsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Each call to getRelationsWebApi replaces this with a newly built request.
     */
    Call<ArrayList<RelationViewModel>> getRelations;
    /**
     * Kept after onCreateView because the dialog listener, AddToolbar and getRelationsWebApi all
     * reread EntityId and EntityType from it.
     */
    Bundle argsReceived;
    private LinearLayout noItemsView;
    /**
     * Stays null until the first non-empty successful response. The refresh branch in onResponse
     * and checkAdapterIsEmpty both use that null to tell a first load from a later one.
     */
    AllRelationsAdapter adapter;
    /**
     * Kept as a builder: each tap on the add icon calls show(), which builds a new dialog from the
     * title and items set in onCreateView.
     */
    AlertDialog.Builder addRelationOptionsDialog;
    /**
     * The position of each label here decides what the click listener's which index means, so
     * reordering this array means changing the index mapping in onClick as well.
     */
    CharSequence[] addRelationOptions;
    private TextView noTextViewUpper;
    private TextView noTextViewLower;
    /**
     * Bundle.getBoolean returns false for a missing key, so the add icon stays hidden unless the
     * caller passes true.
     */
    private boolean canAddRelation;
    /**
     * Bundle.getString returns null for a missing key, and that null is concatenated into the
     * toolbar and empty-state texts as the text "null".
     */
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
    String vicePresidentLabel;
    String keyPointLabel;
    String keyPointsLabel;
    String checkPointLabel;
    String checkPointsLabel;
    String indicatorLabel;
    String indicatorsLabel;
    /**
     * The measure labels are read from the arguments and handed only to the adapter; neither
     * dialog branch forwards them to the selection screen.
     */
    String measureLabel;
    String measuresLabel;

    /**
     * Returns a fragment with no arguments; onCreateView reads getArguments() at once, so the
     * caller has to attach a bundle before the fragment is shown.
     */
    public static AllRelationsFragment newInstance() {
        return new AllRelationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_all_relations, container, false);

        // Everything in this block casts getActivity() to HomeActivity. When the fragment is not
        // added, only the bare inflated view is returned, and the fields assigned here stay null.
        if(isAdded()) {
            ToolBarHelper.setUpToolbarColor((HomeActivity)getActivity(), true);

            argsReceived = getArguments();

            canAddRelation = argsReceived.getBoolean("canAddRelation");
            objectiveLabel = argsReceived.getString("objectiveLabel");
            objectivesLabel = argsReceived.getString("objectivesLabel");
            tacticLabel = argsReceived.getString("tacticLabel");
            tacticsLabel = argsReceived.getString("tacticsLabel");
            beneficiaryLabel = argsReceived.getString("beneficiaryLabel");
            beneficiariesLabel = argsReceived.getString("beneficiariesLabel");
            functionLabel = argsReceived.getString("functionLabel");
            functionsLabel = argsReceived.getString("functionsLabel");
            keyResultLabel = argsReceived.getString("keyResultLabel");
            keyResultsLabel = argsReceived.getString("keyResultsLabel");
            expectationLabel = argsReceived.getString("expectationLabel");
            expectationsLabel = argsReceived.getString("expectationsLabel");
            keyPointLabel = argsReceived.getString("keyPointLabel");
            keyPointsLabel = argsReceived.getString("keyPointsLabel");
            checkPointLabel = argsReceived.getString("checkPointLabel");
            checkPointsLabel = argsReceived.getString("checkPointsLabel");
            indicatorLabel = argsReceived.getString("indicatorLabel");
            indicatorsLabel = argsReceived.getString("indicatorsLabel");
            measureLabel = argsReceived.getString("measureLabel");
            measuresLabel = argsReceived.getString("measuresLabel");

            // Both text views must be found before AddToolbar runs, because it writes the
            // empty-state texts into them.
            noTextViewUpper = (TextView) view.findViewById(R.id.no_relation_text_view_upper);
            noTextViewLower = (TextView) view.findViewById(R.id.no_relation_text_view_lower);

            // AddToolbar reads argsReceived and the label fields, so it has to come after the
            // reads above.
            AddToolbar();

            noItemsView = (LinearLayout) view.findViewById(R.id.no_items_view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_teams);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_my_space);
            // Routes the swipe gesture to onRefresh.
            swipeRefreshLayout.setOnRefreshListener(this);
            // using resources from other modules
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader,
                    com.valrelia.R.color.colorPrimary,
                    com.daprlabs.cardstack.R.color.colorPrimaryDark);
            if (isAdded()) {
                // The one-argument LinearLayoutManager lays the relations out in a vertical list.
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(horizontalLayoutManagaer);
            }

            if(isAdded()){
                Bundle args = new Bundle();
                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                args.putInt("EntityType",argsReceived.getInt("EntityType"));
                args.putString("objectiveLabel", objectiveLabel);
                args.putString("objectivesLabel", objectivesLabel);
                args.putString("tacticLabel", tacticLabel);
                args.putString("tacticsLabel", tacticsLabel);
                args.putString("beneficiaryLabel", beneficiaryLabel);
                args.putString("beneficiariesLabel", beneficiariesLabel);
                args.putString("functionLabel", functionLabel);
                args.putString("functionsLabel", functionsLabel);
                args.putString("expectationLabel", expectationLabel);
                args.putString("expectationsLabel", expectationsLabel);
                args.putString("keyResultLabel", keyResultLabel);
                args.putString("keyResultsLabel", keyResultsLabel);
                args.putString("keyPointLabel", keyPointLabel);
                args.putString("keyPointsLabel", keyPointsLabel);
                args.putString("checkPointLabel", checkPointLabel);
                args.putString("checkPointsLabel", checkPointsLabel);
                args.putString("indicatorLabel", indicatorLabel);
                args.putString("indicatorsLabel", indicatorsLabel);

                // Alert dialog options
                if(argsReceived.getInt("EntityType") == 9 ||
                    argsReceived.getInt("EntityType") == 10){// To objective and tactic
                addRelationOptions = new CharSequence[] {
                    objectiveLabel, tacticLabel
                };
            }
                 else {
                        addRelationOptions = new CharSequence[]{
                                beneficiaryLabel, functionLabel, expectationLabel,
                                keyResultLabel, objectiveLabel, tacticLabel
                        };
                    }
            }

            // Alert dialog title
            addRelationOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                // The title names the entity the link starts from: 9 uses beneficiaryLabel, 10
                // uses functionLabel and 1 uses objectiveLabel. Every other value, including 0, 2
                // and 5, uses tacticLabel, which String.format puts into the connect string.
                if(argsReceived.getInt("EntityType") == 9) {
                addRelationOptionsDialog.setTitle(String.format(getString(R.string.connect), beneficiaryLabel));
            }else if(argsReceived.getInt("EntityType") == 10) {
                addRelationOptionsDialog.setTitle(String.format(getString(R.string.connect), functionLabel));
            }else if(argsReceived.getInt("EntityType") == 1){
                addRelationOptionsDialog.setTitle(String.format(getString(R.string.connect), objectiveLabel));
            }else{
                addRelationOptionsDialog.setTitle(String.format(getString(R.string.connect), tacticLabel));
            }

            // A single listener serves both list shapes; it tells them apart by rereading
            // EntityType instead of checking the array length.
            addRelationOptionsDialog.setItems(addRelationOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A new bundle on each click, so nothing from an earlier choice carries into
                    // the next screen.
                    Bundle args = new Bundle();

                    // For 9 and 10 only the objective and tactic labels go forward; for every
                    // other type the full label set goes forward, except the measure labels.
                    if(argsReceived.getInt("EntityType") == 9 ||
                            argsReceived.getInt("EntityType") == 10){
                        // Add objectives and tactics
                        args.putString("objectiveLabel", objectiveLabel);
                        args.putString("objectivesLabel", objectivesLabel);
                        args.putString("tacticLabel", tacticLabel);
                        args.putString("tacticsLabel", tacticsLabel);
                    }else{
                        args.putString("beneficiaryLabel", beneficiaryLabel);
                        args.putString("beneficiariesLabel", beneficiariesLabel);
                        args.putString("functionLabel", functionLabel);
                        args.putString("functionsLabel", functionsLabel);
                        args.putString("expectationLabel", expectationLabel);
                        args.putString("expectationsLabel", expectationsLabel);
                        args.putString("keyResultLabel", keyResultLabel);
                        args.putString("keyResultsLabel", keyResultsLabel);
                        args.putString("objectiveLabel", objectiveLabel);
                        args.putString("objectivesLabel", objectivesLabel);
                        args.putString("tacticLabel", tacticLabel);
                        args.putString("tacticsLabel", tacticsLabel);
                        args.putString("keyPointLabel", keyPointLabel);
                        args.putString("keyPointsLabel", keyPointsLabel);
                        args.putString("checkPointLabel", checkPointLabel);
                        args.putString("checkPointsLabel", checkPointsLabel);
                        args.putString("indicatorLabel", indicatorLabel);
                        args.putString("indicatorsLabel", indicatorsLabel);
                    }

                    // For the six-item list, the index becomes a target type in label order: 0→9
                    // (beneficiary), 1→10 (function), 2→0 (expectation), 3→5 (key result), 4→1
                    // (objective), 5→2 (tactic). This is the same pairing AddToolbar uses for its
                    // titles. For example, on EntityType 5, tapping expectationLabel (which 2)
                    // sends type 0 with EntityType 5.
                    if(argsReceived.getInt("EntityType") != 9 &&
                            argsReceived.getInt("EntityType") != 10){
                        if (which == 0) {
                            // The source EntityType is forwarded as is for 1, 0 and 5; 2 and any
                            // other value are sent as 2. For example, EntityType 7 with which 0
                            // sends type 9 and EntityType 2.
                            if(argsReceived.getInt("EntityType") == 1){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",9);
                                args.putInt("EntityType",1);
                            }else if(argsReceived.getInt("EntityType") == 0){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",9);
                                args.putInt("EntityType",0);
                            }else if(argsReceived.getInt("EntityType") == 5){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",9);
                                args.putInt("EntityType",5);
                            }else {
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",9);
                                args.putInt("EntityType", 2);
                            }

                            // getActivity() returns null once the fragment is detached, so the
                            // cast and the navigation run only while the fragment is added.
                            if(isAdded()) {
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ExpectationSelectionForRelationFragment(), args);
                            }
                        } else if (which == 1) {
                            // Same forwarding rule as for index 0, with target type 10.
                            if(argsReceived.getInt("EntityType") == 1){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",10);
                                args.putInt("EntityType",1);
                            }else if(argsReceived.getInt("EntityType") == 0){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",10);
                                args.putInt("EntityType",0);
                            }else if(argsReceived.getInt("EntityType") == 5){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",10);
                                args.putInt("EntityType",5);
                            }else {
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",10);
                                args.putInt("EntityType", 2);
                            }

                            if(isAdded()) {
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ExpectationSelectionForRelationFragment(), args);
                            }
                        } else if (which == 2) {
                            // Target type 0, same source rule.
                            if(argsReceived.getInt("EntityType") == 1){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",0);
                                args.putInt("EntityType",1);
                            }else if(argsReceived.getInt("EntityType") == 0){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",0);
                                args.putInt("EntityType",0);
                            }else if(argsReceived.getInt("EntityType") == 5){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",0);
                                args.putInt("EntityType",5);
                            }else {
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",0);
                                args.putInt("EntityType", 2);
                            }

                            if(isAdded()) {
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ExpectationSelectionForRelationFragment(), args);
                            }
                        } else if (which == 3) {
                            // Target type 5, same source rule.
                            if(argsReceived.getInt("EntityType") == 1){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",5);
                                args.putInt("EntityType",1);
                            }else if(argsReceived.getInt("EntityType") == 0){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",5);
                                args.putInt("EntityType",0);
                            }else if(argsReceived.getInt("EntityType") == 5){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",5);
                                args.putInt("EntityType",5);
                            }else {
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",5);
                                args.putInt("EntityType", 2);
                            }

                            if(isAdded()) {
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ExpectationSelectionForRelationFragment(), args);
                            }
                        } else if (which == 4) {
                            // Target type 1, same source rule.
                            if(argsReceived.getInt("EntityType") == 1){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",1);
                                args.putInt("EntityType",1);
                            }else if(argsReceived.getInt("EntityType") == 0){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",1);
                                args.putInt("EntityType",0);
                            }else if(argsReceived.getInt("EntityType") == 5){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",1);
                                args.putInt("EntityType",5);
                            }else {
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",1);
                                args.putInt("EntityType", 2);
                            }

                            if(isAdded()) {
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ExpectationSelectionForRelationFragment(), args);
                            }
                        } else if (which == 5) {
                            // Target type 2, same source rule; an index outside 0 to 5 would match
                            // no branch and do nothing.
                            if(argsReceived.getInt("EntityType") == 1){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",2);
                                args.putInt("EntityType",1);
                            }else if(argsReceived.getInt("EntityType") == 0){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",2);
                                args.putInt("EntityType",0);
                            }else if(argsReceived.getInt("EntityType") == 5){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",2);
                                args.putInt("EntityType",5);
                            }else {
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",2);
                                args.putInt("EntityType", 2);
                            }

                            if(isAdded()) {
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ExpectationSelectionForRelationFragment(), args);
                            }
                        }
                    }else {
                        // For the two-item list, which 0 (objectiveLabel) sends type 1 and which 1
                        // (tacticLabel) sends type 2.
                        if (which == 0) {
                            // EntityType 9 is forwarded as 9; a 10 reaches the last branch and is
                            // forwarded as 10.
                            if(argsReceived.getInt("EntityType") == 9){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",1);
                                args.putInt("EntityType",9);
                            }else if(argsReceived.getInt("EntityType") == 5){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",1);
                                args.putInt("EntityType",5);
                            }else {
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",1);
                                args.putInt("EntityType",10);
                            }

                            if(isAdded()) {
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ExpectationSelectionForRelationFragment(), args);
                            }

                        }else if (which == 1) {
                            // Same source rule as index 0, with target type 2.
                            if(argsReceived.getInt("EntityType") == 9){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",2);
                                args.putInt("EntityType",9);
                            }else if(argsReceived.getInt("EntityType") == 5){
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",2);
                                args.putInt("EntityType",5);
                            }else {
                                args.putInt("EntityId",argsReceived.getInt("EntityId"));
                                args.putInt("type",2);
                                args.putInt("EntityType",10);
                            }

                            if(isAdded()) {
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new ExpectationSelectionForRelationFragment(), args);
                            }
                        }

                    }
                }
            });
        }
        // Returns the view whether or not the setup block ran.
        return view;
    }

    /**
     * The no-items view is shown only when an adapter exists and holds zero items. A null adapter
     * falls to the else branch, so the list stays visible before the first load finishes.
     */
    void checkAdapterIsEmpty() {
        if (adapter != null && adapter.getItemCount() == 0){
            noItemsView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }else{
            noItemsView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created when the fragment is constructed, so it already exists when AddToolbar attaches it.
     * The builder it shows is assigned later in onCreateView, but a tap on the toolbar can only be
     * handled after onCreateView has returned.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isAdded()) {
                addRelationOptionsDialog.show();
            }
        }
    };

    /**
     * Offline, the screen stays and the activity shows its network dialog. Online, it pops back to
     * the previous screen.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if(isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if(isAdded()) {
                refreshPreviousScreens();
            }
        }
    }

    public  void refreshPreviousScreens(){
        // Pops only when the fragment is added, the device is online and the back stack has an
        // entry. The online check is repeated because this method is public and can be called
        // directly. After popping, the add icon that AddToolbar set on the shared right image view
        // is cleared, so the previous screen does not show it.
        if(isAdded() && NetworkReceiver.getInstance().isOnline() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(null);
        }
    }

    /**
     * Changes views owned by HomeActivity, so whatever it sets stays in place after this fragment
     * goes away until another screen resets it. The empty-state texts and toolbar title are chosen
     * from EntityType.
     */
    private void AddToolbar() {
        // Shows the add icon only when the caller allowed adding relations.
        if(canAddRelation){
            ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        }else{
            ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        }

        ((HomeActivity)getActivity()).getToolbar().setTitle(null);
        ((HomeActivity)getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);

        // EntityType 2 gives a title of tacticLabel, a space and the relations string. The
        // no-items view shows the No_ string followed by the same text, and the no_relations
        // format string with the tactic label filled in.
        if(argsReceived.getInt("EntityType") == 2){
            noTextViewUpper.setText(getString(R.string.No_)+tacticLabel+" "+getString(R.string.relations));
            noTextViewLower.setText(String.format(getString(R.string.no_relations),tacticLabel));
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setText(tacticLabel+" "+getString(R.string.relations));
        }else if(argsReceived.getInt("EntityType") == 9){
            noTextViewUpper.setText(getString(R.string.No_)+beneficiaryLabel+" "+getString(R.string.relations));
            noTextViewLower.setText(String.format(getString(R.string.no_relations),beneficiaryLabel));
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setText(beneficiaryLabel+" "+getString(R.string.relations));
        } else if(argsReceived.getInt("EntityType") == 10){
            noTextViewUpper.setText(getString(R.string.No_)+functionLabel+" "+getString(R.string.relations));
            noTextViewLower.setText(String.format(getString(R.string.no_relations),functionLabel));
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setText(functionLabel+" "+getString(R.string.relations));
        }else if(argsReceived.getInt("EntityType") == 5){
            noTextViewUpper.setText(getString(R.string.No_)+keyResultsLabel+" "+getString(R.string.relations));
            noTextViewLower.setText(String.format(getString(R.string.no_relations),keyResultLabel));
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setText(keyResultLabel+" "+getString(R.string.relations));
        }else if(argsReceived.getInt("EntityType") == 0){
            noTextViewUpper.setText(getString(R.string.No_)+expectationsLabel+" "+getString(R.string.relations));
            noTextViewLower.setText(String.format(getString(R.string.no_relations),expectationsLabel));
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setText(expectationsLabel+" "+getString(R.string.relations));
        }else{
            // Reached for 1 and any value not matched above. Text is set only when the
            // beneficaryId or teamId argument is non-zero; getInt returns 0 for a missing key, so
            // with neither key the toolbar keeps its previous text and the empty-state views keep
            // their layout text.
            if(argsReceived.getInt("beneficaryId") != 0){

                ((HomeActivity)getActivity()).getToolbarCenterTextView().setText(objectiveLabel+" "+getString(R.string.relations));
                noTextViewUpper.setText(getString(R.string.No_)+objectiveLabel+" "+getString(R.string.relations));
                noTextViewLower.setText(String.format(getString(R.string.no_relations),objectiveLabel));
            }else if(argsReceived.getInt("teamId") != 0){
                ((HomeActivity)getActivity()).getToolbarCenterTextView().setText(objectiveLabel+" "+getString(R.string.relations));
                noTextViewUpper.setText(getString(R.string.No_)+objectiveLabel+" "+getString(R.string.relations));
                noTextViewLower.setText(String.format(getString(R.string.no_relations),objectiveLabel));
            }
        }

        ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        ((HomeActivity)getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);
        ((HomeActivity)getActivity()).getToolbar().setNavigationIcon(((HomeActivity)getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity)getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            // The back arrow uses the same online check and pop as onBackButtonPressed.
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Runs after onCreateView, so swipeRefreshLayout and argsReceived are already set when
     * initializeData uses them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initializeData();
    }

    private void initializeData() {
        // Offline, no request is sent and nothing changes on screen; the list or empty view stays
        // as inflated.
        if (!NetworkReceiver.getInstance().isOnline()) { // Not online
        } else {
            // The blocking progress dialog is shown only for a first load. During a
            // pull-to-refresh the spinner already shows progress.
            if (isAdded() && !swipeRefreshLayout.isRefreshing()) {
                ((HomeActivity)getActivity()).showDialog();
            }
            getRelationsWebApi();
        }
    }

    /**
     * Rebuilds the request from the arguments on every call, so a refresh asks again for the same
     * EntityId and EntityType.
     */
    public void getRelationsWebApi(){
        if (isAdded()) {
            RelationGetByIdAndTypeModel relationViewModelByIdAndType = new RelationGetByIdAndTypeModel();
            relationViewModelByIdAndType.setEntityId(argsReceived.getInt("EntityId"));
            relationViewModelByIdAndType.setEntityType(argsReceived.getInt("EntityType"));

            // The access token comes from the host activity's launch intent extras under the
            // accessToken key, not from the fragment arguments.
            getRelations = RestClient.getClient().getRelations(getActivity().getIntent().getExtras().getString("accessToken"),relationViewModelByIdAndType);

            // APIHelper.enqueueWithRetry receives the call, the value 3 and the callback, which
            // handles both outcomes below.
            APIHelper.enqueueWithRetry(getRelations, 3, new Callback<ArrayList<RelationViewModel>>() {
                @Override
                public void onResponse(Call<ArrayList<RelationViewModel>> call, Response<ArrayList<RelationViewModel>> response) {
                    // isSuccessful is true only for HTTP status codes from 200 to 299; every other
                    // status goes to the else branch.
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);
                        }

                        // A non-empty body brings the list back into view, in case an earlier
                        // empty or failed load had replaced it with the no-items view.
                        if (response.body().size() != 0) {
                            if (noItemsView.getVisibility() == View.VISIBLE)
                                noItemsView.setVisibility(View.GONE);
                            if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            }

                            // The list is updated in place only during a swipe and only after an
                            // adapter exists. Otherwise a new adapter replaces the old one. For
                            // example, the first load (adapter null) calls initializeAdapter; a
                            // later swipe calls updateAdapter; a swipe before any successful load
                            // still builds a new adapter.
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(response.body());
                            } else {
                                initializeAdapter(response.body());
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();

                        } else {

                            // An empty successful list shows the no-items view and hides the list.
                            swipeRefreshLayout.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        // An unsuccessful status is shown the same way as an empty list, and any
                        // running refresh spinner is stopped.
                        swipeRefreshLayout.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }
                }

                @Override
                public void onFailure(Call<ArrayList<RelationViewModel>> call, Throwable t) {
                    // On a network or parsing failure, only the dialog and spinner are cleared;
                    // the list or empty view stays as it was.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }

    }

    /**
     * The labels are passed by position, so their order must match the AllRelationsAdapter
     * constructor. Each new adapter gets its own observer, so the empty-state check follows
     * whichever adapter is current.
     */
    private void initializeAdapter(ArrayList<RelationViewModel> relationViewModels) {
        adapter = new AllRelationsAdapter(objectiveLabel,objectivesLabel,tacticLabel,tacticsLabel,expectationLabel,expectationsLabel,beneficiaryLabel,beneficiariesLabel,functionLabel,functionsLabel,keyResultLabel,keyResultsLabel,keyPointLabel,keyPointsLabel,checkPointLabel,checkPointsLabel,indicatorLabel,indicatorsLabel,measureLabel,measuresLabel,relationViewModels);
        recyclerView.setAdapter(adapter);

        // The empty view is rechecked when items are removed or the whole data set changes, and
        // this also applies to changes made inside the adapter after loading.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                checkAdapterIsEmpty();
            }

            @Override
            public void onChanged() {
                super.onChanged();
                checkAdapterIsEmpty();
            }
        });
    }

    /**
     * Clears and refills the existing adapter so its registered observer stays attached, then
     * stops the swipe spinner that led here.
     */
    private void updateAdapter(ArrayList<RelationViewModel> createModels) {
        adapter.clear();
        adapter.addAll(createModels);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the progress dialog if the view is destroyed before the response arrives; the
        // isAdded check guards the HomeActivity cast.
        if(isAdded()){
            ((HomeActivity) getActivity()).hideDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped at once because initializeData then sends nothing.
        // Online, initializeData sees the spinner running, skips the blocking dialog, and the
        // request's callback stops the spinner.
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        initializeData();
    }
}
