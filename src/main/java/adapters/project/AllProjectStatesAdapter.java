/*
 * Lists project states as checkable rows, each tinted with the state's own color, and assigns the
 * tapped state to the team on the server. A tap is refused with a message when the team is signed
 * and ignored when binding is not allowed. Otherwise the request is sent and the tap is shown as
 * checked at once. The server reply either marks the team data in AllTeamsFragment as modified or
 * rolls the check back to the row checked before the tap. The context captured in
 * onCreateViewHolder must be a HomeActivity, because the request uses it for the progress dialog
 * and the access token.
 */
package adapters.project;

import activites.AllTeamsFragment;
import activites.HomeActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.State;
import pojo.Team;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

public class AllProjectStatesAdapter extends RecyclerView.Adapter<AllProjectStatesAdapter.StatesViewHolder> {

    private Context mContext;
    private ArrayList<State> mStates;
    private int mTeamId;
    private boolean mCanBindState;
    private Team mTeam;

    public AllProjectStatesAdapter(ArrayList<State> states, int teamId, boolean canBindState, Team team) {
        mStates = states;
        mTeamId = teamId;
        mCanBindState = canBindState;
        mTeam = team;
    }

    @NonNull
    @Override
    public StatesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_states_row, parent, false);
        return new AllProjectStatesAdapter.StatesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StatesViewHolder holder, int position) {
        State selected = getItemAt(position);
        holder.title.setText(selected.getStateText());
        // The checkbox is set in both branches because a recycled holder keeps the previous row's
        // checked state.
        if (selected.isCheck()) {
            holder.selectState.setChecked(true);
        } else {
            holder.selectState.setChecked(false);
        }
        // A new tinted drawable pair is built on every bind, so a row reused for a state of
        // another color takes the new color.
        holder.selectState.setButtonDrawable(setCheckBoxTheme(selected.getColor()));
    }

    /**
     * Tints an unselected icon and a selected outline icon with the given color and returns them
     * as one drawable that switches on the checked state. The color must be a string that
     * Color.parseColor accepts, such as "#FF0000", or the call throws IllegalArgumentException.
     */
    private StateListDrawable setCheckBoxTheme(String color) {

        Drawable unchecked = ContextCompat.getDrawable(mContext, R.drawable.ic_unselect);
        Drawable checked = ContextCompat.getDrawable(mContext, R.drawable.ic_select_outline);

        unchecked.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        checked.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);


        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_checked}, unchecked);
        states.addState(new int[]{android.R.attr.state_checked}, checked);

        return states;
    }

    private State getItemAt(int position) {
        return mStates.get(position);
    }

    @Override
    public int getItemCount() {
        if (this.mStates != null)
            return this.mStates.size();
        return 0;
    }

    public class StatesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView title;
        CheckBox selectState;

        public StatesViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_state_title);
            selectState = itemView.findViewById(R.id.ch_select_project_state);
            itemView.setOnClickListener(this);
            selectState.setOnClickListener(this);
            // Without permission to bind, the checkbox is disabled; row clicks still reach
            // onClick, where the mCanBindState test drops them.
            if (!mCanBindState) {
                selectState.setEnabled(false);
            }
        }

        @Override
        public void onClick(View v) {
            if (mTeam.isSigned()) {
                Toast.makeText(mContext, "This project is signed!", Toast.LENGTH_SHORT).show();
            } else {
                // assignStates runs first so it records the position that was checked before this
                // tap; checkSelectedState then shows the new choice without waiting for the
                // server.
                if (mCanBindState) {
                    assignStates(mStates.get(getAdapterPosition()).getStateId());
                    checkSelectedState(getAdapterPosition());
                }
            }

        }
    }

    /**
     * Checks the given row and unchecks every other row; for rows 0, 1 and 2 with 1 selected, rows
     * 0 and 2 end up unchecked.
     */
    private void checkSelectedState(int selectedPosition) {
        mStates.get(selectedPosition).setCheck(true);
        for (int i = 0; i < mStates.size(); i++) {
            if (i != selectedPosition)
                mStates.get(i).setCheck(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first checked row, or -1 when none is checked, which restoreCheckedState treats
     * as a signal to uncheck everything.
     */
    private int getCheckedPosition() {
        for (int i = 0; i < mStates.size(); i++) {
            if (mStates.get(i).isCheck())
                return i;
        }
        return -1;
    }

    /**
     * Returns to the selection from before the tap after a failed assignment: a valid position is
     * checked again on its own, while -1 clears every check.
     */
    private void restoreCheckedState(int position) {
        Toast.makeText(mContext, "Could not assign the state", Toast.LENGTH_SHORT).show();
        if (position >= 0) {
            checkSelectedState(position);
            return;
        }
        for (State state : mStates)
            state.setCheck(false);
        notifyDataSetChanged();
    }

    private void assignStates(int stateId) {
        // Read before onClick applies the new check, so a failure can restore the old one.
        final int previousPosition = getCheckedPosition();
        ((HomeActivity) mContext).showDialog();
        // The access token comes from the extras of HomeActivity's launch intent, under
        // "accessToken".
        RestClient.getClient().AssignProjectState(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"),
                mTeamId, stateId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Set only on a successful response; otherwise the previous local check returns.
                if (response.isSuccessful()) {
                    AllTeamsFragment.isTeamModified = true;
                } else {
                    restoreCheckedState(previousPosition);
                }
                ((HomeActivity) mContext).hideDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure rolls back the same way as a response that is
                // not successful, and it also closes the dialog.
                restoreCheckedState(previousPosition);
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }

}
