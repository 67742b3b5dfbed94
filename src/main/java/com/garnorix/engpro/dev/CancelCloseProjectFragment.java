/*
 * Sets up HomeActivity's toolbar with a Send action and a back arrow, then posts the comment typed
 * in et_close_comments to the close DoAction endpoint with code ACTION_CANCEL. The call uses the
 * accessToken extra that HomeActivity was launched with. A successful reply closes the keyboard
 * and pops this fragment.
 */
package com.garnorix.engpro.dev;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import activites.HomeActivity;
import okhttp3.ResponseBody;
import rest.RestClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.CanvasUtils;
import utils.KeyboardUtil;

/**
 * Cancels the pending close request of the project in the "teamId" argument, with a comment.
 */
public class CancelCloseProjectFragment extends Fragment {

    /**
     * The close DoAction code for a cancel; the close request screen resends with 3.
     */
    public static final int ACTION_CANCEL = 4;

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int teamId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            teamId = getArguments().getInt("teamId");
        return inflater.inflate(R.layout.fragment_cancel_close_project, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be HomeActivity; any other host throws ClassCastException
        // here.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.getToolbar().setTitle(null);
        homeActivity.getFunctionOverflowImageButton().setVisibility(View.GONE);
        homeActivity.getFunctionHierarchyImageButton().setVisibility(View.GONE);
        homeActivity.getToolbarCenterTextView().setVisibility(View.VISIBLE);
        homeActivity.getToolbarCenterTextView().setText("Cancel Request");
        homeActivity.getToolbarRightImageView().setVisibility(View.VISIBLE);
        homeActivity.getToolbarRightImageView().setImageBitmap(CanvasUtils.textAsBitmap(getString(R.string.send), 14f, Color.WHITE));
        // The comment is read when Send is tapped, so the text typed up to that moment is sent.
        homeActivity.getToolbarRightImageView().setOnClickListener(view -> cancelCloseRequest(
                ((EditText) requireView().findViewById(R.id.et_close_comments)).getText().toString()));
        homeActivity.getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        homeActivity.getToolbar().setNavigationOnClickListener(view -> {
            homeActivity.getSupportFragmentManager().popBackStack();
            KeyboardUtil.getInstance().closeKeyBoard(homeActivity);
        });
    }

    private void cancelCloseRequest(String comments) {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.showDialog();
        // The fourth argument is null for a cancel; only the team id, the action code and the
        // comment carry data.
        RestClient.getClient().closeProjectDoAction(homeActivity.getIntent().getExtras().getString("accessToken"), teamId, ACTION_CANCEL, null, comments)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        homeActivity.hideDialog();
                        // The reply may arrive after the fragment has left its activity; popping
                        // only while it is still added avoids changing a back stack it no longer
                        // belongs to.
                        if (response.isSuccessful() && isAdded()) {
                            KeyboardUtil.getInstance().closeKeyBoard(homeActivity);
                            homeActivity.getSupportFragmentManager().popBackStack();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed call only hides the progress dialog; the screen stays open so
                        // Send can be tapped again.
                        homeActivity.hideDialog();
                    }
                });
    }
}
