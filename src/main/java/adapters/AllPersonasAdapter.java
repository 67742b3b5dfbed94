/*
 * Lists personas with a title, an avatar and a key result count, and gives a tap one of three
 * meanings based on two flags. In selection mode, the tap writes the persona's id and title into
 * the fragment tagged "AddJourney" and pops the back stack. Otherwise, when related user stories
 * are off, it opens PersonaDetailsFragment with the persona placed in the shared args bundle. When
 * they are on, it loads that persona's key results into the AllUserStoriesFragment shown in the
 * container. showRelatedUserStoreis is also read when each holder is built, so it should be set
 * before rows are created.
 */
package adapters;

import activites.HomeActivity;
import activites.journey.AddJournyFragment;
import activites.personas.PersonaDetailsFragment;
import activites.userStories.AllUserStoriesFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Persona;

import uicomponents.CustomTextView;

import utils.ResourcesUtil;

public class AllPersonasAdapter extends RecyclerView.Adapter<AllPersonasAdapter.PersonaViewHolder> {

    public Context context = null;

    public ArrayList<Persona> personas = new ArrayList<Persona>();

    /**
     * When true, a tap picks a persona for the journey screen instead of navigating to another
     * screen.
     */
    private boolean isSelectionView;

    /**
     * Read in the holder constructor to show the count layout, and on each click to choose the
     * user stories branch.
     */
    private boolean showRelatedUserStoreis;

    /**
     * Caller-supplied bundle that each details click writes into and hands to the details
     * fragment. It must be non-null for that branch.
     */
    Bundle args;

    private FragmentManager fragmentManager;

    private boolean shouldShowKeyresultCount = false;

    public AllPersonasAdapter(ArrayList<Persona> personas, Bundle args, FragmentManager fragmentManager, Context context)
    {
        this.personas = personas;
        this.context = context;
        this.args = args;
        this.fragmentManager = fragmentManager;
    }

    public boolean isSelectionView() {
        return isSelectionView;
    }

    public void setSelectionView(boolean selectionView) {
        isSelectionView = selectionView;
    }

    /**
     * Only holders created after this call get the count layout made visible, but the click
     * behaviour changes at once for every row.
     */
    public void showUserStoreis(boolean show){
        this.showRelatedUserStoreis = show;
    }

    public void showUserStoriesCount(boolean val){
        this.shouldShowKeyresultCount = val;
    }

    public void clear() {
        this.personas.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Persona> list) {
        personas.addAll(list);
        notifyDataSetChanged();
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(PersonaViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public PersonaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_persona_row, parent, false);
        return new PersonaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PersonaViewHolder holder, int position) {
        holder.personaTitle.setText(personas.get(position).getTitle());
        holder.userRole.setText(personas.get(position).getDescription());
        // The avatar is stored as a name, which ResourcesUtil resolves to a drawable id.
        holder.userImage.setImageResource(ResourcesUtil.getImageIdByName(personas.get(position).getAvatar()));
        // Wrapped in String.valueOf because setText(int) would treat the count as a string
        // resource id.
        holder.keyResultCount.setText(String.valueOf(personas.get(position).getKeyResultCount()));
    }


    @Override
    public int getItemCount() {
        return personas.size();
    }

    public class PersonaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView personaTitle;
        CustomTextView userRole;
        CustomTextView keyResultCount;
        LinearLayout keyresultCountLayout;
        ImageView userImage;

        PersonaViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            personaTitle = (CustomTextView) itemView.findViewById(R.id.tv_persona_title);
            userRole = (CustomTextView) itemView.findViewById(R.id.tv_persona_goal);
            keyResultCount = (CustomTextView) itemView.findViewById(R.id.key_result_count);
            keyresultCountLayout = (LinearLayout) itemView.findViewById(R.id.linear_keyresult_layout);
            // The goal view is hidden for every row, so the description set in onBindViewHolder is
            // not visible.
            userRole.setVisibility(View.GONE);
            userImage = (ImageView) itemView.findViewById(R.id.image_view);
            // Visibility is only ever switched on here, never off, so rows built while the flag is
            // false keep whatever visibility the layout file gives them.
            if (showRelatedUserStoreis){
                keyresultCountLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (!isSelectionView){
                if (!showRelatedUserStoreis) {
                    // The same bundle is reused on every tap. Each tap overwrites PersonaId and
                    // PersonaObj, and any other keys the caller put in stay in place.
                    args.putInt("PersonaId", personas.get(getAdapterPosition()).getPersonaID());
                    args.putParcelable("PersonaObj", personas.get(getAdapterPosition()));
                    PersonaDetailsFragment personaDetailsFragment = new PersonaDetailsFragment();
                    personaDetailsFragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    fragmentTransaction.replace(R.id.frameLayoutFragmentContainer, personaDetailsFragment, "PersonaDetails").addToBackStack(null).commit();
                } else {
                    // With no fragment manager, or when the container holds some other fragment,
                    // the tap does nothing.
                    if (fragmentManager != null) {
                        Fragment fragment = fragmentManager.findFragmentById(R.id.frameLayoutFragmentContainer);
                        if (fragment instanceof AllUserStoriesFragment) {
                            AllUserStoriesFragment userStoriesFragment = (AllUserStoriesFragment) fragment;
                            // The flag and the entity id are set before the load call so the
                            // fragment already knows which persona's key results it is showing.
                            userStoriesFragment.isItemKeyResultShow = true;
                            userStoriesFragment.entityId = personas.get(getAdapterPosition()).getPersonaID();
                            userStoriesFragment.getKeyResultsByPersona(personas.get(getAdapterPosition()).getPersonaID(), 0);
                            // The fragment must already have an arguments bundle; the sub header
                            // title and the entity type "Personas" are stored in it.
                            userStoriesFragment.getArguments().putString("sub_headerTitle", personas.get(getAdapterPosition()).getTitle());
                            userStoriesFragment.getArguments().putString("EntityType", "Personas");
                            userStoriesFragment.header_title.setText(personas.get(getAdapterPosition()).getTitle());
                            userStoriesFragment.persona = personas.get(getAdapterPosition());
                       }
                    }
                }
            } else {
                // Looks the fragment up by tag through the activity's manager, not the adapter's
                // fragmentManager, so the context must be a HomeActivity.
                Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("AddJourney");
                if ( fragment != null){
                    AddJournyFragment addJournyFragment = (AddJournyFragment) fragment;
                    addJournyFragment.personaId = personas.get(getAdapterPosition()).getPersonaID();
                    addJournyFragment.personaName = personas.get(getAdapterPosition()).getTitle();
                    ((HomeActivity) context).getSupportFragmentManager().popBackStack();
                }
            }
        }
    }






}
