/*
 * Shows a list of teams as cards in a RecyclerView and turns taps on a card into navigation or an
 * unlink request. onBindViewHolder fills each row from the shared teams list: score ring, avatar,
 * per-group labels and counts. Taps on the count areas or the card call getLables first, which
 * loads the label fields for that row's label group, then build a Bundle from those fields for the
 * fragment to open. The clicked team and position are kept in adapter fields that the unlink
 * dialog and the details screen read later. The context must be a HomeActivity, because every
 * navigation and dialog casts to it.
 */
package adapters;

import activites.AllObjectivesFragment;
import activites.AllTacticsFragment;
import activites.AllTeamsFragment;
import activites.HomeActivity;
import activites.expectation.AllExpectationsFragment;
import activites.projects.TeamDetailsFirstScreenFragment;
import activites.userStories.AllUserStoriesFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garnorix.engpro.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.Team;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Response;

import uicomponents.CircleProgressView;
import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * Shared adapter state: the label fields, team, position and args are overwritten on each tap and
 * read right after, so each must be set before any method that reads it.
 */
public class AllTeamsAdapter extends RecyclerView.Adapter<AllTeamsAdapter.TeamViewHolder> {
    /**
     * When false, every bound row hides its score ring and spins the loader icon instead; outside
     * code flips this and must rebind rows for the change to show.
     */
    public boolean isScoreLoaded = true;
    /**
     * Backs every row; the constructor replaces this empty list with the caller's list, so clear
     * and addAll change that same caller-owned object.
     */
    public ArrayList<Team> teams = new ArrayList<>();
    /**
     * Bundle built by addTeamDetailsView on each card tap; it is rebuilt every time, so an older
     * value never leaks into a later tap.
     */
    Bundle args;
    AnimatedVectorDrawableCompat animatedVectorDrawableCompat;
    /**
     * Holds the most recent unlink request so the call object stays reachable while it runs.
     */
    Call<ResponseBody> unlinkFunction;
    /**
     * One rotation shared by every row's loader icon: a full turn from 0 to 360 degrees around the
     * icon's center. It is configured on each bind where the score is still loading.
     */
    RotateAnimation rotate;
    /**
     * The team the user last acted on, set either by the link icon click or by a card tap;
     * moveTeamListener and addTeamDetailsView read it later.
     */
    Team team;
    /**
     * Adapter position of the last tapped card, stored in onClick and used by addTeamDetailsView
     * to look up labels and the row's team.
     */
    int position;
    /**
     * Highest position whose score ring has already played its fill animation; -1 means none yet,
     * so position 0 animates on its first bind.
     */
    int animatedPosition = -1;
    /**
     * Fragment that hosts this list; after a successful unlink it is detached and reattached so
     * its view is rebuilt.
     */
    AllTeamsFragment allTeamsFragment;
    /**
     * These label strings are filled by getLables for one row's label group and copied into the
     * Bundles of the screens this adapter opens.
     */
    private String expectationLabelValue;
    private String expectationsLabelValue;
    /**
     * Id of the team whose sub-teams this list shows; addTeamDetailsView passes it on only when
     * beneficiaryId is 0.
     */
    int teamId;
    String teamNameString;
    private String keyResultLabelValue;
    private String keyResultsLabelValue;
    private String tacticLabelValue;
    private String tacticsLabelValue;
    private String indicatorLabelValue;
    private String indicatorsLabelValue;
    private String measureLabelValue;
    private String measuresLabelValue;
    private String functionLabelValue;
    private String functionsLabelValue;
    private String functionOwnerLabelValue;
    private String objectiveLabelValue;
    private String objectivesLabelValue;
    private String keyPointLabelValue;
    private String keyPointsLabelValue;
    private String checkPointLabelValue;
    private String checkPointsLabelValue;
    private String journeyLableValue;
    private String journeysLableValue;
    private String personaLableValue;
    private String personasLableValue;
    /**
     * Numeric label group id parsed from the label lookup in getLables; passed as "id" to sub-team
     * and navigation screens.
     */
    private int labelGroupId;
    /**
     * Set by checkAllowedAction just before onClick reads it, so its value only reflects the most
     * recently tapped team.
     */
    private boolean canReadTeam = false;
    /**
     * A value of 0 means the list is not under a beneficiary; addTeamDetailsView then passes
     * teamId and teamNameString on instead.
     */
    int beneficiaryId;
    String beneficiaryName;
    /**
     * Confirm handler of the unlink dialog. It relies on team having been set by the link icon
     * click that opened the dialog.
     */
    DialogInterface.OnClickListener moveTeamListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A team with a parent team is unlinked from that parent with type 2; otherwise it is
            // unlinked from its beneficiary with type 1.
            if (team.getTeamParentTeamId() != null) {
                UnlinkFunction(team.getTeamId(), team.getTeamParentTeamId(), 2);
            } else {
                UnlinkFunction(team.getTeamId(), team.getTeamBeneficiaryBeneficiaryId(), 1);
            }

        }
    };

    /**
     * The context must be a HomeActivity, because every later cast depends on that. The teams list
     * is kept by reference, not copied.
     */
    public AllTeamsAdapter(AllTeamsFragment allTeamsFragment, ArrayList<Team> teams, Context context, int beneficiaryId, int teamId, String beneficiaryName, String teamName) {
        this.allTeamsFragment = allTeamsFragment;
        this.teams = teams;
        // The context field is declared further down, but field initializers run before the
        // constructor body whatever their position, so this assignment is not overwritten with
        // null.
        this.context = context;
        this.teamId = teamId;
        this.teamNameString = teamName;
        this.beneficiaryId = beneficiaryId;
        this.beneficiaryName = beneficiaryName;
        // Pivot values of 0.5 relative to the view itself make the loader spin around its own
        // center rather than its top-left corner.
        rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

    }

    /**
     * Empties the shared list and redraws every row. Because the list is the caller's object, the
     * caller sees it emptied too.
     */
    public void clear() {
        teams.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing list rather than replacing it, so calling clear first gives a full
     * reload; a list with no elements only triggers a redraw.
     */
    public void addAll(ArrayList<Team> newTeams) {
        teams.addAll(newTeams);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * When a row scrolls off screen its score ring is set straight to its end value, so a fill
     * animation still running does not carry over to the recycled view.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull TeamViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.clearAnimation();
    }

    /**
     * Must hold the HomeActivity passed to the constructor; it is null only before construction
     * finishes.
     */
    public Context context = null;

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout's own layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_teams_single_row, parent, false);
        return new TeamViewHolder(view);
    }

    /**
     * Binds one row in a fixed order: image reset, score loader, card color, link icon, labels,
     * name, lead, avatar, score, counts and click targets. An exception thrown at any step is
     * caught at the end, so the steps after it are skipped for this row and it keeps what was set
     * before.
     */
    @Override
    public void onBindViewHolder(final TeamViewHolder teamViewHolder, final int position) {
        try {
            // Once the static flag is set, each bind clears the recycled image before the avatar
            // is reloaded, so a previous team's picture is not shown while Picasso works.
            if (AllTeamsFragment.isTeamModified) {
                if (teamViewHolder.teamImageView.getDrawable() != null) {
                    teamViewHolder.teamImageView.setImageDrawable(null);
                }
            }
            // While scores are loading, the ring is hidden and the loader spins forever with a
            // linear 500 ms turn; once loaded, the ring shows again and the loader is hidden.
            if (!isScoreLoaded) {
                teamViewHolder.teamScore.setVisibility(View.GONE);
                teamViewHolder.svgLoader.setVisibility(View.VISIBLE);
                rotate.setDuration(500);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                teamViewHolder.svgLoader.startAnimation(rotate);
            } else {
                teamViewHolder.teamScore.setVisibility(View.VISIBLE);
                teamViewHolder.svgLoader.setVisibility(View.GONE);
            }

            // Disabled teams get the inactive_cell color so they stand apart from the white cards
            // of enabled teams.
            if (teams.get(position).isTeamEnabled()) {
                teamViewHolder.cardView.setCardBackgroundColor(Color.WHITE);
            } else {
                teamViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.inactive_cell));
            }

            // With a null shortcut value, the link icon is hidden as for an unlinked team.
            if (teams.get(position).getShortCut() != null) {
                // Only a shortcut (linked) team shows the link icon. Tapping it records that team
                // and asks for confirmation before moveTeamListener sends the unlink.
                if (teams.get(position).getShortCut()) {
                    teamViewHolder.isFunctionLinkedImageView.setVisibility(View.VISIBLE);
                    teamViewHolder.isFunctionLinkedImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (context != null) {
                                // Reads the row by the position captured at bind time. If the list
                                // changed since the last bind, this can point at a different team.
                                team = teams.get(position);

                                AlertDialogUtil.getInstance().showMessage(context, null,
                                        context.getString(R.string.are_you_sure_want_to_unlink), context.getString(R.string.ok), moveTeamListener, context.getString(R.string.CANCEL), null);
                            }
                        }
                    });
                } else {
                    teamViewHolder.isFunctionLinkedImageView.setVisibility(View.GONE);
                }
            } else {
                teamViewHolder.isFunctionLinkedImageView.setVisibility(View.GONE);
            }
            // getLayoutDirection exists only from API 17 (JELLY_BEAN_MR1). On older devices the
            // left-to-right label keys are always used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    // Labels come from HomeActivity.updateStringResources, keyed by the row's
                    // label group and an Ar-suffixed constant in right-to-left layouts, so each
                    // team can show its own wording for owner, functions, expectations, tactics
                    // and key results.
                    teamViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr), " "));
                    teamViewHolder.functionsCountLabel.setText(String.format("%s", ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr)));
                    teamViewHolder.expectationsCountLabel.setText(((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr));
                    teamViewHolder.tacticsCountLabel.setText(String.format("%s", ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr)));
                    teamViewHolder.objectivesCountLabel.setText(String.format("%s", ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr)));
                } else {
                    teamViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner), " "));
                    teamViewHolder.functionsCountLabel.setText(String.format("%s", ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Functions)));
                    teamViewHolder.expectationsCountLabel.setText(((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectations));
                    teamViewHolder.tacticsCountLabel.setText(String.format("%s", ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactics)));
                    teamViewHolder.objectivesCountLabel.setText(String.format("%s", ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResults)));
                }
            } else {
                // Same lookups as the left-to-right branch, but here the key result label is
                // followed by two spaces instead of none.
                teamViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner), " "));
                teamViewHolder.functionsCountLabel.setText(String.format("%s", ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Functions)));
                teamViewHolder.expectationsCountLabel.setText(((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectations));
                teamViewHolder.tacticsCountLabel.setText(String.format("%s", ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactics)));
                teamViewHolder.objectivesCountLabel.setText(String.format("%s  ", ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResults)));
            }

            // A null name or lead name clears the text so a recycled row does not keep the
            // previous team's value.
            if (teams.get(position).getTeamName() != null)
                teamViewHolder.teamName.setText(teams.get(position).getTeamName());
            else
                teamViewHolder.teamName.setText("");

            if (teams.get(position).getTeamLeadName() != null)
                teamViewHolder.teamTeamLeadName.setText(String.format("-%s%s", " ", teams.get(position).getTeamLeadName()));
            else
                teamViewHolder.teamTeamLeadName.setText("");

            // The avatar loads in two stages: first from Picasso's cache only
            // (NetworkPolicy.OFFLINE), and if that fails, again allowing the network. If both
            // fail, the lead's initial avatar is shown. A null URL leaves the image as it is.
            if (teams.get(position).getTeamProfilePictureUrl() != null) {
                if (!teams.get(position).getTeamProfilePictureUrl().isEmpty()) {
                    Picasso.with(context)
                            .load(teams.get(position).getTeamProfilePictureUrl())
                            .transform(new CircleTransform())
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .resize(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp), context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp))
                            .into(teamViewHolder.teamImageView, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    // The second load drops the offline policy, so Picasso may
                                    // fetch from the network. The callback uses the row's
                                    // bind-time position and holder, which may be recycled by
                                    // then.
                                    Picasso.with(context)
                                            .load(teams.get(position).getTeamProfilePictureUrl())
                                            .transform(new CircleTransform())
                                            .resize(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp), context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp))
                                            .into(teamViewHolder.teamImageView, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    showAvatarBackground(position, teamViewHolder);
                                                }
                                            });
                                }
                            });

                } else {
                    // An empty URL skips loading and goes straight to the initials avatar.
                    showAvatarBackground(position, teamViewHolder);
                }
            }

            // Ring color by score: 0 to 59 red, 60 to 80 orange, above 80 green, and any other
            // value Color.RED. For example, 80 is orange and 81 is green. A null score shows an
            // empty light grey ring.
            if (teams.get(position).getTeamScore() != null) {
                if (teams.get(position).getTeamScore() >= 0 && teams.get(position).getTeamScore() < 60)
                    teamViewHolder.teamScore.setBarColor(context.getResources().getColor(R.color.Red));
                else if (teams.get(position).getTeamScore() >= 60 && teams.get(position).getTeamScore() <= 80)
                    teamViewHolder.teamScore.setBarColor(context.getResources().getColor(R.color.Orange));
                else if (teams.get(position).getTeamScore() > 80)
                    teamViewHolder.teamScore.setBarColor(context.getResources().getColor(R.color.Green));
                else
                    teamViewHolder.teamScore.setBarColor(Color.RED);

                // Only rows beyond the furthest position animated so far play the fill animation.
                // For example, after binding 0, 1 and 2, scrolling back to 1 finds 1 > 2 false and
                // sets the value at once.
                if (position > animatedPosition) {
                    teamViewHolder.teamScore.setValueAnimated(0, teams.get(position).getTeamScore(), 2500);
                    animatedPosition = position;
                } else {
                    teamViewHolder.teamScore.setValue(teams.get(position).getTeamScore());
                }

            } else {
                teamViewHolder.teamScore.setBarColor(context.getResources().getColor(R.color.LightGrey));
                teamViewHolder.teamScore.setValue(0);
            }

            // Counts are formatted with the device's locale, so "%d" uses that locale's digits
            // rather than always ASCII.
            teamViewHolder.teamExpectationsCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", teams.get(position).getExpectationCount()));
            teamViewHolder.teamExpectationsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners capture the bind-time position and look the team up again when
                    // clicked, so they act on whatever the list holds at that index.
                    openExpectations(teams.get(position), position);
                }
            });
            // A nonzero unread count shows the badge with a bounce-in animation and sets the
            // static isTeamModified flag, so later binds clear stale images first. A count of 0
            // hides the badge.
            if (teams.get(position).getUnReadExpectationCount() != 0) {
                AllTeamsFragment.isTeamModified = true;
                teamViewHolder.teamExpectationsBadgeCount.setVisibility(View.VISIBLE);
                teamViewHolder.teamExpectationsBadgeCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", teams.get(position).getUnReadExpectationCount()));

                YoYo.with(Techniques.BounceIn).duration(1200).playOn(teamViewHolder.teamExpectationsBadgeCount);
            } else
                teamViewHolder.teamExpectationsBadgeCount.setVisibility(View.GONE);

            teamViewHolder.teamObjectivesCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", teams.get(position).getKeyResultCount()));
            teamViewHolder.teamObjectivesContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Key results open through OpenKeyResultFragment, which reads the team by
                    // position itself rather than taking the Team object.
                    OpenKeyResultFragment(position);
                }
            });
            teamViewHolder.teamSubTeamsCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", teams.get(position).getTeamCount()));
            teamViewHolder.teamTeamsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTeams(teams.get(position), position);
                }
            });

            teamViewHolder.teamTacticsCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", teams.get(position).getTacticCount()));
            teamViewHolder.teamTacticsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTactics(teams.get(position), position);
                }
            });

            // Navigation-type teams show no count strip, since tapping them opens another team
            // list rather than team details.
            if (teams.get(position).isNavigationType()) {
                teamViewHolder.teamsCountsContainer.setVisibility(View.GONE);
            } else {
                teamViewHolder.teamsCountsContainer.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {

        }


    }

    /**
     * Only runs when the team has a lead name. It sets the generic avatar icon and tints the
     * image's background by that name's initials, so the same name always gets the same color. The
     * background must be a GradientDrawable for the cast to hold.
     */
    private void showAvatarBackground(int position, TeamViewHolder teamViewHolder) {
        if (teams.get(position).getTeamLeadName() != null) {
            teamViewHolder.teamImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_avatar));
            GradientDrawable gradientDrawable = (GradientDrawable) teamViewHolder.teamImageView.getBackground();
            gradientDrawable.setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(teams.get(position).getTeamLeadName())));
        }

    }

    /**
     * getLables runs before the online check, so the label fields are refreshed even when nothing
     * is opened. When offline, the tap does nothing and shows no message.
     */
    private void openExpectations(Team object, int position) {
        getLables(position);
        if (NetworkReceiver.getInstance().isOnline()) {
            Bundle args = new Bundle();
            // The opened screen reads its team and labels from these keys; "User" set to -1 goes
            // to every screen this adapter opens.
            args.putInt("teamId", object.getTeamId());
            args.putString("teamName", object.getTeamName());
            args.putString("teamOwnerName", object.getTeamLeadName());
            args.putInt("teamOwnerId", object.getTeamLeaderUserId());
            args.putInt("User", -1);
            args.putString("keyResultLabel", keyResultLabelValue);
            args.putString("keyResultsLabel", keyResultsLabelValue);
            args.putString("tacticLabel", tacticLabelValue);
            args.putString("tacticsLabel", tacticsLabelValue);
            args.putString("indicatorLabel", indicatorLabelValue);
            args.putString("indicatorsLabel", indicatorsLabelValue);
            args.putString("measureLabel", measureLabelValue);
            args.putString("measuresLabel", measuresLabelValue);
            args.putString("keyPointLabel", keyPointLabelValue);
            args.putString("keyPointsLabel", keyPointsLabelValue);
            args.putString("checkPointLabel", checkPointLabelValue);
            args.putString("checkPointsLabel", checkPointsLabelValue);
            args.putString("objectiveLabel", objectiveLabelValue);
            args.putString("objectivesLabel", objectivesLabelValue);
            args.putString("expectationLabel", expectationLabelValue);
            args.putString("expectationsLabel", expectationsLabelValue);
            args.putString("journeyLable", journeyLableValue);
            args.putString("journeysLable", journeysLableValue);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllExpectationsFragment(), args, "AllExpectation");
        }
    }

    /**
     * Same bundle as openExpectations without the journey labels, opening the objectives list with
     * no tag.
     */
    private void openObjectives(Team object, int position) {
        getLables(position);
        if (NetworkReceiver.getInstance().isOnline()) {
            Bundle args = new Bundle();
            args.putInt("teamId", object.getTeamId());
            args.putString("teamName", object.getTeamName());
            args.putInt("User", -1);
            args.putString("teamOwnerName", object.getTeamLeadName());
            args.putInt("teamOwnerId", object.getTeamLeaderUserId());
            args.putString("keyResultLabel", keyResultLabelValue);
            args.putString("keyResultsLabel", keyResultsLabelValue);
            args.putString("tacticLabel", tacticLabelValue);
            args.putString("tacticsLabel", tacticsLabelValue);
            args.putString("indicatorLabel", indicatorLabelValue);
            args.putString("indicatorsLabel", indicatorsLabelValue);
            args.putString("measureLabel", measureLabelValue);
            args.putString("measuresLabel", measuresLabelValue);
            args.putString("keyPointLabel", keyPointLabelValue);
            args.putString("keyPointsLabel", keyPointsLabelValue);
            args.putString("checkPointLabel", checkPointLabelValue);
            args.putString("checkPointsLabel", checkPointsLabelValue);
            args.putString("objectiveLabel", objectiveLabelValue);
            args.putString("objectivesLabel", objectivesLabelValue);
            args.putString("expectationLabel", expectationLabelValue);
            args.putString("expectationsLabel", expectationsLabelValue);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllObjectivesFragment(), args);
        }
    }

    /**
     * Opens the tactics list for the tapped team when online; offline taps do nothing.
     */
    private void openTactics(Team object, int position) {
        getLables(position);
        if (NetworkReceiver.getInstance().isOnline()) {
            Bundle args = new Bundle();
            args.putInt("teamId", object.getTeamId());
            args.putString("teamName", object.getTeamName());
            args.putInt("User", -1);
            args.putString("teamOwnerName", object.getTeamLeadName());
            args.putInt("teamOwnerId", object.getTeamLeaderUserId());
            args.putString("keyResultLabel", keyResultLabelValue);
            args.putString("keyResultsLabel", keyResultsLabelValue);
            args.putString("tacticLabel", tacticLabelValue);
            args.putString("tacticsLabel", tacticsLabelValue);
            args.putString("indicatorLabel", indicatorLabelValue);
            args.putString("indicatorsLabel", indicatorsLabelValue);
            args.putString("measureLabel", measureLabelValue);
            args.putString("measuresLabel", measuresLabelValue);
            args.putString("keyPointLabel", keyPointLabelValue);
            args.putString("keyPointsLabel", keyPointsLabelValue);
            args.putString("checkPointLabel", checkPointLabelValue);
            args.putString("checkPointsLabel", checkPointsLabelValue);
            args.putString("objectiveLabel", objectiveLabelValue);
            args.putString("objectivesLabel", objectivesLabelValue);
            args.putString("expectationLabel", expectationLabelValue);
            args.putString("expectationsLabel", expectationsLabelValue);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllTacticsFragment(), args);
        }
    }

    /**
     * Opens a nested AllTeamsFragment for the team's sub-teams. It adds the function labels and
     * the parsed labelGroupId as "id", and omits the owner keys the other screens get.
     */
    private void openTeams(Team object, int position) {
        getLables(position);
        if (NetworkReceiver.getInstance().isOnline()) {
            Bundle args = new Bundle();
            args.putInt("teamId", object.getTeamId());
            args.putString("teamName", object.getTeamName());
            args.putInt("User", -1);
            args.putString("keyResultLabel", keyResultLabelValue);
            args.putString("keyResultsLabel", keyResultsLabelValue);
            args.putString("tacticLabel", tacticLabelValue);
            args.putString("tacticsLabel", tacticsLabelValue);
            args.putString("functionLabel", functionLabelValue);
            args.putString("functionsLabel", functionsLabelValue);
            args.putString("functionOwnerLabel", functionOwnerLabelValue);
            args.putString("indicatorLabel", indicatorLabelValue);
            args.putString("indicatorsLabel", indicatorsLabelValue);
            args.putString("measureLabel", measureLabelValue);
            args.putString("measuresLabel", measuresLabelValue);
            args.putString("keyPointLabel", keyPointLabelValue);
            args.putString("keyPointsLabel", keyPointsLabelValue);
            args.putString("checkPointLabel", checkPointLabelValue);
            args.putString("checkPointsLabel", checkPointsLabelValue);
            args.putString("objectiveLabel", objectiveLabelValue);
            args.putString("objectivesLabel", objectivesLabelValue);
            args.putString("expectationLabel", expectationLabelValue);
            args.putString("expectationsLabel", expectationsLabelValue);
            args.putInt("id", labelGroupId);

            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllTeamsFragment(), args, "AllProjects");
        }
    }

    /**
     * Sends the unlink request: functionId is the team, parentFunctionId is the parent team or
     * beneficiary, and id is the type picked by moveTeamListener. Offline, it shows the
     * not-authorized dialog instead of a network message.
     */
    public void UnlinkFunction(int functionId, int parentFunctionId, int id) {
        if (NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity) context).showDialog();
            // Sets the activity's static isNotificationCall flag before the request goes out.
            HomeActivity.isNotificationCall = true;

            // The access token comes from the HomeActivity's launch intent extras, so those extras
            // must contain "accessToken" or this line fails before any request is made.
            unlinkFunction = RestClient.getClient().DeleteShortcut(((HomeActivity) context).getIntent().getExtras().getString("accessToken"), functionId, parentFunctionId, id);
            // The call is handed to APIHelper.enqueueWithRetry with a count of 3 and the callback
            // below.
            APIHelper.enqueueWithRetry(unlinkFunction, 3, new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // On success the progress dialog closes. If the back stack has entries, the
                    // host fragment is detached and reattached, which rebuilds its view, and the
                    // keyboard is closed. On an unsuccessful response the user sees the
                    // not-authorized dialog.
                    if (response.isSuccessful()) {
                        ((HomeActivity) context).hideDialog();
                        if (((HomeActivity) context).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            ((HomeActivity) context).getSupportFragmentManager().beginTransaction().detach(allTeamsFragment).attach(allTeamsFragment).commit();
                            KeyboardUtil.getInstance().closeKeyBoard((HomeActivity) context);

                        }
                    } else {
                        ((HomeActivity) context).ActionNotAuthorizedDialog();
                        ((HomeActivity) context).hideDialog();
                    }
                }

                // A network failure only hides the progress dialog; the list is left unchanged.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ((HomeActivity) context).hideDialog();
                }
            });
        } else
            ((HomeActivity) context).ActionNotAuthorizedDialog();
    }

    /**
     * Opens the user stories screen for the row without checking connectivity first. The row's
     * default goob object travels as a Parcelable under the key "DEAFULT_GOOB", spelled exactly as
     * the receiver must read it.
     */
    private void OpenKeyResultFragment(int position) {
        getLables(position);
        Bundle args = new Bundle();
        args.putInt("teamId", teams.get(position).getTeamId());
        // "id" here is the row's raw label group id from the Team object, not the parsed
        // labelGroupId field that openTeams passes.
        args.putInt("id", teams.get(position).getLabelGroupId());
        args.putString("teamName", teams.get(position).getTeamName());
        args.putString("teamOwnerName", teams.get(position).getTeamLeadName());
        args.putInt("teamOwnerId", teams.get(position).getTeamLeaderUserId());
        args.putInt("User", -1);
        args.putString("keyResultLabel", keyResultLabelValue);
        args.putString("headerTitle", teams.get(position).getTeamName());
        args.putString("keyResultsLabel", keyResultsLabelValue);
        args.putString("measureLabel", measureLabelValue);
        args.putString("measuresLabel", measuresLabelValue);
        args.putString("objectiveLabel", objectiveLabelValue);
        args.putString("objectivesLabel", objectivesLabelValue);
        args.putString("keyPointLabel", keyPointLabelValue);
        args.putString("keyPointsLabel", keyPointsLabelValue);
        args.putInt("User", -1);
        args.putString("journeysLable", journeysLableValue);
        args.putString("journeyLable", journeyLableValue);
        args.putString("personasLable", personasLableValue);
        args.putString("personaLable", personaLableValue);
        args.putString("expectationLabel", expectationLabelValue);
        args.putString("expectationsLabel", expectationsLabelValue);
        args.putParcelable("DEAFULT_GOOB", teams.get(position).getDefaultGoob());

        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllUserStoriesFragment(), args, "AllUserStories");
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    /**
     * Slides a view up 200 pixels while fading it in. The first four positions are staggered at
     * 150 ms each, so position 3 starts after 450 ms. Later positions use a fixed 250 ms delay and
     * duration. Leaders end fully opaque; others end at 0.6 alpha.
     */
    private void animate(View viewToAnimate, int position, boolean isLeader) {
        // Cancelling first stops an animation still running on a recycled view from fighting the
        // new one.
        viewToAnimate.animate().cancel();
        viewToAnimate.setTranslationY(200);
        viewToAnimate.setAlpha(0.f);
        if (position < 4) {
            if (isLeader) {
                viewToAnimate.animate().alpha(1.0f).translationY(0).setDuration(150).setStartDelay(position * 150);
            } else {
                viewToAnimate.animate().alpha(0.6f).translationY(0).setDuration(150).setStartDelay(position * 150);
            }
        } else {
            if (isLeader) {
                viewToAnimate.animate().alpha(1.0f).translationY(0).setDuration(250).setStartDelay(250);

            } else {
                viewToAnimate.animate().alpha(0.6f).translationY(0).setDuration(250).setStartDelay(250);
            }
        }
    }

    /**
     * Holds the views of one card and handles taps on the whole card; the count areas have their
     * own listeners set in onBindViewHolder.
     */
    public class TeamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int animatedPosition = -1;
        CardView cardView;
        CustomTextView teamName;
        CustomTextView teamTeamLeadName;
        ImageView teamImageView;
        ImageView svgLoader;
        CircleProgressView teamScore;
        CustomTextView teamExpectationsCount;
        CustomTextView teamExpectationsBadgeCount;
        CustomTextView teamObjectivesCount;
        CustomTextView teamTacticsCount;
        CustomTextView teamSubTeamsCount;
        LinearLayout teamsCountsContainer;
        LinearLayout teamExpectationsContainer;
        LinearLayout teamObjectivesContainer;
        LinearLayout teamTacticsContainer;
        LinearLayout teamTeamsContainer;
        ImageView isFunctionLinkedImageView;
        CustomTextView teamRankCustomView;
        CustomTextView expectationsCountLabel;
        CustomTextView objectivesCountLabel;
        CustomTextView tacticsCountLabel;
        CustomTextView functionsCountLabel;
        CustomTextView textViewRank;

        /**
         * Looks up every child view once per holder and sets the light sans-serif typeface on the
         * count and label views, so binding only sets text and visibility.
         */
        TeamViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view_teams);
            teamName = (CustomTextView) itemView.findViewById(R.id.text_view_item_name);
            teamTeamLeadName = (CustomTextView) itemView.findViewById(R.id.text_view_name);
            teamImageView = (ImageView) itemView.findViewById(R.id.image_view);
            svgLoader = (ImageView) itemView.findViewById(R.id.iv_svg_loader);
            teamScore = (CircleProgressView) itemView.findViewById(R.id.text_view_score);
            teamExpectationsCount = (CustomTextView) itemView.findViewById(R.id.expectations_count_text_view);
            teamExpectationsCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            teamExpectationsBadgeCount = (CustomTextView) itemView.findViewById(R.id.expectations_badge_count_text_view);
            teamExpectationsBadgeCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            teamObjectivesCount = (CustomTextView) itemView.findViewById(R.id.objectives_count_text_view);
            teamObjectivesCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            teamTacticsCount = (CustomTextView) itemView.findViewById(R.id.tactics_count_text_view);
            teamTacticsCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            teamSubTeamsCount = (CustomTextView) itemView.findViewById(R.id.child_count_text_view);
            teamSubTeamsCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            teamsCountsContainer = (LinearLayout) itemView.findViewById(R.id.linear_layout_teams_count);
            teamExpectationsContainer = (LinearLayout) itemView.findViewById(R.id.team_expectations_linear_layout);
            teamObjectivesContainer = (LinearLayout) itemView.findViewById(R.id.team_objectives_linear_layout);
            teamTacticsContainer = (LinearLayout) itemView.findViewById(R.id.team_tactics_linear_layout);
            teamTeamsContainer = (LinearLayout) itemView.findViewById(R.id.team_functions_linear_layout);
            isFunctionLinkedImageView = itemView.findViewById(R.id.function_link_image_view);
            expectationsCountLabel = (CustomTextView) itemView.findViewById(R.id.expectations_label_text_view);
            expectationsCountLabel.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            objectivesCountLabel = (CustomTextView) itemView.findViewById(R.id.objectives_label_text_view);
            objectivesCountLabel.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            tacticsCountLabel = (CustomTextView) itemView.findViewById(R.id.tactics_label_text_view);
            tacticsCountLabel.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            functionsCountLabel = (CustomTextView) itemView.findViewById(R.id.functions_label_text_view);
            functionsCountLabel.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            textViewRank = itemView.findViewById(R.id.text_view_rank);
            // The holder itself is the card's click listener, which sends taps to onClick.
            itemView.setOnClickListener(this);
        }

        /**
         * Sets the score view to the value its getmValueTo reports, so any running fill ends at
         * once.
         */
        public void clearAnimation() {
            teamScore.setValue(teamScore.getmValueTo());
        }

        // Action id 99 grants read access to the team
        private void checkAllowedAction(Team team) {
            // Resets to false first, so a team without the action is denied even if the previous
            // tap allowed access; an empty action list leaves it false.
            canReadTeam = false;
            for (AllowedAction action : team.getAllowedActions()) {
                if (action.getActionID() == 99) {
                    canReadTeam = true;
                }
            }
        }

        /**
         * Checks read access for the tapped team, then either opens it (online only) or shows the
         * not-authorized dialog.
         */
        @Override
        public void onClick(View v) {
            // A row being removed or laid out can report NO_POSITION; returning avoids indexing
            // the list with -1.
            if (getLayoutPosition() == RecyclerView.NO_POSITION)
                return;
            // Stores the team and position in adapter fields because addTeamDetailsView reads them
            // rather than taking parameters.
            team = teams.get(getLayoutPosition());
            position = getLayoutPosition();
            checkAllowedAction(team);
            if (canReadTeam) {
                addTeamDetails();
            } else
                ((HomeActivity) context).ActionNotAuthorizedDialog();

        }

        /**
         * Offline taps show the network-unavailable dialog instead of opening anything.
         */
        private void addTeamDetails() {
            if (NetworkReceiver.getInstance().isOnline()) {
                addTeamDetailsView();
            } else
                ((HomeActivity) context).NetworkUnavailableDialog();
        }


        /**
         * Builds the arguments for the tapped team. The parent context is the beneficiary when
         * beneficiaryId is nonzero, otherwise the parent team. Navigation-type teams discard that
         * bundle and get a sub-team list bundle instead.
         */
        private void addTeamDetailsView() {
            getLables(position);
            // Clears the activity's static isFromOrgChart flag before the next screen is created.
            HomeActivity.isFromOrgChart = false;
            args = new Bundle();
            args.putInt("IdTeam", team.getTeamId());
            if (beneficiaryId != 0) {
                args.putInt("beneficiaryId", beneficiaryId);
                args.putString("beneficiaryName", beneficiaryName);
            } else {
                args.putInt("teamId", teamId);
                args.putString("teamName", teamNameString);
            }
            if (teams.get(position).isNavigationType()) {
                // The new Bundle drops IdTeam and the parent keys set above, because a nested team
                // list reads teamId and teamName instead.
                args = new Bundle();
                args.putInt("teamId", team.getTeamId());
                args.putString("teamName", team.getTeamName());
                args.putInt("User", -1);
                args.putString("functionLabel", functionLabelValue);
                args.putString("functionsLabel", functionsLabelValue);
                args.putInt("id", labelGroupId);
                HomeActivity.isNavigationFunction = false;
            }
            // Both destinations receive the position, the whole teams list and the tapped team as
            // Parcelables.
            args.putInt("teamPosition", position);
            args.putParcelableArrayList("teamsList", teams);
            args.putParcelable("team", teams.get(position));
            args.putInt("User", -1);
            // If the list fragment tagged "AllProjects" has been opened already, its system bar
            // tint is reversed before it is replaced.
            Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("AllProjects");
            if (fragment instanceof AllTeamsFragment) {
                AllTeamsFragment teamsFragment = (AllTeamsFragment) fragment;
                if (teamsFragment.isOpenedAlready) {
                    teamsFragment.reverseTintSystemBars();
                }
            }


            if (teams.get(position).isNavigationType()) {
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllTeamsFragment(), args);
            } else {
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new TeamDetailsFirstScreenFragment(), args);
            }

        }
    }

    /**
     * Fills every label field for one row's label group, choosing Ar-suffixed keys in
     * right-to-left layouts on API 17 and later. Callers then copy these fields into Bundles, so
     * it must run before any bundle is built.
     */
    private void getLables(int position) {
        // The label group lookup returns a string that must parse as an integer; anything else
        // throws NumberFormatException and nothing is opened.
        labelGroupId = Integer.parseInt(((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().labelGroupId));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                this.keyPointLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPointAr);
                this.keyPointsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPointsAr);
                this.journeyLableValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().JourneyAr);
                this.journeysLableValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().JourneysAr);
                this.personaLableValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().PersonaAr);
                this.personasLableValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().PersonasAr);
                this.checkPointLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPointAr);
                this.checkPointsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPointsAr);
                this.keyResultLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResultAr);
                this.keyResultsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr);
                this.tacticLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TacticAr);
                this.tacticsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr);
                this.measureLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().MeasureAr);
                this.measuresLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().MeasuresAr);
                this.functionLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr);
                this.functionsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr);
                this.functionOwnerLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr);
                this.expectationLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr);
                this.expectationsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr);
                this.objectiveLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr);
                this.objectivesLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr);
                this.indicatorLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr);
                this.indicatorsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().IndicatorsAr);
            } else {
                this.keyPointLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                this.keyPointsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                this.journeyLableValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Journey);
                this.journeysLableValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Journeys);
                this.personaLableValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Persona);
                this.personasLableValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Personas);
                this.checkPointLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                this.checkPointsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                this.keyResultLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                this.keyResultsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                this.tacticLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                this.tacticsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                this.measureLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                this.measuresLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                this.functionLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Function);
                this.functionsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                this.functionOwnerLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                this.expectationLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                this.expectationsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                this.objectiveLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                this.objectivesLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                this.indicatorLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                this.indicatorsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
            }
        } else {
            // Before API 17 there is no layout direction to check, so the left-to-right keys are
            // always used here.
            this.keyPointLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
            this.keyPointsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
            this.journeyLableValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Journey);
            this.journeysLableValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Journeys);
            this.personaLableValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Persona);
            this.personasLableValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Personas);
            this.checkPointLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
            this.checkPointsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
            this.keyResultLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
            this.keyResultsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
            this.tacticLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
            this.tacticsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
            this.measureLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Measure);
            this.measuresLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Measures);
            this.functionLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Function);
            this.functionsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Functions);
            this.functionOwnerLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
            this.expectationLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
            this.expectationsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
            this.objectiveLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
            this.objectivesLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
            this.indicatorLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
            this.indicatorsLabelValue = ((HomeActivity) context).updateStringResources(teams.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
        }
    }
}
