/*
 * Shows a key result's score ring and a line chart of its measure scores for one year, with a
 * horizontal strip of twelve month labels that selects which months are plotted. onCreateView
 * reads the key result from the arguments, wires the views and, when an id is present, calls
 * getAllMeasuresWebApi. The first non-empty response picks the year and month window, stores the
 * scored measures and calls ResetGraphData. ResetGraphData filters the stored measures to the
 * shown year and window and hands them to setUpChartData. Scrolling the month strip or tapping a
 * year arrow changes the window or year and reruns ResetGraphData.
 */
package activites;

import adapters.DashboardMeasuresMonthAdapter;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import pojo.DashboardMeasure;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CircleProgressView;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.Global;
import utils.NetworkReceiver;

public class DashboardMeasuresFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, DashboardMeasuresMonthAdapter.ShowHideGradient, View.OnClickListener {
    LinearLayout NoMeasuresView, dashboardMeasuresCardView;
    CustomTextView dashboardMeasureKeyResultTextView;
    CircleProgressView KeyResultScore;
    /**
     * Score from the "Score" argument; it may be null, which animateScore shows as a grey bar with
     * no animation.
     */
    Integer keyResultScore;
    View gradientStart, gradientEnd, upperLeftMonthGradientView, upperRightMonthGradientView, lowerLeftMonthGradientView, lowerRightMonthGradientView, graphLeftGradientView, graphRightGradientView;
    Bundle argsReceived;
    int keyResultId, organizationId;
    ImageView leftYearPickerImageView, rightYearPickerImageView, imageView;
    private TextView noMeasuresLabelTextView;
    TextView dashboardMeasuresYearTextView;
    View view;
    Date MeasureLatestDate;
    private LineChartView chart;
    private LineChartData data;
    private ArrayList<String> months;
    /**
     * measures is the localized label for measures, used for the toolbar title and the empty-state
     * text; it stays empty when no objectiveId is passed.
     */
    private String measures = "", objectiveName;
    private RecyclerView measuresDashboardRecyclerView;
    DashboardMeasuresMonthAdapter adapter;
    private boolean isAboveDefaultScrollCounter = false;
    /**
     * One-based due month of the latest measure in the latest year, raised to 6 when lower; on
     * first load, one less than it is the strip position scrolled to.
     */
    int lastMonthIndex;
    private int scrollCounter = 0;
    /**
     * Makes the year and window setup in the response run only for the first non-empty successful
     * response, so a refresh keeps the user's chosen year and window.
     */
    private boolean isFirstTime = true;
    /**
     * Response body with unscored measures removed; ResetGraphData sorts and filters this list on
     * every call, so a response must have filled it first.
     */
    private List<DashboardMeasure> persistentMeasuresArrayList;
    /**
     * Points currently plotted; ResetGraphData replaces its contents with the in-range measures,
     * and generateValues and generateData read it by index up to numberOfPoints.
     */
    private ArrayList<DashboardMeasure> dashboardMeasureArrayList = new ArrayList<>();
    /**
     * One series is drawn: maxNumberOfLines sizes the first dimension of randomNumbersTab and
     * numberOfLines drives the loop in generateData, so the two must stay equal.
     */
    private int numberOfLines = 1;
    private int maxNumberOfLines = 1;
    /**
     * Count of plotted measures; also the second dimension of randomNumbersTab, so callers set it
     * before setUpChartData.
     */
    private int numberOfPoints = 0;
    /**
     * Holds each plotted measure's score truncated to int, indexed [line][point]; setUpChartData
     * reallocates it on every redraw.
     */
    float[][] randomNumbersTab;
    /**
     * Fixed chart style options read only by generateData; nothing in this class changes them
     * after construction.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = false;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = false;
    private boolean pointsHaveDifferentColor;
    Calendar startDateCalendar;
    Calendar endDateCalendar;
    LinearLayout leftYearPickerLinearLayout, rightYearPickerLinearLayout;
    /**
     * Zero-based month at the chart's left edge; generateData and resetViewport subtract it so the
     * first month of the window lands at x = 0.
     */
    int differenceOfMonthFromStart = 0;
    /**
     * Inclusive zero-based month window used by ResetGraphData; it defaults to the whole year, 0
     * to 11.
     */
    int StartMonthIndex = 0;
    int EndMonthIndex = 11;
    int startDateIndex = 1;
    int endDateIndex = -1;
    /**
     * Created anew on each getAllMeasuresWebApi call and handed to APIHelper.enqueueWithRetry.
     */
    Call<ArrayList<DashboardMeasure>> getDashboardMeasures;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dash_board_measures, container, false);
        argsReceived = getArguments();
        // getArguments is dereferenced without a check, so the fragment must be created with
        // arguments; an objectiveId of 0 skips the label lookup here and also the score animation
        // and fetch below.
        if (argsReceived.getInt("objectiveId") != 0) {
            keyResultId = argsReceived.getInt("objectiveId");
            organizationId = argsReceived.getInt("organizationId");
            // On API 17 and later the layout direction picks between the Arabic and the default
            // measures label; older versions always use the default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    measures = ((HomeActivity) getActivity()).updateStringResources(organizationId, ConstantsUtil.getInstance().MeasuresAr);
                } else {
                    measures = ((HomeActivity) getActivity()).updateStringResources(organizationId, ConstantsUtil.getInstance().Measures);
                }
            } else {
                measures = ((HomeActivity) getActivity()).updateStringResources(organizationId, ConstantsUtil.getInstance().Measures);
            }
        }
        objectiveName = argsReceived.getString("Name");
        // Read as a Serializable Integer so a missing score stays null rather than becoming 0.
        keyResultScore = (Integer) argsReceived.getSerializable("Score");
        dashboardMeasuresCardView = view.findViewById(R.id.dashboard_measures_card_view);
        NoMeasuresView = view.findViewById(R.id.no_measures_view);
        noMeasuresLabelTextView = view.findViewById(R.id.no_measures_label_text_view);
        // Joins the R.string.No_ text and the measures label with no separator between them.
        noMeasuresLabelTextView.setText(String.format("%s%s", getString(R.string.No_), measures));
        imageView = view.findViewById(R.id.no_measures_image_view);
        imageView.setBackgroundResource(R.drawable.empty_measures);

        leftYearPickerImageView = view.findViewById(R.id.dashboard_measures_year_picker_left_image_view);
        rightYearPickerImageView = view.findViewById(R.id.dashboard_measures_year_picker_right_image_view);
        leftYearPickerLinearLayout = view.findViewById(R.id.dashboard_measures_year_picker_left);
        rightYearPickerLinearLayout = view.findViewById(R.id.dashboard_measures_year_picker_right);
        upperLeftMonthGradientView = view.findViewById(R.id.dashboard_measures_month_upper_view_left);
        upperRightMonthGradientView = view.findViewById(R.id.dashboard_measures_month_upper_view_right);
        lowerLeftMonthGradientView = view.findViewById(R.id.dashboard_measures_month_lower_view_left);
        lowerRightMonthGradientView = view.findViewById(R.id.dashboard_measures_month_lower_view_right);
        graphLeftGradientView = view.findViewById(R.id.dashboard_measures_graph_left_gradient);
        graphRightGradientView = view.findViewById(R.id.dashboard_measures_graph_right_gradient);

        dashboardMeasureKeyResultTextView = view.findViewById(R.id.name_text_view);
        dashboardMeasureKeyResultTextView.setText(objectiveName);

        KeyResultScore = view.findViewById(R.id.score_text_view);

        // The arrow images are turned sideways by rotation; the RTL branch below swaps the two
        // angles.
        leftYearPickerImageView.setRotation(-90);
        rightYearPickerImageView.setRotation(90);

        leftYearPickerLinearLayout.setOnClickListener(this);
        rightYearPickerLinearLayout.setOnClickListener(this);

        measuresDashboardRecyclerView = view.findViewById(R.id.dashboard_measures_month_recycler_view);
        // The snap helper settles the strip on a month, so the idle-state handler reads settled
        // visible positions.
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(measuresDashboardRecyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        measuresDashboardRecyclerView.setLayoutManager(linearLayoutManager);
        measuresDashboardRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The window is recomputed only when scrolling stops, so a fling redraws the chart
                // once rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // A position of -1 means no item is laid out; the window and chart are left
                    // unchanged then.
                    if (((LinearLayoutManager) measuresDashboardRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() != -1 && ((LinearLayoutManager) measuresDashboardRecyclerView.getLayoutManager()).findLastVisibleItemPosition() != -1) {

                        // Visible strip positions serve directly as zero-based months because the
                        // adapter holds the twelve month labels in calendar order.
                        StartMonthIndex = ((LinearLayoutManager) measuresDashboardRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        EndMonthIndex = ((LinearLayoutManager) measuresDashboardRecyclerView.getLayoutManager()).findLastVisibleItemPosition();

                        // When the first visible month is June or earlier, the last visible
                        // position is dropped from the window; e.g. visible positions 2 to 8 give
                        // the window 2 to 7.
                        if (StartMonthIndex <= 5) {
                            EndMonthIndex--;
                            scrollCounter++;
                        }

                        // Both calendars are rebuilt from the shown year and the new window.
                        startDateCalendar.set(Integer.parseInt(dashboardMeasuresYearTextView.getText().toString()), StartMonthIndex, startDateIndex);
                        endDateCalendar.set(Integer.parseInt(dashboardMeasuresYearTextView.getText().toString()), EndMonthIndex, endDateIndex);

                        // The chart's left edge follows the first visible month, so plotted points
                        // shift to start at x = 0.
                        differenceOfMonthFromStart = ((LinearLayoutManager) measuresDashboardRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        ResetGraphData();

                    }
                }
            }
        });

        // The label starts at the current year; the first non-empty response replaces it with the
        // latest measure year.
        dashboardMeasuresYearTextView = view.findViewById(R.id.dashboard_measures_year_text_view);
        dashboardMeasuresYearTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", Calendar.getInstance().get(Calendar.YEAR)));

        // Twelve labels in calendar order; a month's index here equals its zero-based number,
        // which the scroll handler and ResetGraphData depend on.
        months = new ArrayList<>();

        months.add(getString(R.string.jan));
        months.add(getString(R.string.feb));
        months.add(getString(R.string.mar));
        months.add(getString(R.string.apr));
        months.add(getString(R.string.may));
        months.add(getString(R.string.jun));
        months.add(getString(R.string.july));
        months.add(getString(R.string.aug));
        months.add(getString(R.string.sep));
        months.add(getString(R.string.oct));
        months.add(getString(R.string.nov));
        months.add(getString(R.string.dec));

        // The fragment passes itself as the adapter's ShowHideGradient callback.
        adapter = new DashboardMeasuresMonthAdapter(months, this);
        measuresDashboardRecyclerView.setAdapter(adapter);
        chart = view.findViewById(R.id.chart);
        gradientStart = view.findViewById(R.id.gradient_view_start);
        gradientEnd = view.findViewById(R.id.gradient_view_end);

        // In RTL the gradients and arrows are turned around and the chart is mirrored with a 180°
        // Y rotation, so its x axis runs right to left like the month strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (container.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                gradientStart.setRotation(180);
                gradientEnd.setRotation(180);
                leftYearPickerImageView.setRotation(90);
                rightYearPickerImageView.setRotation(-90);
                chart.setRotationX(-360);
                chart.setRotationY(-180);
                graphLeftGradientView.setRotation(180);
                lowerLeftMonthGradientView.setRotation(180);
                lowerRightMonthGradientView.setRotation(180);
                graphRightGradientView.setRotation(180);
                upperLeftMonthGradientView.setRotation(180);
                upperRightMonthGradientView.setRotation(180);
                // RTL sets start and end padding with no bottom inset, while LTR below sets
                // absolute left and right padding plus a bottom inset.
                measuresDashboardRecyclerView.setPaddingRelative(getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._minus2sdp), 0, getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._25sdp), 0);
            } else {
                measuresDashboardRecyclerView.setPadding(getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp), 0, getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._25sdp), getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp));
            }
        } else {
            measuresDashboardRecyclerView.setPadding(getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp), 0, getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._25sdp), getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp));
        }

        // The toolbar and loading dialog need the HomeActivity host; the dialog is hidden again by
        // the response, the failure callback or back navigation.
        if (isAdded()) {
            AddToolbar();
            ((HomeActivity) getActivity()).showDialog();
        }

        // The calendars start at a wide 2000 to 2050 range with the default window until the first
        // response narrows them to the latest year.
        startDateCalendar = Calendar.getInstance();
        startDateCalendar.set(2000, StartMonthIndex, startDateIndex);

        endDateCalendar = Calendar.getInstance();
        endDateCalendar.set(2050, EndMonthIndex, endDateIndex);

        // The score comes from the arguments, not the response, so it animates before the fetch
        // starts.
        if (keyResultId != 0) {
            animateScore(KeyResultScore, keyResultScore);
            getAllMeasuresWebApi();
        }

        return view;
    }

    /**
     * Copies each plotted measure's score, truncated to int, into every row of randomNumbersTab;
     * it expects the array sized [maxNumberOfLines][numberOfPoints] and at least numberOfPoints
     * measures with non-null scores.
     */
    private void generateValues() {
        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < numberOfPoints; ++j) {
                randomNumbersTab[i][j] = dashboardMeasureArrayList.get(j).getScore().intValue();
            }
        }
    }

    /**
     * Fixes the vertical range to 0..100 for scores. The right edge spans the month window, at 0.35
     * per month from the first visible month.
     */
    private void resetViewport() {
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = 100;
        v.left = 0;
        // Example: a window starting at 3 with EndMonthIndex 9 gives right = 6 × 0.35 = 2.1, the x
        // of a measure due in October.
        v.right = (EndMonthIndex - differenceOfMonthFromStart) * 0.35f;
        chart.setMaximumViewport(v);
        // Setting both the maximum and current viewport, with viewport calculation already off,
        // keeps the chart from refitting to its data.
        chart.setCurrentViewport(v);
    }

    /**
     * Places each point at x = (due month − 1 − differenceOfMonthFromStart) × 0.35 and y = its
     * stored score; e.g. a May measure with the window starting in March sits at (4 − 2) × 0.35 =
     * 0.7.
     */
    private void generateData() {
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < numberOfLines; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();

            for (int j = 0; j < numberOfPoints; ++j) {
                if (numberOfPoints == 2) {
                    values.add(new PointValue(((dashboardMeasureArrayList.get(j).getDueDateMonth() - 1) - differenceOfMonthFromStart) * 0.35f, randomNumbersTab[i][j]));
                } else {
                    values.add(new PointValue(((dashboardMeasureArrayList.get(j).getDueDateMonth() - 1) - differenceOfMonthFromStart) * 0.35f, randomNumbersTab[i][j]));
                }
            }

            Line line = new Line(values);
            // Every line uses the dashboard green colour whatever its scores are.
            line.setColor(getResources().getColor(R.color.DashboardGreen));
            line.setShape(shape);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);

            lines.add(line);
        }

        data = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis().setHasLines(true);
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("Axis X");
                axisY.setName("Axis Y");
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);

    }

    @Override
    public void showHideGradientOnBindViewHolder(boolean start, boolean end) {
    }

    /**
     * Sets up the host toolbar for this screen: the measures label as title, centre text hidden,
     * end drawer locked closed and a back icon that calls onBackButtonPressed; it needs the
     * fragment attached to a HomeActivity.
     */
    private void AddToolbar() {
        ((HomeActivity) getActivity()).getToolbar().setTitle(measures);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Hides the loading dialog, then pops this fragment from the back stack; it does nothing once
     * detached.
     */
    public void onBackButtonPressed() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Fetches the key result's measures with the accessToken extra from the host activity's
     * intent, passing a retry count of 3 to APIHelper.enqueueWithRetry.
     */
    public void getAllMeasuresWebApi() {
        getDashboardMeasures = RestClient.getClient().GetDashboardMeasures(getActivity().getIntent().getExtras().getString("accessToken"), keyResultId);
        APIHelper.enqueueWithRetry(getDashboardMeasures, 3, new Callback<ArrayList<DashboardMeasure>>() {
            @Override
            public void onResponse(Call<ArrayList<DashboardMeasure>> call, Response<ArrayList<DashboardMeasure>> response) {
                // Callbacks can arrive after the fragment is detached; returning early keeps them
                // from touching its views and host.
                if (!isAdded())
                    return;
                if (response.isSuccessful()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Dashboard Measures", null);
                    // A successful but empty body redraws an empty chart rather than showing the
                    // empty-state view, which only errors and failures show.
                    if (response.body().size() != 0) {
                        // Example: measures due 2022-11, 2023-03 and 2023-09 give year 2023,
                        // months [3, 9] and lastMonthIndex 9, so the window becomes zero-based 3
                        // to 9 and the strip scrolls to position 8.
                        if (isFirstTime) {
                            ArrayList<Integer> yearArrayList = new ArrayList<>();

                            for (int i = 0; i < response.body().size(); i++) {
                                yearArrayList.add(response.body().get(i).getDueDateYear());
                            }
                            Collections.sort(yearArrayList);
                            int lastMeasureYear = yearArrayList.get(yearArrayList.size() - 1);
                            dashboardMeasuresYearTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", lastMeasureYear));

                            //======================================== Get latest month ===================================================================
                            ArrayList<Integer> monthArrayList = new ArrayList<>();
                            int startMonth;

                            // Months are collected only from measures in lastMeasureYear, so the
                            // latest month belongs to the shown year.
                            for (int i = 0; i < response.body().size(); i++) {
                                if (response.body().get(i).getDueDateYear() == lastMeasureYear)
                                    monthArrayList.add(response.body().get(i).getDueDateMonth());
                            }
                            Collections.sort(monthArrayList);
                            lastMonthIndex = monthArrayList.get(monthArrayList.size() - 1);

                            // With the latest month at June or earlier the window becomes 0 to 6;
                            // e.g. a latest month of 4 shows January to July.
                            if (lastMonthIndex > 6) {
                                startMonth = lastMonthIndex - 6;
                            } else {
                                startMonth = 0;
                                lastMonthIndex = 6;
                            }

                            StartMonthIndex = startMonth;
                            differenceOfMonthFromStart = StartMonthIndex;
                            EndMonthIndex = lastMonthIndex;

                            System.out.println("lastYearIndex" + lastMeasureYear);
                            System.out.println("lastMonthIndex" + lastMonthIndex);
                            startDateCalendar = Calendar.getInstance();
                            startDateCalendar.set(lastMeasureYear, StartMonthIndex, startDateIndex);

                            endDateCalendar = Calendar.getInstance();
                            endDateCalendar.set(lastMeasureYear, EndMonthIndex, endDateIndex);

                            isFirstTime = false;
                            // When this scroll moves the strip and stops, the idle handler
                            // recomputes the window from the visible positions, so the window set
                            // above holds only until then.
                            measuresDashboardRecyclerView.smoothScrollToPosition(lastMonthIndex - 1);
                        }

                        // Appends rather than replaces; ResetGraphData clears and refills this
                        // list only when some measure is in range.
                        dashboardMeasureArrayList.addAll(response.body());
                        // The body list itself is stored, so the removal loop below changes it in
                        // place.
                        persistentMeasuresArrayList = response.body();
                        // Unscored measures are dropped from both lists because generateValues
                        // unboxes every score.
                        for (final Iterator<DashboardMeasure> iterator = dashboardMeasureArrayList.iterator(); iterator.hasNext(); ) {
                            DashboardMeasure dashboardMeasure = iterator.next();
                            if (dashboardMeasure.getScore() == null) {
                                iterator.remove();
                            }
                        }

                        for (final Iterator<DashboardMeasure> iterator = persistentMeasuresArrayList.iterator(); iterator.hasNext(); ) {
                            DashboardMeasure dashboardMeasure = iterator.next();
                            if (dashboardMeasure.getScore() == null) {
                                iterator.remove();
                            }
                        }

                        ResetGraphData();

                    } else {
                        // With no points, setUpChartData builds a line with no values while the
                        // viewport still spans the current window.
                        numberOfPoints = 0;
                        setUpChartData(numberOfPoints);
                    }

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    // A non-success status hides the chart card and shows the empty-state view,
                    // the same outcome as a network failure.
                    dashboardMeasuresCardView.setVisibility(View.GONE);
                    NoMeasuresView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DashboardMeasure>> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                dashboardMeasuresCardView.setVisibility(View.GONE);
                NoMeasuresView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds the chart in a fixed order: allocate randomNumbersTab from numberOfPoints, fill it,
     * build the lines, set animation targets, start the animation and fix the viewport; zoom and
     * touch are turned off so the viewport stays as set.
     */
    private void setUpChartData(int size) {

        randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];
        generateValues();
        generateData();
        chart.setViewportCalculationEnabled(false);
        chart.setZoomEnabled(false);
        chart.setOnTouchListener(null);
        prepareDataAnimation();
        chart.startDataAnimation();
        resetViewport();
    }

    /**
     * Sorts persistentMeasuresArrayList in place by due month, keeps measures whose zero-based
     * month lies in the inclusive window and whose year equals the shown year, then plots them;
     * e.g. window 3 to 9 in 2023 keeps 2023-05 but not 2023-11 or 2022-05.
     */
    private void ResetGraphData() {
        System.out.println("Inside Reset Graph Data");
        ArrayList<DashboardMeasure> measuresInRange = new ArrayList<>();
        DashboardMeasuresFragment.CustomComparator comparator = new DashboardMeasuresFragment.CustomComparator();
        Collections.sort(persistentMeasuresArrayList, comparator);
        for (DashboardMeasure measure : persistentMeasuresArrayList) {
            System.out.println("Dashboard StartMonthIndex : " + StartMonthIndex);
            System.out.println("Dashboard measure month : " + (measure.getDueDateMonth() - 1));
            System.out.println("Dashboard EndMonthIndex : " + EndMonthIndex);
            if ((measure.getDueDateMonth() - 1) >= StartMonthIndex && (measure.getDueDateMonth() - 1) <= EndMonthIndex && measure.getDueDateYear() == Integer.parseInt(dashboardMeasuresYearTextView.getText().toString()))
                measuresInRange.add(measure);
        }

        // If nothing matches, numberOfPoints becomes 0 and the chart is redrawn empty, while
        // dashboardMeasureArrayList keeps its old items and the card's visibility stays as it was.
        if (measuresInRange.size() > 0) {
            dashboardMeasureArrayList.clear();
            dashboardMeasureArrayList.addAll(measuresInRange);
            numberOfPoints = dashboardMeasureArrayList.size();
            setUpChartData(dashboardMeasureArrayList.size());
            dashboardMeasuresCardView.setVisibility(View.VISIBLE);
        } else {
            numberOfPoints = 0;
            setUpChartData(numberOfPoints);
        }
    }

    /**
     * Refetches the current key result's measures; once isFirstTime is false the shown year and
     * window are kept and only the data is replotted.
     */
    @Override
    public void onRefresh() {
        NetworkReceiver.getInstance().isOnline();
        if (keyResultId != 0) {
            getAllMeasuresWebApi();
        }
    }

    /**
     * Each year arrow steps the shown year by one and replots with the same month window; e.g.
     * 2023 with the left arrow becomes 2022, and only 2022 measures in the window are drawn.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dashboard_measures_year_picker_left) {
            // The label changes only while attached, but the calendars and ResetGraphData still
            // run with whatever year the label holds.
            if (isAdded())
                dashboardMeasuresYearTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", Integer.parseInt(dashboardMeasuresYearTextView.getText().toString()) - 1));
            startDateCalendar.set(Integer.parseInt(dashboardMeasuresYearTextView.getText().toString()), StartMonthIndex, startDateIndex);
            endDateCalendar.set(Integer.parseInt(dashboardMeasuresYearTextView.getText().toString()), EndMonthIndex, endDateIndex);
            ResetGraphData();
        } else if (id == R.id.dashboard_measures_year_picker_right) {
            if (isAdded())
                dashboardMeasuresYearTextView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", Integer.parseInt(dashboardMeasuresYearTextView.getText().toString()) + 1));
            startDateCalendar.set(Integer.parseInt(dashboardMeasuresYearTextView.getText().toString()), StartMonthIndex, startDateIndex);
            endDateCalendar.set(Integer.parseInt(dashboardMeasuresYearTextView.getText().toString()), EndMonthIndex, endDateIndex);
            ResetGraphData();
        }
    }

    /**
     * Colours the score ring by range: 0 to 50 red, with the bar left unchanged at exactly 0; 51
     * to 70 orange; 71 to 100 green; any other value gets only a red bar, then animates from 0
     * with a duration argument of 1000, while null only greys the bar.
     */
    private void animateScore(CircleProgressView view, Integer value) {
        if (value != null) {
            if (value >= 0 && value <= 50) {
                view.setTextColor(getActivity().getResources().getColor(R.color.DashboardRed));
                if (value != 0)
                    view.setBarColor(getActivity().getResources().getColor(R.color.DashboardRed));
            } else if (value > 50 && value <= 70) {
                view.setTextColor(getActivity().getResources().getColor(R.color.DashboardOrange));
                view.setBarColor(getActivity().getResources().getColor(R.color.DashboardOrange));
            } else if (value > 70 && value <= 100) {
                view.setTextColor(getActivity().getResources().getColor(R.color.DashboardGreen));
                view.setBarColor(getActivity().getResources().getColor(R.color.DashboardGreen));
            } else
                view.setBarColor(getActivity().getResources().getColor(R.color.DashboardRed));

            view.setValueAnimated(0, value, 1000);
        } else
            view.setBarColor(getActivity().getResources().getColor(R.color.LightGrey));
    }

    /**
     * Sets each point's animation target to its own position, so startDataAnimation ends every
     * point where generateData placed it.
     */
    private void prepareDataAnimation() {
        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                value.setTarget(value.getX(), value.getY());
            }
        }
    }

    /**
     * Orders measures by due month only, ignoring the year; ResetGraphData filters to one year
     * afterward, so the plotted points come out in month order.
     */
    public class CustomComparator implements Comparator<DashboardMeasure> {
        @Override
        public int compare(DashboardMeasure o1, DashboardMeasure o2) {
            return new Integer(o1.getDueDateMonth()).compareTo(new Integer(o2.getDueDateMonth()));
        }
    }
}
