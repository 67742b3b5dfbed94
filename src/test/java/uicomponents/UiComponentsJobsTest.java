package uicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.FormatsUtil;

@RunWith(RobolectricTestRunner.class)
public class UiComponentsJobsTest {

    @Test
    public void datePickerHandsThePickedDateInTheApiFormat() throws Exception {
        final String[] picked = new String[1];
        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {
                picked[0] = date;
            }
        }, 2024, Calendar.MARCH, 5);

        dialog.onDateSet(null, 2024, Calendar.MARCH, 5);

        Calendar parsed = Calendar.getInstance();
        parsed.setTime(FormatsUtil.getInstance().getApiFormatDate().parse(picked[0]));
        assertEquals("2024-03-05", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed.getTime()));
    }

    @Test
    public void scrollingNearTheEndAsksForTheNextPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        final List<Integer> pages = new ArrayList<>();
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                pages.add(page);
            }

            @Override
            public int getFooterViewType(int defaultNoFooterViewType) {
                return defaultNoFooterViewType;
            }
        };
        recyclerView.addOnScrollListener(listener);
        activity.setContentView(recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);

        recyclerView.scrollBy(0, 300);

        assertEquals(1, pages.size());
        assertEquals(Integer.valueOf(1), pages.get(0));

        listener.resetState();
        recyclerView.scrollBy(0, -50);
        assertTrue(pages.size() >= 2);
        assertEquals(Integer.valueOf(1), pages.get(1));
    }
}
