/*
 * Screen for making an external user a signatory of a project. After the activity is created, it
 * reads the project id and user from its arguments and sets up the toolbar with a "Send" action.
 * It then fetches the invitation details, marks them visible, adds the user's email and binds them
 * into the layout. Pressing Send posts an authorize action with code 1 for that user and project.
 * Whether that call succeeds, fails or returns an error status, the fragment closes by popping the
 * back stack.
 */
package activites.projects;

import activites.HomeActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;
import com.garnorix.engpro.databinding.FragmentSendInvitationBinding;

import okhttp3.ResponseBody;

import pojo.AuthrizedInvitation;
import pojo.ExternalUser;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.CanvasUtils;

public class SendInvitationFragment extends Fragment {

    private FragmentSendInvitationBinding databinding;
    /**
     * Read from the "teamId" argument; it is used as the invitation id for the details request and
     * as the project id for the authorize call.
     */
    private int projectId;
    private ExternalUser externalUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        databinding = DataBindingUtil.inflate(inflater, R.layout.fragment_send_invitation, container, false);
        new AuthrizedInvitation();
        return databinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, projectId stays 0 and externalUser stays null.
        if (getArguments() != null) {
            projectId = getArguments().getInt("teamId");
            externalUser = getArguments().getParcelable("externalUser");
        }
        AddToolBarPart();
        getInvitationMsg(projectId);

    }

    private void getInvitationMsg(int invitationId) {
        if (isAdded())
            ((HomeActivity) getActivity()).showDialog();
        // The access token comes from the extras of the intent that started the host activity.
        String authHeader = getActivity().getIntent().getExtras().getString("accessToken");

        Call<AuthrizedInvitation> getAuthInvit = RestClient.getClient().getAuthorizedInvitation(authHeader, invitationId);
        getAuthInvit.enqueue(new Callback<AuthrizedInvitation>() {
            @Override
            public void onResponse(Call<AuthrizedInvitation> call, Response<AuthrizedInvitation> response) {
             // Only hiding the dialog depends on being attached; the binding below is updated
             // either way.
             if (isAdded())
                ((HomeActivity) getActivity()).hideDialog();
             // An unsuccessful response leaves the layout unbound.
             if(response.isSuccessful()) {
                 response.body().setVisible(true);
                  response.body().setEmail(externalUser.getUserEmail());

                 databinding.setInvitationInfo(response.body());
                 // Pushes the bound values onto the views now rather than on the next frame.
                 databinding.executePendingBindings();
             }
            }

            @Override
            public void onFailure(Call<AuthrizedInvitation> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });

    }

    /**
     * Called from onActivityCreated after the arguments are read, because the Send click uses
     * externalUser and projectId.
     */
    public void AddToolBarPart() {
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle(null);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Make Signatory");
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageBitmap(CanvasUtils.textAsBitmap("Send", 14, Color.WHITE));
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(view -> {
            if (isAdded())
                getActivity().getSupportFragmentManager().popBackStack();

        });

        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(view -> {
            signitoryDoAction(externalUser.getUserId(), projectId, 1);
        });
    }


    private void signitoryDoAction(int userId, int projectId, int authrize) {
        if (isAdded())
            ((HomeActivity) getActivity()).showDialog();
        String authHeader = ((HomeActivity) getActivity()).getIntent().getExtras().getString("accessToken");

        Call<ResponseBody> signiture = RestClient.getClient().authrityDoAction(authHeader, projectId, authrize, userId);
        signiture.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any HTTP response, error status included, closes the screen.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure also closes the screen, with no message shown.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                }

            }
        });
    }

}
