/*
 * Lets the user create a stakeholder for a project: a role picked from suggestions fetched from
 * the server or typed freely, a description, and an owner chosen on a separate user-selection
 * screen. An owner flag and a role flag feed one rule, repeated in several listeners. It sets the
 * host toolbar's done icon to alpha 1 when both flags hold and 0.8 otherwise. The done click reads
 * that alpha back, so the icon's opacity is the form's only validity state. A valid click shows
 * the activity's dialog and posts the create call, which closes the screen on success.
 */
package activites.stackholders;

import activites.HomeActivity;
import activites.UserSelectionFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.HashMap;

import pojo.SelectListItem;
import pojo.StackHolder;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;

public class AddStackHolderFragment extends Fragment {
    /**
     * Static, so the values outlive this instance and are shared by every AddStackHolderFragment.
     * onCreateView recomputes isOwnerSelected, but isRoleAdded keeps whatever an earlier instance
     * left until the role text or a dropdown pick changes it.
     */
    public static boolean isOwnerSelected = false;
    public static boolean isRoleAdded = false;
    public TextView projectOwner;
    CustomEditText description;
    ArrayAdapter<String> stackholderRoleAdapter;
    /**
     * Nothing in this class assigns projectOwnerText or projectTLID, so they stay null and -1
     * unless set through their public access. projectOwnerText is read when the view is built, and
     * projectTLID when the create call is sent.
     */
    public String projectOwnerText;
    public int projectTLID = -1;
    private AutoCompleteTextView userRole;
    private String addHolderLable;
    private String projectOwnerLable;
    private Bundle recivedBundle;
    private int projectId;
    /**
     * Backing list for the role dropdown. It is created in the constructor so the adapter built in
     * onCreateView can wrap it before any suggestions arrive, and updateSuggestions refills it in
     * place.
     */
    ArrayList<String> suggestions;
    int layoutItemId;

    public AddStackHolderFragment() {
        // Required empty public constructor
        suggestions = new ArrayList<>();
        layoutItemId = android.R.layout.simple_dropdown_item_1line;
    }

    public static AddStackHolderFragment newInstance() {
        return new AddStackHolderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_add_stack_holder, container, false);

        projectOwner = rootView.findViewById(R.id.tv_project_owner);
        userRole = (AutoCompleteTextView) rootView.findViewById(R.id.edit_stackholder_role);
        description = rootView.findViewById(R.id.edit_stackholder_desc);
        stackholderRoleAdapter =new ArrayAdapter<String>(getActivity(), layoutItemId,
                suggestions);
        userRole.setAdapter(stackholderRoleAdapter);

        // Arguments are optional; without them the toolbar label and owner label stay null and
        // projectId stays 0.
        if ((recivedBundle = getArguments()) != null) {
            // For example, a "Stackholder" argument of "Sponsor" gives the add_function string, a
            // space, then "Sponsor" as the toolbar's centre text.
            addHolderLable = getString(R.string.add_function) + " " + recivedBundle.getString("Stackholder");
            projectId = recivedBundle.getInt("teamId");
            projectOwnerLable = recivedBundle.getString("functionLabel");
        }

