/*
 * Shows the details of one persona, first from the object passed in the fragment's arguments and
 * then from a fresh server copy, and offers edit and delete actions that depend on the persona's
 * allowed actions. onCreateView reads the ids, labels and persona from the arguments, sets the two
 * permission flags through checkAllowedActions, fills the views, starts the network fetch and only
 * then calls AddToolBar, which reads those flags. The toolbar's overflow button opens showPopup,
 * whose items lead to EditPersonaFragment or to a confirmation dialog that calls deletePersona.
 * The persona field is shared state: the fetch replaces it, and the journey click, edit item and
 * expand listener all read whatever it holds at that moment.
 */
package activites.personas;

import activites.HomeActivity;
import activites.journey.AllJourneysFragment;
import activites.userStories.AllUserStoriesFragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.Persona;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableTextView;

import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.Global;
import utils.ResourcesUtil;
import utils.StringCustomFunctions;

/**
 * Registers itself as the expand listener of the description in setPersonaUI, so
 * onExpandStateChanged receives that view's expand and collapse events.
 */
public class PersonaDetailsFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener {

    /**
     * Holds the same Bundle that getArguments returns; the journey click writes into it before
     * handing it to AllJourneysFragment, so those writes also change this fragment's arguments.
     */
    private Bundle recivedBundle;
    private int personaId;
    private int labelGroupId;
    private CustomTextView personTitle,journeyCountTextView;
    private int projectId;
    private ExpandableTextView expandableTextView;
    private ImageView avatar;
    private ScrollView mainLayout;
    private LinearLayout journeyLayout,charactaristicsLayout;
    /**
     * Starts as the object from the arguments and is replaced by the server copy whenever the
     * fetch returns a non-null body.
     */
    private Persona persona;
    private String personaLable, journeyLable, journeysLable;
    /**
     * Both flags start false and only checkAllowedActions sets them, always to true, so once
     * granted they stay granted for this instance.
     */
    private boolean canDeletePersona = false;
    private boolean canEditPersona = false;

    public PersonaDetailsFragment() {
        // Required empty public constructor
    }


