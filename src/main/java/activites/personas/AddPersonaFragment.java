/*
 * Form for creating a persona: a grid of fifteen avatar images, title and goal fields, and a done
 * button in the HomeActivity toolbar. The done button's alpha doubles as its enabled state. The
 * title watcher sets it to 1.0 when the title is non-empty and an avatar is selected, and to 0.8
 * otherwise. On click, an alpha of exactly 1 sends the CreatePersona request, and any other alpha
 * shows HomeActivity's fill-all-data dialog. A server response closes the form; a failure shows
 * its message in a toast.
 */
package activites.personas;

import activites.HomeActivity;

import adapters.PersonaAvatarsAdapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Persona;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AutoFitGridLayoutManager;

public class AddPersonaFragment extends Fragment {
    //region Members!
    private Bundle recivedBundle;
    private RecyclerView personaRecycle;
    private PersonaAvatarsAdapter personaAvatarsAdapter;
    private EditText personaTitle,personaGoal;
    private boolean isTitleAdded = false;
    /**
     * Still false when it is passed to the adapter's constructor; only the title watcher updates
     * it.
     */
    private boolean isAvatarSelected = false;
    /**
     * Toolbar center text, built from the arguments before AddToolBar runs, so the title is
     * already set when the toolbar is drawn.
     */
    private String addPersonaLable;
    /**
     * Filled from the "teamId" argument and sent as the persona's project id.
     */
    private int projectId;
    //endregion!

    public static AddPersonaFragment newInstance() {
        // Returns a fragment with no arguments; onCreateView reads the label and team id from
        // arguments, so they must be set before the view is created.
        return new AddPersonaFragment();
    }

    public AddPersonaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootview = inflater.inflate(R.layout.fragment_add_persona, container, false);

        // get recievedBundle

        if (getArguments() != null) {
            recivedBundle = getArguments();
            // For example, the add_function string followed by a space and the "personaLable"
            // argument.
            addPersonaLable = getString(R.string.add_function) + " " + recivedBundle.getString("personaLable");
            projectId = recivedBundle.getInt("teamId");
        }

        // Called after the label is built; AddToolBar does nothing unless the fragment is added.
        AddToolBar();

        personaRecycle= (RecyclerView) rootview.findViewById(R.id.rc_persona);
        personaTitle=(EditText) rootview.findViewById(R.id.edit_person_title);
        personaGoal=(EditText)rootview.findViewById(R.id.edit_persona_goals);

        personaRecycle.setHasFixedSize(true);
        personaRecycle.setNestedScrollingEnabled(false);
        personaRecycle.setLayoutManager(new AutoFitGridLayoutManager(getActivity(),190));
        // The adapter has to exist before the title watcher is attached, because the watcher reads
        // the selected avatar from it.
        setAdapterData(personaRecycle);

        personaTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if(s.length() >0){
                    isTitleAdded = true;
                    // The selected avatar is read again on every title change. Picking another
                    // avatar without typing doesn't change the alpha in this class.
                    isAvatarSelected = personaAvatarsAdapter.getSelectedAvatar() !=null ? true:false;
                    if(isTitleAdded && isAvatarSelected){
                       ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    }else{
                        ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                    }
                }else{
                    // Clearing the title always dims the button, whatever avatar is selected.
                    isTitleAdded = false;
                    ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return rootview;
    }

    private void setAdapterData(RecyclerView personaRecycle) {
        // The order of these drawables is the order of the avatars in the grid.
        int[] avatarImageResources = {
                R.drawable.ic_persona_img_1,
                R.drawable.ic_persona_img_2,
                R.drawable.ic_persona_img_3,
                R.drawable.ic_persona_img_4,
                R.drawable.ic_persona_img_5,
                R.drawable.ic_persona_img_6,
                R.drawable.ic_persona_img_7,
                R.drawable.ic_persona_img_8,
                R.drawable.ic_persona_img_9,
                R.drawable.ic_persona_img_10,
                R.drawable.ic_persona_img_11,
                R.drawable.ic_persona_img_12,
                R.drawable.ic_persona_img_13,
                R.drawable.ic_persona_img_14,
                R.drawable.ic_persona_img_15
        };
        ArrayList<PersonaAvatarsAdapter.AvatarModel> avatarModels = new ArrayList<>();
        for (int i = 0; i < avatarImageResources.length; i++) {
            PersonaAvatarsAdapter.AvatarModel avatarModel = new PersonaAvatarsAdapter.AvatarModel();
            avatarModel.setImageResource(avatarImageResources[i]);
            // The first avatar starts selected, so a selection exists before the user taps one.
            if(i == 0){
                avatarModel.setSelected(true);
            }else{
                avatarModel.setSelected(false);
            }
            avatarModels.add(avatarModel);
        }
        personaAvatarsAdapter = new PersonaAvatarsAdapter(isAvatarSelected,0,getActivity());
        personaRecycle.setAdapter(personaAvatarsAdapter);
        // The models are handed over after the adapter is attached to the list.
        personaAvatarsAdapter.setmAvatars(avatarModels);
    }

    public void AddToolBar() {
        if (isAdded()) {

            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(addPersonaLable);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The alpha is exactly 1 only after the title watcher has set 1.0f; AddToolBar
                    // starts it at 0.8f.
                    if(((HomeActivity)getActivity()).getToolbarRightImageView().getAlpha() == 1){
                        ((HomeActivity) getActivity()).showDialog();
                        createPersona();
                    }else{
                        ((HomeActivity)getActivity()).FillAllDataDialog();
                    }
                }
            });
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()) {
                        // Closing pops the back stack without sending anything.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
        }
    }
    /**
     * The drawable's entry name, e.g. "ic_persona_img_3", is sent instead of its numeric id,
     * because resource ids are generated at build time.
     */
    private String getResourceNameById(int id) {
        return getActivity().getResources().getResourceEntryName(id);
    }

    private void createPersona() {

        // This needs a selected avatar, a title and a goal, plus the token from the activity's
        // intent and the project id from the arguments.
        RestClient.getClient().CreatePersona(getActivity().getIntent().getExtras().getString("accessToken"),
                personaTitle.getText().toString(),
                personaGoal.getText().toString(),
                getResourceNameById(personaAvatarsAdapter.getSelectedAvatar().getImageResource()),
                projectId).enqueue(new Callback<Persona>() {
                    @Override
                    public void onResponse(Call<Persona> call, Response<Persona> response) {
                        ((HomeActivity) getActivity()).hideDialog();
                        // Any HTTP response, whatever its status, hides the dialog and closes the
                        // form.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    @Override
                    public void onFailure(Call<Persona> call, Throwable t) {
                        ((HomeActivity) getActivity()).hideDialog();
                        // On failure the form stays open with what the user entered, and the
                        // throwable's message is shown.
                        Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
