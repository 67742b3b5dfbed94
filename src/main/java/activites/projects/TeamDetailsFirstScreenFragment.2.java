package activites.projects;
import activites.DeleteDialogFragment;
import activites.ESPActivityDrawer;
import activites.HomeActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import animations.FloatingActionButtonLinear;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnorix.engpro.R;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import pojo.Definitions;
import pojo.DummyTeam;
import pojo.EspDefinationDAO;
import pojo.EspResponseDAO;
import pojo.EspSetttingDAO;
import pojo.EspextraInfo1DAO;
import pojo.EspextraInfo2DAO;
import pojo.SearchableFields;
import pojo.SearchableValues;
import pojo.Team;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomTextView;
import uicomponents.DotsLoader.DotsTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;

public class TeamDetailsFirstScreenFragment extends Fragment implements View.OnClickListener,
        DeleteDialogFragment.DialogOnOptionsSelect {
    Team team;
    Bundle argsReceived;
    TextView request_label;
    LinearLayout external_project_options, changeset_row, project_detail, milestones_row;
    private LinearLayout request_row;
    View view;
    CustomTextView personasTextView;
    FloatingActionButtonLinear checkPointView, keyPointView, teamView, tacticView, objectiveView, expectationView;
    LinearLayout deliverables_row,
            risk_row, issues_row;
    private SeekBar progress, overall, satisfaction;
    TextView progressValue,
            overallValue, satisfactionValue;
    LinearLayout personasAvatarLayout;
    private LinearLayout loadingProgressLayout;
    View.OnClickListener addNewTeamExpectationListener, addNewTacticListener, addNewObjectiveListener, addNewTeamSubTeamListener, addNewKeyPointListener, addNewCheckPointListener;
    private CustomTextView headertitle, startDateTv, endDateTv;
    CustomTextView RiskCount, IssueCount, ChangeRequestCount;
    ImageView thumb;
    NavigationView navigationView;
    Activity parentActivity;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    int teamParentId;
    View overlayView;
    private DotsTextView dots;

    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_team_dashboard, container, false);
        // Both visibility and alpha must be restored before the dashboard can be seen; undoing
        // only one keeps it hidden.
        view.setVisibility(view.INVISIBLE);
        view.setAlpha(0);

        personasTextView = (CustomTextView) view.findViewById(R.id.persona_count_label_text_view);

        RiskCount = (CustomTextView) view.findViewById(R.id.RiskCount);
        IssueCount = (CustomTextView) view.findViewById(R.id.IssueCount);
        startDateTv = (CustomTextView) view.findViewById(R.id.tv_start_date);
        endDateTv = (CustomTextView) view.findViewById(R.id.tv_end_date);
        ChangeRequestCount = (CustomTextView) view.findViewById(R.id.ChangeRequestCount);

        personasAvatarLayout = (LinearLayout) view
                .findViewById(R.id.relative_layout_personas);

        loadingProgressLayout = (LinearLayout) view.findViewById(R.id.linear_loading_layout);

        request_row = (LinearLayout) view.findViewById(R.id.request_row);
        request_label = (TextView) view.findViewById(R.id.request_label);
        deliverables_row = (LinearLayout) view.findViewById(R.id.deliverables_row);
        risk_row = (LinearLayout) view.findViewById(R.id.risk_row);
        changeset_row = (LinearLayout) view.findViewById(R.id.changeset_row);
        issues_row = (LinearLayout) view.findViewById(R.id.issues_row);
        project_detail = (LinearLayout) view.findViewById(R.id.project_detail);
        milestones_row = (LinearLayout) view.findViewById(R.id.milestones_row);
        external_project_options = (LinearLayout) view.findViewById(R.id.external_project_options);
        thumb = (ImageView) view.findViewById(R.id.iv_loc_thumb);
        dots = (DotsTextView) view.findViewById(R.id.dots);
        progress = (SeekBar) view.findViewById(R.id.sb_progress);

        progressValue = (TextView) view.findViewById(R.id.tv_sb_progress_value);
        // The seek bars only display values; swallow touches so the user can't drag them.
        progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        overall = (SeekBar) view.findViewById(R.id.sb_overall);
        overallValue = (TextView) view.findViewById(R.id.tv_sb_overall_value);
        overall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        satisfaction = (SeekBar) view.findViewById(R.id.sb_satisfaction);

        satisfactionValue = (TextView) view.findViewById(R.id.tv_sb_satisfication_value);
        satisfaction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        headertitle = (CustomTextView) view.findViewById(R.id.header_title);

        // Everything that needs the host activity is wired only when parentActivity was set
        // beforehand. Without it, teamParentId stays 0 for the progress call below.
        if (parentActivity != null) {
            overlayView = parentActivity.findViewById(R.id.overlay);
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(parentActivity);
            checkPointView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_check_point);
            keyPointView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_key_point);
            teamView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_team);
            tacticView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_tactic);
            objectiveView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_objective);
            expectationView = (FloatingActionButtonLinear) parentActivity.findViewById(R.id.fab_expectation);

            checkPointView.setTitle(ConstantsUtil.getInstance().CheckPoint);
            keyPointView.setTitle(ConstantsUtil.getInstance().KeyPoint);
            teamView.setTitle(ConstantsUtil.getInstance().Function);
            tacticView.setTitle(ConstantsUtil.getInstance().Tactic);
            objectiveView.setTitle(ConstantsUtil.getInstance().TeamObjective);
            expectationView.setTitle(ConstantsUtil.getInstance().Expectation);

            // The listener fields are read now. A listener assigned to them after this point never
            // reaches the buttons, and a null one leaves the button without a click handler.
            checkPointView.setOnClickListener(addNewCheckPointListener);
            keyPointView.setOnClickListener(addNewKeyPointListener);
            teamView.setOnClickListener(addNewTeamSubTeamListener);
            tacticView.setOnClickListener(addNewTacticListener);
            objectiveView.setOnClickListener(addNewObjectiveListener);
            expectationView.setOnClickListener(addNewTeamExpectationListener);

            navigationView = (NavigationView) parentActivity.findViewById(R.id.nav_view_left);

            argsReceived = getArguments();
            // The arguments bundle must exist and carry "IdTeam"; a missing key yields 0.
            teamParentId = argsReceived.getInt("IdTeam");

            // The loading dialog and the team-details call both need a connection; offline,
            // neither runs here.
            if (NetworkReceiver.getInstance().isOnline()) {
                // getActivity is cast to HomeActivity, so this fragment expects to be hosted
                // there.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                // getting all teams corresponding teamId.
                getAllTeamDetailsWebApi(teamParentId);
            }
        }
        getTeamProgressWebApi(teamParentId);

        getOrganizationDetailsWebApi();

        // The request row appears only in ESP mode for users whose role is 0; everyone else gets
        // it removed from the layout.
        if (ConstantsUtil.IsESP && garnoRixSharedPreferencesManager.getUserRole() == 0) {
            request_row.setVisibility(View.VISIBLE);
            request_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ESPActivityDrawer.class);
                    Bundle bundle = new Bundle();
                    DummyTeam team = new DummyTeam();
                    // Reads the fragment's team field at click time, not when the listener was
                    // attached, so clicks before the team is loaded find it null.
                    team.setTeamId(TeamDetailsFirstScreenFragment.this.team.getTeamId());
                    bundle.putSerializable("teamclass", team);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            request_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ESPActivityDrawer.class);
                    Bundle bundle = new Bundle();
                    DummyTeam team = new DummyTeam();
                    team.setTeamId(TeamDetailsFirstScreenFragment.this.team.getTeamId());
                    bundle.putSerializable("teamclass", team);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        } else {
            request_row.setVisibility(View.GONE);
        }

        if (ConstantsUtil.IsESP) {
            LoadEspSettigs();
        }


        return view;
    }

    /**
     * Runs only when online. The access token comes from the host activity's intent extras under
     * "accessToken", so parentActivity must be set and carry those extras.
     */
    public void LoadEspSettigs() {
        if (NetworkReceiver.getInstance().isOnline()) {
            Call<EspResponseDAO> espresponse = RestClient.getClient().GetDefaultEspOption(parentActivity.getIntent().getExtras().getString("accessToken"));
            APIHelper.enqueueWithRetry(espresponse, 3,new Callback<EspResponseDAO>() {
                @Override
                public void onResponse(Call<EspResponseDAO> call, Response<EspResponseDAO> response) {
                    if (response.isSuccessful() && response != null && response.body() != null && response.body() != null) {
                        // Each of the three JSON payloads is parsed on its own, so a bad one
                        // leaves just that part null instead of aborting the others.
                        EspSetttingDAO espSetttingDAO = null;
                        try {
                            espSetttingDAO = new Gson().fromJson(response.body().getValueTitle(), EspSetttingDAO.class);
                        } catch (Exception ex) {
                        }
                        EspextraInfo1DAO info1DAO = null;
                        try {
                            info1DAO = new Gson().fromJson(response.body().getExtraFields1(), EspextraInfo1DAO.class);
                        } catch (Exception ex) {
                        }
                        List<EspextraInfo2DAO> info2daoList = null;
                        try {
                            info2daoList = new Gson().fromJson(response.body().getExtraFields2(), new TypeToken<List<EspextraInfo2DAO>>() {
                            }.getType());
                        } catch (Exception ex) {

                        }
                        try {
                            EspDefinationDAO espDefinationDAO = new EspDefinationDAO();
                            espDefinationDAO.setSettingId(response.body().getSettingId());
                            espDefinationDAO.setSettings(espSetttingDAO);
                            espDefinationDAO.setInfo1DAO(info1DAO);
                            espDefinationDAO.setInfo2DAO(info2daoList);

                            List<Definitions> definitionsList = new ArrayList<>();
                            // Definitions are built only when the list is non-empty and its first
                            // entry is non-null; otherwise the definition goes out with an empty
                            // list. Each entry yields one Definitions holding a single "teamid"
                            // field whose path is that entry's field key.
                            if (info2daoList != null && info2daoList.size() > 0 && info2daoList.get(0) != null) {
                                if (info2daoList.get(0) != null && info2daoList.size() > 0) {
                                    for (EspextraInfo2DAO dao : info2daoList) {
                                        Definitions definitions = new Definitions();
                                        List<SearchableFields> searchableFieldsList = new ArrayList<>();
                                        definitions.setId(dao.getDefinitionID());
                                        SearchableFields searchableFields = new SearchableFields();
                                        searchableFields.setKey("teamid");

                                        searchableFields.setFieldPath(dao.getFieldKey());

                                        searchableFieldsList.add(searchableFields);
                                        definitions.setSearchableFields(searchableFieldsList);

                                        definitionsList.add(definitions);
                                    }
                                }
                            }
                            // One value keyed "teamid" pairs with every field built above. The key
                            // must stay equal to the one at line 263. It reads the team field when
                            // the response arrives, so team must be loaded by then; otherwise the
                            // catch below drops the whole definition and nothing is stored.
                            List<SearchableValues> searchableValuesList = new ArrayList<>();
                            SearchableValues searchableValues = new SearchableValues();
                            searchableValues.setKey("teamid");
                            searchableValues.setValue(team.getTeamId());
                            searchableValuesList.add(searchableValues);

                            espDefinationDAO.setDefinitions(definitionsList);
                            espDefinationDAO.setSearchableValues(searchableValuesList);

                            // Replaces any definition held by the shared ConstantsUtil instance,
                            // so the last response to arrive wins.
                            ConstantsUtil.getInstance().setEspDefinationDAO(espDefinationDAO);

                        } catch (Exception ex) {
                            Log.e("TAG", ex.getMessage().toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<EspResponseDAO> call, Throwable t) {
                    Log.e("TAG", t.getMessage().toString());
                }
            });
        }
    }

    /**
     * Sets only the overall bar's secondary progress, so elapsed time shows behind whatever
     * primary progress is set. Both dates on team must be non-null or getTime throws.
     */
    private void calculateOverAll(Team team) {
        Date projectStartDate = team.getProjectStartDate();
        Date currentDate = new Date();
        Date projectDueDate = team.getProjectDueDate();

        // toDays truncates, so less than 24 hours since the start counts as 0 days and shows 0.
        long StartNdCurrentDiff = currentDate.getTime() - projectStartDate.getTime();
        long diffInDaysStartNdCurrentDate = TimeUnit.MILLISECONDS.toDays(StartNdCurrentDiff);

        long StartNdEndDiff = projectDueDate.getTime() - projectStartDate.getTime();
        long diffInDaysStartNdEndDate = TimeUnit.MILLISECONDS.toDays(StartNdEndDiff);

        // Elapsed days over planned days, as a percent: started 10 days ago with a 40-day plan
        // gives 10 / 40 * 100 = 25. Past the due date it is pinned at 100, and on the start day or
        // before it, 0. A zero-day plan fails the first test and falls to 100, so the division
        // never divides by zero.
        if (diffInDaysStartNdCurrentDate > 0 && diffInDaysStartNdCurrentDate <= diffInDaysStartNdEndDate) {
            // The float cast must come before the division; with long division 10 / 40 would give
            // 0.
            float percentage = (float) diffInDaysStartNdCurrentDate / diffInDaysStartNdEndDate * 100;
            overall.setSecondaryProgress((int) percentage);
        } else if (diffInDaysStartNdCurrentDate > 0) {
            overall.setSecondaryProgress(100);
        } else {
            overall.setSecondaryProgress(0);
        }
        Log.v("def start and current", "" + diffInDaysStartNdCurrentDate);
        Log.v("def start and end", "" + diffInDaysStartNdEndDate);
    }

}