    /**
     * Sets no arguments, so onCreateView skips loading: no persona is shown, the journey click
     * does nothing and both flags stay false, which hides the overflow button.
     */
    public static PersonaDetailsFragment newInstance() {
        return new PersonaDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        recivedBundle = getArguments();
        View view =  inflater.inflate(R.layout.fragment_person_details, container, false);
        expandableTextView = (ExpandableTextView) view.findViewById(R.id.expand_text_view_person_desc);
        personTitle = (CustomTextView) view.findViewById(R.id.tv_persona_title);
        journeyCountTextView = (CustomTextView) view.findViewById(R.id.function_journey_value);
        avatar = (ImageView) view.findViewById(R.id.image_view);
        mainLayout = (ScrollView) view.findViewById(R.id.scroll_layout_main);
        journeyLayout = (LinearLayout) view.findViewById(R.id.linear_layout_journys_holder);
        charactaristicsLayout = (LinearLayout) view.findViewById(R.id.linear_layout_charastaristics);
        // The main scroll layout becomes visible only through setPersonaUI, so without arguments
        // the persona is never shown.
        if (recivedBundle !=null){
            personaId = recivedBundle.getInt("PersonaId");
            projectId = recivedBundle.getInt("teamId");
            labelGroupId = recivedBundle.getInt("id");

            personaLable = recivedBundle.getString("personaLable");
            journeyLable = recivedBundle.getString("journeyLable");
            journeysLable = recivedBundle.getString("journeysLable");
            Log.v("Stage", recivedBundle.getString("objectiveLabel"));

            persona = recivedBundle.getParcelable("PersonaObj");
            ArrayList<AllowedAction> allowedActionsList;
            allowedActionsList = persona.getAllowedActions();
            // Must run before AddToolBar below, which decides from these flags whether to show the
            // overflow button.
            checkAllowedActions(allowedActionsList);

            setPersonaUI(persona);

            // Re-fills the views from the server; until it returns, the screen shows the values
            // from the arguments.
            getPersonaDetails(personaId);
        }

        journeyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current persona, which may be the server copy, and takes teamId from
                // that persona's project ID in place of the value first passed in.
                if(recivedBundle != null) {

                    recivedBundle.putParcelable("PersonaObj", persona);
                    recivedBundle.putString("journeyLable", journeyLable);
                    recivedBundle.putString("journeysLable", journeysLable);
                    recivedBundle.putInt("teamId" , persona.getProjectID());

                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllJourneysFragment(), recivedBundle);
                }
            }
        });

        charactaristicsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The characteristics row has no action of its own and only shows a coming-soon
                // toast.
                Toast.makeText(getActivity(), getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
            }
        });

        AddToolBar();

        return view;
    }

    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
        System.out.println(""+getActivity().getResources().getConfiguration().locale);
        if(isExpanded == true){

           if(persona !=null){
               textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(persona.getDescription()));
           }else {
               textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(getString(R.string.none)));
           }

        }else{
            // Collapsed: first line shortened by four characters plus an ellipsis, then the remaining lines
            textView.setText(String.format(getActivity().getResources().getConfiguration().locale , "%s...\n%s"
                    , textView.getText().subSequence(0, textView.getLayout().getLineEnd(0) > 4 ? textView.getLayout().getLineEnd(0) - 4 : textView.getLayout().getLineEnd(0))
                    , textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(textView.getLineCount() - 1))));
        }
    }

    public void checkAllowedActions(ArrayList<AllowedAction> allowedActions){

        // Scans every action and never clears a flag, so duplicate IDs make no difference and an
        // empty list leaves both flags false.
        for (AllowedAction allowedAction: allowedActions) {
            // 3 = delete persona
            if (allowedAction.getActionID() == 3){
                canDeletePersona = true;
            }
            // 2 = edit persona
            if (allowedAction.getActionID() == 2){
                canEditPersona = true;
            }
        }

    }

    //#################### GET Callout ######################

    private void getPersonaDetails(int personaId) {

        ((HomeActivity)getActivity()).showDialog();

        // The token comes from the hosting activity's intent extras; deletePersona reads it the
        // same way.
        String accessToken = getActivity().getIntent().getExtras().getString("accessToken");

        Call<Persona> callPersonaObj = RestClient.getClient().getPersonaDetails(accessToken, personaId);

        // Runs asynchronously; the progress dialog shown above is hidden in both callbacks.
        callPersonaObj.enqueue(new Callback<Persona>() {
            @Override
            public void onResponse(Call<Persona> call, Response<Persona> response) {

                // The body is null for a response without one. setPersonaUI ignores null, and the
                // persona field keeps its current value.
                if (response.body() != null) {
                    persona = response.body();
                }
                // An unsuccessful response has a null body, so the views keep their current
                // contents.
                setPersonaUI(response.body());

                // Skips hiding the dialog if the fragment was detached while the request was
                // pending, since getActivity would then give no HomeActivity.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Persona> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });

    }


    /**
     * Called twice in the normal flow, once with the bundled persona and once with the server
     * copy; each call overwrites every field it sets and registers the listener again.
     */
    private void setPersonaUI(Persona personaObj){

        if(personaObj != null){

            personTitle.setText(personaObj.getTitle());

            // ResourcesUtil turns the avatar name into a drawable ID.
            avatar.setImageResource(ResourcesUtil.getImageIdByName(personaObj.getAvatar()));

            expandableTextView.setText(personaObj.getDescription());
            expandableTextView.setOnExpandStateChangeListener(this);

            mainLayout.setVisibility(View.VISIBLE);

            journeyCountTextView.setText(String.valueOf(personaObj.getJourneyCount()));

        }
    }

    //##################### Toolbar ############################

    public void AddToolBar() {

        // Sets up the toolbar shared through HomeActivity. The start drawer is unlocked and the
        // end drawer locked closed. The center title is hidden though its text is still set. The
        // hierarchy button is hidden, and the back icon pops this fragment off the back stack.
        if (isAdded()) {

            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(personaLable + " " + getString(R.string.detail));

            // The overflow button appears only when at least one of the two flags was set before
            // this call.
            if (canEditPersona || canDeletePersona){
                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.VISIBLE);
            }else {
                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            }

            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setBackgroundResource(R.drawable.ic_dots_vertical_white_24dp);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);

            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a click that arrives after the fragment has been removed.
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
        }
    }

    //############## Overflow Menu ################


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is a field initialised when the fragment is constructed, so it already
            // exists when AddToolBar attaches it.
            showPopup(v);

        }
    };

    /**
     * Builds the overflow menu each time it opens, applies the activity's font to every item, then
     * shows the edit and delete items only when the matching flag is set.
     */
    public void showPopup(View v) {

        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.TOP);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.persona_details_context_menu, popup.getMenu());

        //############################### Multiple TextFonts ####################################
        Menu m = popup.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            if (isAdded()) {
                ((HomeActivity) getActivity()).applyFontToMenuItem(item);
            }

        }

        if (canEditPersona){
            m.findItem(R.id.edit_persona).setVisible(true);
        }else {
            m.findItem(R.id.edit_persona).setVisible(false);
        }

        if (canDeletePersona){
            m.findItem(R.id.delete_persona).setVisible(true);
        }else {
            m.findItem(R.id.delete_persona).setVisible(false);
        }

        popup.show();
        // The listener is attached after show; items can only be picked once the popup is
        // displayed, so selections are still caught.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit_persona:

                        // The edit screen gets a new Bundle with the persona under the key
                        // "Persona", not the "PersonaObj" key this screen reads, plus the three
                        // labels.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Persona", persona);
                        bundle.putString("personaLable",personaLable);
                        bundle.putString("journeyLable", journeyLable);
                        bundle.putString("journeysLable", journeysLable);

                        Fragment  editPersonaFragment = new EditPersonaFragment();
                        editPersonaFragment.setArguments(bundle);

                        // Replaces the main container with animations and adds the transaction to
                        // the back stack, so going back returns to this screen.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                .replace(R.id.frameLayoutFragmentContainer, editPersonaFragment, "EditTeam")
                                .addToBackStack(null)
                                .commit();

                        return true;

                    case R.id.delete_persona:
                        showDeletePersonaAlert();

                        return true;

                    default:
                        return false;
                }
            }
        });
    }


    /**
     * The OK button shows the progress dialog and starts the delete. Cancel passes a null
     * listener, so it only dismisses the alert.
     */
    private void showDeletePersonaAlert() {

        AlertDialogUtil.getInstance().showMessage(getActivity(), getString(R.string.delete_space) + personaLable
                , "Are you sure you want delete " + personaLable + " ?"
                , getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ((HomeActivity) getActivity()).showDialog();
                // Deletes by the personaId read from the arguments, not by the ID of the persona
                // object.
                deletePersona(personaId);
            }
        }
                , getString(R.string.CANCEL), null);

    }

    private void deletePersona(int personaId) {

        Call<Persona> callDeletePersona;
        String accessToken;

        accessToken = getActivity().getIntent().getExtras().getString("accessToken");

        callDeletePersona = RestClient.getClient().deletePersona(accessToken, personaId);

        callDeletePersona.enqueue(new Callback<Persona>() {
            @Override
            public void onResponse(Call<Persona> call, Response<Persona> response) {

                // Any response hides the dialog; only a successful one sets the static flag
                // and leaves this screen.
                if(isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    if (response.isSuccessful()) {
                        AllUserStoriesFragment.isFromAllKeyResultsScreen = true;
                        // Popping the back stack leaves this details screen after a successful
                        // delete.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }

            @Override
            public void onFailure(Call<Persona> call, Throwable t) {
                // A network failure only hides the progress dialog; the screen stays open and
                // shows no message.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    private void getLables() {
        if(isAdded()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // API 17
                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                    journeyLable = ((HomeActivity) getActivity()).updateStringResources(labelGroupId, ConstantsUtil.getInstance().JourneyAr);
                    journeysLable = ((HomeActivity) getActivity()).updateStringResources(labelGroupId, ConstantsUtil.getInstance().JourneysAr);

                } else {
                    journeyLable = ((HomeActivity) getActivity()).updateStringResources(labelGroupId, ConstantsUtil.getInstance().Journey);
                    journeysLable = ((HomeActivity) getActivity()).updateStringResources(labelGroupId, ConstantsUtil.getInstance().Journeys);
                }
            }else {
                journeyLable = ((HomeActivity) getActivity()).updateStringResources(labelGroupId, ConstantsUtil.getInstance().Journey);
                journeysLable = ((HomeActivity) getActivity()).updateStringResources(labelGroupId, ConstantsUtil.getInstance().Journeys);
            }
        }
    }
}
