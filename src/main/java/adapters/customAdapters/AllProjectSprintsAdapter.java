/*
 * Binds a list of KeyPoint objects into card rows for a RecyclerView, and turns a row tap into a
 * call on the fragment tagged "AllProjectSprintsFragment". The list given to the constructor is
 * held by reference, and clear and addAll change it in place before calling notifyDataSetChanged
 * so every row is rebound. Each bind fills a row from one KeyPoint: a state icon, the title, a
 * fiscal-year label and a day-month label, a count, and, for status 1, a colored score. A tap
 * first checks connectivity through NetworkReceiver; when offline it shows the hosting
 * HomeActivity's dialog instead of calling the fragment.
 */
package adapters.customAdapters;

import activites.HomeActivity;
import activites.userStories.AllProjectSprintsFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import pojo.KeyPoint;
import pojo.KeyResult;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

public class AllProjectSprintsAdapter extends RecyclerView.Adapter<AllProjectSprintsAdapter.KeyPointViewHolder> {

    public KeyResult keyResult;
    /**
     * Used for resources and the formatting locale during binding, and cast to HomeActivity when a
     * tap happens offline, so it has to be that activity despite the constructor parameter's name.
     */
    public android.content.Context context = null;
    /**
     * This is the same list object the caller passed to the constructor, so clear and addAll
     * change the caller's list too.
     */
    public ArrayList<KeyPoint> keyPoints = new ArrayList<>();
    private final int projectId;
    private final FragmentManager fragmentManager;

    /**
     * Picks the status icon from the integer state: 1 is open, 2 pending, 3 committed and 4
     * signed; any other value, such as 0 or 7, also shows the open icon.
     */
    private void setKeyPointStateImage(KeyPoint keyPoint, KeyPointViewHolder keyPointViewHolder) {
        switch (keyPoint.getState()) {
            case 1:
                keyPointViewHolder.keypointStatus.setImageResource(R.drawable.ic_state_open);
                break;
            case 2:
                keyPointViewHolder.keypointStatus.setImageResource(R.drawable.ic_state_pending);
                break;
            case 3:
                keyPointViewHolder.keypointStatus.setImageResource(R.drawable.ic_state_commited);
                break;
            case 4:
                keyPointViewHolder.keypointStatus.setImageResource(R.drawable.ic_state_signed);
                break;
            default:
                keyPointViewHolder.keypointStatus.setImageResource(R.drawable.ic_state_open);
                break;
        }
    }

