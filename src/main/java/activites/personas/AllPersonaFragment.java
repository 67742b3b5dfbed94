/*
 * Shows the personas of one project as a list and lets the user open the add-persona screen.
 * onCreateView reads labels, the add permission, the project id (key "teamId") and a selection
 * flag from the arguments, then reconfigures the shared HomeActivity toolbar. It then shows the
 * host's progress dialog and requests the personas asynchronously. The Retrofit callback builds an
 * AllPersonasAdapter over the result, hands it the same argument bundle, and toggles an
 * empty-state view. parentActivity is held from onAttach to onDetach and supplies the access token
 * and the fragment manager for the add button.
 */
package activites.personas;

import activites.HomeActivity;

import adapters.AllPersonasAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Persona;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.NetworkReceiver;

public class AllPersonaFragment extends Fragment {


	/**
	 * Empty-state layout, made visible only when the request returns no personas.
	 */
	private LinearLayout noPersonas;
	private RecyclerView personasRecycle;
	private CustomTextView noPersonaLable;

	/**
	 * The arguments are kept so that the add button and the adapter can pass the same keys on to
	 * the next screens.
	 */
	private Bundle recivedBundle;
	private String personasLable = null;
	private String personaLable = null;
	private int projectId;
	private boolean canAddPersona;
	/**
	 * Assigned only when the argument is true, so it otherwise keeps its default of false.
	 */
	private boolean isSelectionView;
	
	/**
	 * Set in onAttach and cleared in onDetach; getAllPersonas and the add-button click read it.
	 */
	private Activity parentActivity;
	
	public static AllPersonaFragment newInstance() {
		return new AllPersonaFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Arguments must be read before AddToolbar, which depends on canAddPersona, personaLable
		// and isSelectionView.
		recivedBundle = getArguments();

		if (recivedBundle != null) {

			personasLable = recivedBundle.getString("personasLable");
			personaLable = recivedBundle.getString("personaLable");
			canAddPersona = recivedBundle.getBoolean(ConstantsUtil.getInstance().CAN_ADD_PERSONA);
			projectId = recivedBundle.getInt("teamId");
			if(recivedBundle.getBoolean("IS_SELECTION_VIEW"))
				isSelectionView = recivedBundle.getBoolean("IS_SELECTION_VIEW");
		}
		AddToolbar();
		
		View view = inflater.inflate(R.layout.fragment_all_persona_holder, container, false);
		
		personasRecycle = (RecyclerView)view.findViewById(R.id.rc_personas);
		noPersonas = (LinearLayout)view.findViewById(R.id.add_new_persona_demo_view);
		noPersonaLable = (CustomTextView)view.findViewById(R.id.no_persona_label_text_view);
		
		personasRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
		
		
		// The dialog is shown before the request starts, and both callbacks hide it again.
		if(isAdded())
		{ ((HomeActivity)getActivity()).showDialog();
		  getAllPersonas(projectId);
		}
		
		return view;
	}
	
	/**
	 * Adjusts the shared host toolbar for this screen. The add icon is visible only with
	 * canAddPersona, the overflow, hierarchy and centre text are hidden, and the title is set.
	 * Click handlers for the add and back buttons are then installed.
	 */
	private void AddToolbar() {
		
		if (canAddPersona) {
			((HomeActivity) getActivity()).getToolbarRightImageView()
					.setVisibility(View.VISIBLE);

		} else {
			((HomeActivity) getActivity()).getToolbarRightImageView()
					.setVisibility(View.GONE);
		}

		((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(
				View.GONE);
		((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(
				View.GONE);
		
		// In selection view the title gets the "select" string as a prefix. For example,
		// personaLable "Persona" becomes "<select> Persona".
		String title = personaLable;
		if(isSelectionView)
		     title =  String.format("%s %s", getString(R.string.select), personaLable);
		((HomeActivity) getActivity()).getToolbar().setTitle(
				title);
		((HomeActivity) getActivity())
				.setSupportActionBar(((HomeActivity) getActivity()).toolbar);

		((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(
				View.GONE);

		((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
		((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(
				R.drawable.ic_add);

		((HomeActivity) getActivity()).getToolbarRightImageView()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// add new persona
						AddPersonaFragment persona = new AddPersonaFragment();
						// The whole arguments bundle is forwarded, so AddPersonaFragment receives
						// the same project id and labels.
						persona.setArguments(recivedBundle);
						((HomeActivity) parentActivity)
								.getSupportFragmentManager()
								.beginTransaction()
								.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit) 
								.replace(R.id.frameLayoutFragmentContainer,
										persona, "AddPersona").addToBackStack(null).commit();
					}
				});

		((HomeActivity) getActivity()).getToolbar().setNavigationIcon(
				((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
		((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackButtonPressed();
					}
				});

	}


	/**
	 * Going back is allowed only while online. Offline, the host's network dialog is shown instead
	 * and the fragment stays.
	 */
	public void onBackButtonPressed() {
		if(!NetworkReceiver.getInstance().isOnline()){
			if(isAdded())
				((HomeActivity)getActivity()).NetworkUnavailableDialog();			
		}
		else
		    ((HomeActivity)getActivity()).getSupportFragmentManager().popBackStack();
	}
	
	/**
	 * The access token comes from the "accessToken" extra of the host activity's launch intent.
	 */
	private void getAllPersonas(int projectId)
	{
		Intent intent = parentActivity.getIntent();
		Bundle extras = intent.getExtras();
		String accessToken = extras.getString("accessToken");

		Call<ArrayList<Persona>> c=RestClient.getClient().getProjectPersonas(
				accessToken,
				projectId);

		c.enqueue(new Callback<ArrayList<Persona>>() {
				@Override
				public void onResponse(Call<ArrayList<Persona>> call,
						Response<ArrayList<Persona>> response) {
					// The response can arrive after the fragment has been detached, so the UI is
					// touched only while it is still added.
					if(isAdded()){						
						ArrayList<Persona> personas=response.body();
						// A null body is treated as an empty list, which makes the empty-state
						// view appear.
						if(personas==null)
							personas=new ArrayList<Persona>();
						AllPersonasAdapter allPersonaAdapter=new AllPersonasAdapter(personas, recivedBundle,getActivity().getSupportFragmentManager(),getActivity());	
						if(isSelectionView)
							allPersonaAdapter.setSelectionView(isSelectionView);
						personasRecycle.setAdapter(allPersonaAdapter);
						((HomeActivity)getActivity()).hideDialog();
						if(personas.size()==0){
							noPersonas.setVisibility(View.VISIBLE);	
							noPersonaLable.setText("No Personas");
						}
						else
							noPersonas.setVisibility(View.GONE);						
					}
				}

				@Override
				public void onFailure(Call<ArrayList<Persona>> call, Throwable t) {
					// On failure only the dialog is hidden. The list stays without an adapter, and
					// no message is shown.
					if(isAdded())
						((HomeActivity)getActivity()).hideDialog();
				}
			});
	}
	
	   @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        parentActivity=activity;
	    }

	    @Override
	    public void onDetach() {
	        super.onDetach();
	        parentActivity=null;
	    }

	
}
