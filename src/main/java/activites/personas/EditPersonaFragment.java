/*
 * Edits an existing persona passed in the arguments under "Persona". onCreateView reads it along
 * with "teamId" and sets up the toolbar with a done button. It then fills a grid of 15 avatar
 * drawables, marking the one whose resource name matches the persona's avatar, and pre-fills the
 * title and goal fields. The done button's alpha also serves as its enabled state: 1.0 allows a
 * save and 0.8 blocks it. updatePersona sends the edited values and, on success, writes the
 * returned persona into the PersonaDetails fragment's arguments, keeping the old allowed actions,
 * before popping back.
 */
package activites.personas;

import activites.HomeActivity;

import adapters.PersonaAvatarsAdapter;

import android.content.Intent;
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

import pojo.AllowedAction;
import pojo.Persona;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AutoFitGridLayoutManager;

public class EditPersonaFragment extends Fragment {
	
	private EditText personaTitle;	
	private EditText personaGoal;
	private Bundle recivedBundle;
	private String addPersonaLable;
	private int projectId;
	/**
	 * These flags start true. The title watcher updates isTitleAdded and isAvatarSelected to
	 * decide the done button's alpha.
	 */
	private boolean isTitleAdded=true;
	private boolean isGoalAdded=true;
	private boolean isAvatarSelected=true;

	private PersonaAvatarsAdapter adapter;
	private RecyclerView rcPersona;