    /**
     * Stores the list reference rather than a copy, so a caller that changes the list directly
     * must notify the adapter itself.
     */
    public AllProjectSprintsAdapter(ArrayList<KeyPoint> keyPoints, Context applicationContext, int projectId, FragmentManager fragmentManager) {
        context = applicationContext;
        this.projectId = projectId;
        this.keyPoints = keyPoints;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Empties the shared list and rebinds every row; call it before addAll for a full refresh.
     */
    public void clear() {
        keyPoints.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<KeyPoint> keyPointResults) {
        keyPoints.addAll(keyPointResults);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public KeyPointViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_project_sprint_select_single_row, viewGroup, false);
        return new KeyPointViewHolder(rowView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull KeyPointViewHolder keyPointViewHolder, int position) {
        if (keyPointViewHolder != null) {

            // Holders are recycled between positions, so any view this method leaves untouched
            // keeps the previous item's value.
            KeyPoint keyPoint = getItem(position);
            setKeyPointStateImage(keyPoint, keyPointViewHolder);
            SimpleDateFormat sdf;

            if (keyPoint.getTitle() != null) {
                // The title passes through removeWhiteSpaces before display; a null title clears
                // the view so no recycled text is left behind.
                keyPointViewHolder.keyPointTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyPoint.getTitle()));
            } else {
                keyPointViewHolder.keyPointTitle.setText("");
            }
            // When the due date is null, neither date label is written, so both keep whatever they
            // showed before this bind.
            if (keyPoint.getDueDate() != null) {
                sdf = new SimpleDateFormat("EEE");
                String dayOfTheWeek = sdf.format(keyPoint.getDueDate());
                // the day label shows the due date's two-digit year prefixed with "FY"
                sdf.applyPattern("yy");
                dayOfTheWeek = sdf.format(keyPoint.getDueDate());
                // The same formatter is reused by switching its pattern, and the second label
                // holds the day of the month and the short month name.
                sdf.applyPattern("dd MMM");
                String dayNumberAndMonth = sdf.format(keyPoint.getDueDate());
                keyPointViewHolder.keyPointDateDay.setText(String.format("%s%s", "FY", dayOfTheWeek));
                keyPointViewHolder.keyPointDateMonthYear.setText(dayNumberAndMonth);
            }
            // The count text and its icon are made visible on every bind, and then the count
            // source depends on the board type.
            keyPointViewHolder.keyPointMeasureCount.setVisibility(View.VISIBLE);
            keyPointViewHolder.measureCountImageView.setVisibility(View.VISIBLE);
            // Grouping boards show their key-point count and other boards their measure count;
            // every branch formats the number with a trailing space in the device locale, so 1
            // gives "1 ", 0 gives "0 " and 12 gives "12 ".
            if (keyPoint.isGroupingBoard()) {
                if (keyPoint.getKeyPointCount() != 0) {
                    if (keyPoint.getKeyPointCount() == 1) {
                        keyPointViewHolder.keyPointMeasureCount.setText(String.format(context.getResources().getConfiguration().locale, "%d ", 1));
                    } else {
                        keyPointViewHolder.keyPointMeasureCount.setText(String.format(context.getResources().getConfiguration().locale, "%d ", keyPoint.getKeyPointCount()));
                    }
                } else {
                    keyPointViewHolder.keyPointMeasureCount.setText(String.format(context.getResources().getConfiguration().locale, "%d ", keyPoint.getKeyPointCount()));
                }
            } else {
                if (keyPoint.getMeasureCount() != 0) {
                    if (keyPoint.getMeasureCount() == 1) {
                        keyPointViewHolder.keyPointMeasureCount.setText(String.format(context.getResources().getConfiguration().locale, "%d ", 1));
                    } else {
                        keyPointViewHolder.keyPointMeasureCount.setText(String.format(context.getResources().getConfiguration().locale, "%d ", keyPoint.getMeasureCount()));
                    }
                } else {
                    keyPointViewHolder.keyPointMeasureCount.setText(String.format(context.getResources().getConfiguration().locale, "%d ", keyPoint.getMeasureCount()));
                }
            }

            // Status 1 rows are fully opaque and get a colored score; any other status dims the
            // card to 60 percent opacity and leaves the score's text and color as they were last
            // set.
            if (keyPoint.getStatus() == 1) {
                keyPointViewHolder.cardView.setAlpha(1f);
                keyPointViewHolder.keyPointScore.setVisibility(View.VISIBLE);
                if (keyPoint.getScore() != null) {
                    // The score bands are inclusive: 50 shows "50%" in red, 51 shows "51%" in
                    // orange and 71 shows "71%" in green; a value below 0 or above 100 leaves the
                    // score text unchanged.
                    if (keyPoint.getScore() >= 0 && keyPoint.getScore() <= 50) {
                        keyPointViewHolder.keyPointScore.setText(String.format("%d%%", keyPoint.getScore()));
                        keyPointViewHolder.keyPointScore.setTextColor(context.getResources().getColor(R.color.Red));
                    } else if (keyPoint.getScore() >= 51 && keyPoint.getScore() <= 70) {
                        keyPointViewHolder.keyPointScore.setText(String.format("%d%%", keyPoint.getScore()));
                        keyPointViewHolder.keyPointScore.setTextColor(context.getResources().getColor(R.color.Orange));
                    } else if (keyPoint.getScore() >= 71 && keyPoint.getScore() <= 100) {
                        keyPointViewHolder.keyPointScore.setText(String.format("%d%%", keyPoint.getScore()));
                        keyPointViewHolder.keyPointScore.setTextColor(context.getResources().getColor(R.color.Green));
                    }
                } else {
                    // A null score shows the New string in a fixed hex color instead of a
                    // percentage.
                    keyPointViewHolder.keyPointScore.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                    keyPointViewHolder.keyPointScore.setTextColor(Color.parseColor("#558C89"));
                }
                keyPointViewHolder.keyPointTitle.setTextColor(context.getResources().getColor(R.color.C242928));
                keyPointViewHolder.keyPointMeasureCount.setTextColor(context.getResources().getColor(R.color.half_black));
                keyPoint.getDueDate();
            } else {
                keyPointViewHolder.cardView.setAlpha(0.6f);
                keyPointViewHolder.keyPointScore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; RecyclerView stays within
     * range as long as every list change is notified.
     */
    private KeyPoint getItem(int position) {
        return keyPoints.get(position);
    }

    @Override
    public int getItemCount() {
        return keyPoints.size();
    }

    /**
     * Caches the row's views once per inflation and handles taps anywhere on the row.
     */
    public class KeyPointViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView keypointDate;
        CustomTextView keyPointTitle;
        CustomTextView keyPointDateDay;
        CardView cardView;
        CustomTextView keyPointScore;
        CustomTextView keyPointMeasureCount;
        CustomTextView keyPointDateMonthYear;
        ImageView keypointStatus, keyPointIsSigned;
        ImageView measureCountImageView;


        KeyPointViewHolder(View keyPointRow) {
            super(keyPointRow);
            cardView = keyPointRow.findViewById(R.id.card_view);
            keyPointTitle = keyPointRow.findViewById(R.id.key_point_title);
            // The title and count use the light sans-serif face from ConstantsUtil, applied once
            // here rather than on every bind.
            keyPointTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyPointDateDay = keyPointRow.findViewById(R.id.tv_keypoint_date_day);
            keyPointMeasureCount = keyPointRow.findViewById(R.id.key_point_measures_count);
            keyPointMeasureCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyPointScore = keyPointRow.findViewById(R.id.key_point_score);
            keyPointDateMonthYear = keyPointRow.findViewById(R.id.tv_keypoint_date_month);
            measureCountImageView = keyPointRow.findViewById(R.id.key_point_measures_count_image_view);
            keypointStatus = keyPointRow.findViewById(R.id.iv_timeline_state);
            keyPointIsSigned = keyPointRow.findViewById(R.id.image_view_is_signed);

            keyPointRow.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // ignore clicks on rows that have no adapter position
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // An offline tap shows the activity's network dialog and assigns nothing.
            if (!NetworkReceiver.getInstance().isOnline()) {
                ((HomeActivity) context).NetworkUnavailableDialog();
            } else {
                // The fragment is looked up by tag, so it must have been added under the tag
                // "AllProjectSprintsFragment"; if none is found, the tap does nothing.
                Fragment fragment = fragmentManager.findFragmentByTag("AllProjectSprintsFragment");
                if (fragment != null) {
                    AllProjectSprintsFragment sprintsFragment = (AllProjectSprintsFragment) fragment;
                    // Passes the id of the tapped key point, read from the list at the current
                    // adapter position.
                    sprintsFragment.assignKeyResultsToSprint(keyPoints.get(getAdapterPosition()).getId());
                }
            }
        }
    }

}