        // Runs after the arguments are read, so the toolbar's centre text can show the label.
        AddToolBar();
        // Checks the owner text as inflated from the layout, because the fallback owner text is
        // only set further down.
        if (projectOwner.getText().length() > 0) {
            isOwnerSelected = true;
        } else {
            isOwnerSelected = false;
        }
        // AddToolBar has just set the alpha to 0.8, so this only raises it to 1 when both flags
        // already hold.
        if (isOwnerSelected && isRoleAdded) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        } else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
        }

        userRole.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent,  View view, int position, long id) {

                // Picking a suggestion marks the role as present, even if isRoleAdded was false
                // before.
                isRoleAdded = true;
                if (isOwnerSelected && isRoleAdded) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }
        });

        // Runs after the adapter is attached, so the results arrive asynchronously and replace
        // what the dropdown shows.
        updateSuggestions();

        userRole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-empty text counts as a role, so a typed value that is not among the
                // suggestions is accepted. Clearing the field dims the done icon again.
                if (s.length() > 0) {
                    isRoleAdded = true;
                } else {
                    isRoleAdded = false;
                }
                if (isOwnerSelected && isRoleAdded) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shows the owner name when one is set, otherwise the generic user string.
        projectOwner.setText(projectOwnerText != null ? projectOwnerText : getString(R.string.user));
        projectOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a click that arrives after the fragment has left its activity, when
                // getActivity() would return null.
                if (AddStackHolderFragment.this.isAdded()) {
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromTeamFragment", true);
                    bundle.putString("fragmentType", "AddStackHolder");
                    bundle.putString("functionOwnerLabel", projectOwnerLable);
                    final Fragment fragment = UserSelectionFragment.newInstance();
                    fragment.setArguments(bundle);
                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // Uses replace plus addToBackStack, so returning from user selection rebuilds
                    // this view through onCreateView and re-evaluates the flags.
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
                }


            }
        });
        return rootView;
    }

    /**
     * Only ever raises the done icon to full opacity; it never lowers it when a flag is false.
     */
    public void isValidData() {
        if (isOwnerSelected && isRoleAdded) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        }
    }

    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(addHolderLable);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exact float comparison works here because this class only sets the icon's
                    // alpha to the literals 1f and 0.8f.
                    if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1f) {
                        ((HomeActivity) getActivity()).showDialog();
                        createProjectStackHolder();
                    } else {
                        ((HomeActivity) getActivity()).FillAllDataDialog();
                    }
                }
            });
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AddStackHolderFragment.this.isAdded()) {
                        // Closes the form without sending anything.
                        AddStackHolderFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
        }
    }

    private void createProjectStackHolder() {
        // The access token comes from the extras of the intent that started the host activity. The
        // role is sent as whatever text the field holds, whether picked or typed.
        final Call<StackHolder> response = RestClient.getClient().CreateProjectStackholder(getActivity().getIntent().getExtras().getString("accessToken"), projectTLID, projectId, description.getText().toString(), userRole.getText().toString());
        response.enqueue(new Callback<StackHolder>() {
            @Override
            public void onResponse(Call<StackHolder> call, Response<StackHolder> response) {
                // Any HTTP response hides the dialog; only a successful one closes this screen.
                if (AddStackHolderFragment.this.isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    if (response.isSuccessful()) {
                        AddStackHolderFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }

            @Override
            public void onFailure(Call<StackHolder> call, Throwable t) {
                if (AddStackHolderFragment.this.isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    public void updateSuggestions() {
        HashMap<String, String> hashMap =new HashMap<>();
        hashMap.put("Name","");
        Call<ArrayList<SelectListItem>> call = RestClient.getClient().searchRoles(getActivity().getIntent().getExtras().getString("accessToken"), hashMap);

        Callback<ArrayList<SelectListItem>> callback = new Callback<ArrayList<SelectListItem>>() {
            @Override
            public void onResponse(Call<ArrayList<SelectListItem>> call, Response<ArrayList<SelectListItem>> response) {
                // On an unsuccessful response the existing suggestions are kept.
                if (response.isSuccessful()) {
                    // The list is cleared before the size check, so an empty successful result
                    // leaves it empty without a new adapter being set.
                    suggestions.clear();
                    if (response.body()
                            .size() > 0) {
                        for (SelectListItem selectedData : response.body()) {
                            suggestions.add(selectedData.getName());
                        }

                        // The list is filled even when the fragment is detached, but a new adapter
                        // is built only while attached, because getActivity() supplies its
                        // context.
                        if (isAdded()) {
                            stackholderRoleAdapter = new ArrayAdapter<String>(getActivity(), layoutItemId,
                                    suggestions);
                            userRole.setAdapter(stackholderRoleAdapter);
                            stackholderRoleAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<SelectListItem>> call, Throwable t) {

            }
        };

        // Retries the role search up to 3 times
        APIHelper.enqueueWithRetry(call, 3, callback);
    }

}