	private Persona persona;
	
	
	public static AddPersonaFragment newInstance() {
		return new AddPersonaFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		
		View view = inflater.inflate(R.layout.fragment_edit_persona, container, false);
		
		recivedBundle = getArguments();
		if(recivedBundle !=null)
		{	    
			        // Project id and persona are read from the same arguments bundle as the label.
			        addPersonaLable=getString(R.string.add_function) + " " + recivedBundle.getString("personaLable") ;
					Bundle dataBundle = getArguments();
					projectId = dataBundle.getInt("teamId");
					persona = dataBundle.getParcelable("Persona");
		}
		
		AddToolBar();
				
		rcPersona = (RecyclerView) view.findViewById(R.id.rc_persona);
		personaTitle=(EditText)view.findViewById(R.id.edit_person_title);
		personaGoal=(EditText)view.findViewById(R.id.edit_persona_goals);		
	    
		rcPersona.setHasFixedSize(true);
		rcPersona.setNestedScrollingEnabled(false);
		rcPersona.setLayoutManager(new AutoFitGridLayoutManager(getActivity(),190));
		// The adapter must exist before the title watcher runs, because the watcher queries its
		// selected avatar.
		setAdapterData(rcPersona);
		
		
		personaTitle.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	if(s.length()>0){
		    		
		    		isTitleAdded=true;
		    		// The done button is enabled (alpha 1.0) only when the title is non-empty, the
		    		// goal flag is true and the adapter reports a selected avatar.
		    		isAvatarSelected=adapter.getSelectedAvatar()!=null;
		    			

		    		if(isTitleAdded && isGoalAdded && isAvatarSelected){
		    			((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);

		    		}
		    		else
		    			((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(0.8f);

		    		
		    	}
		    	else{
		    		isTitleAdded=false;
		    		((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(0.8f);		    		
		    	}
		    }
		    
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void afterTextChanged(Editable s) {
		    	
		    }
		});
		
		
		// Setting the title after the watcher is attached fires it once. A non-empty stored title
		// with a matched avatar therefore enables the done button immediately.
		personaTitle.setText(persona.getTitle());
		personaGoal.setText(persona.getDescription());
		
		
		return view;
	}
	
	/**
	 * Builds one AvatarModel per drawable and marks the one whose id equals the id looked up from
	 * the persona's avatar name. If no drawable matches, nothing is marked and selectedIndex stays
	 * 0.
	 */
	private void setAdapterData(RecyclerView rcPersona){

		int[] allImageId = {
				R.drawable.ic_persona_img_1,R.drawable.ic_persona_img_2,R.drawable.ic_persona_img_3,
				R.drawable.ic_persona_img_4,R.drawable.ic_persona_img_5,R.drawable.ic_persona_img_6,
				R.drawable.ic_persona_img_7,R.drawable.ic_persona_img_8,R.drawable.ic_persona_img_9,
				R.drawable.ic_persona_img_10,R.drawable.ic_persona_img_11,R.drawable.ic_persona_img_12,
				R.drawable.ic_persona_img_13,R.drawable.ic_persona_img_14,R.drawable.ic_persona_img_15
		};
		
		ArrayList<PersonaAvatarsAdapter.AvatarModel> avatarsList = new ArrayList<>();
		int selectedIndex=0;
		for ( int index =0;index<allImageId.length ;index++) {
			PersonaAvatarsAdapter.AvatarModel avatar = new PersonaAvatarsAdapter.AvatarModel();			
			avatar.setImageResource(allImageId[index]);			
			
			try{								    	
			if ( allImageId[index] ==  getImageIdByName(persona.getAvatar()) ) {
				avatar.setSelected(true);
				selectedIndex=index;
            } else {
				avatar.setSelected(false);
            }
					
			}catch(Exception e){		    		
				e.printStackTrace();
			}
			
			avatarsList.add(avatar);
		}
		// The adapter receives the index of the matched avatar, or 0 when there was no match.
		adapter = new PersonaAvatarsAdapter(isAvatarSelected,selectedIndex,getActivity());
		rcPersona.setAdapter(adapter);
		adapter.setmAvatars(avatarsList);
	}
	

	
	
	public void AddToolBar(){
		

		if(isAdded())
		{	
		 ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
		 ((HomeActivity)getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
		 ((HomeActivity)getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);		 
		 ((HomeActivity)getActivity()).getToolbar().setTitle(null);
		 ((HomeActivity)getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
		 ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Edit Persona");
		 ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
		 ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
			
		 ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compares the exact alpha, so a click while the button shows 0.8 does
					// nothing.
					if(((HomeActivity)getActivity()).getToolbarRightImageView().getAlpha()==1.0f)
					{
						((HomeActivity)getActivity()).showDialog();
						updatePersona();
					}
				}
			});
		 
		 ((HomeActivity)getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
		 ((HomeActivity)getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isAdded())
						getActivity().getSupportFragmentManager().popBackStack();
				}
			});
		 
		}
	}
	   
	/**
	 * getIdentifier returns 0 when no drawable has that name, so no avatar id can match.
	 */
	private int getImageIdByName(String name) {
		return getActivity().getResources().getIdentifier(
				name, "drawable", getActivity().getPackageName());
	}
	
	/**
	 * Sends the resource entry name, the same form that getImageIdByName resolves when the screen
	 * is built.
	 */
	private String getResourceNameById(int  imageId) {
		return getActivity().getResources().getResourceEntryName(imageId);
	}
	
	
	/**
	 * Reads the token from the host intent's "accessToken" extra and sends the edited title, goal
	 * and chosen avatar for this persona id and project.
	 */
	private void updatePersona(){
		Intent intent = getActivity().getIntent();
		Bundle extras = intent.getExtras();
		String accessToken = extras.getString("accessToken");

		Call<Persona> c= RestClient.getClient().UpdatePersona(
				accessToken,
				persona.getPersonaID(),
				personaTitle.getText().toString(),
				personaGoal.getText().toString(),
				getResourceNameById(adapter.getSelectedAvatar().getImageResource()) ,
				projectId);

		c.enqueue(new Callback<Persona>() {
			@Override
			public void onResponse(Call<Persona> call,
					Response<Persona> response) {
				// On a non-success status or an empty body, the dialog is hidden, a toast is shown
				// and the fragment stays, so the user can retry.
				if(!response.isSuccessful() || response.body()==null){
					((HomeActivity)getActivity()).hideDialog();
					Toast.makeText(getActivity(), "Unable to update persona", Toast.LENGTH_SHORT).show();
					return;
				}
				// The details fragment's argument bundle is changed in place, so later reads of
				// "PersonaObj" return the updated persona.
				PersonaDetailsFragment persona = (PersonaDetailsFragment)getActivity().getSupportFragmentManager()
						.findFragmentByTag("PersonaDetails");
				if(persona!=null)
				{
					Bundle bundle = persona.getArguments();	
					Persona personaObject = bundle.getParcelable("PersonaObj");
					// The allowed actions of the previous object are carried over onto the
					// returned persona, replacing whatever it had.
					ArrayList<AllowedAction> allowedAction=personaObject.getAllowedActions();

					Persona receivedPersona=response.body();
					receivedPersona.setAllowedActions(allowedAction);
					bundle.putParcelable("PersonaObj",receivedPersona);		
				}
					
				((HomeActivity)getActivity()).hideDialog();
				getActivity().getSupportFragmentManager().popBackStack();				
			}

			@Override
			public void onFailure(Call<Persona> call, Throwable t) {
				((HomeActivity)getActivity()).hideDialog();
				Toast.makeText(getActivity(), "Unable to update persona", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
