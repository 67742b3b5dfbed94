/*
 * Shows one stakeholder's details from the arguments bundle and lets the user edit or delete that
 * stakeholder from a toolbar popup menu. onCreateView binds the view fields, and onActivityCreated
 * then fills them from the parcelable "StackholderObj" and the label "Stackholder" and sets up the
 * HomeActivity toolbar. The toolbar's overflow button opens a popup whose edit item swaps in
 * EditStackeholderFragment with the same bundle. Its delete item asks for confirmation, sends a
 * REST delete with the activity's access token, and pops the back stack when a response arrives.
 * The bundle and the stakeholder are kept in fields so that these later menu actions can reuse
 * them.
 */
package activites.stackholders;

import activites.HomeActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import pojo.StackHolder;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Response;

import uicomponents.CircleTransform;
import uicomponents.CustomTextView;
import uicomponents.ExpandableTextView;

import utils.AlertDialogUtil;
import utils.StringCustomFunctions;

public class StackHolderDetailsFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener {
    /**
     * Description view that collapses and expands; this fragment listens to its state changes and
     * rewrites the shown text itself.
     */
    private ExpandableTextView expandableTextView;
    private LinearLayout mainLayout;
    private StackHolder stackHolder;
    private ImageView avatar;
    private CustomTextView stackholderUser;
    private CustomTextView stackholderRole;
    /**
     * Arguments kept as received so the edit screen can be given exactly the same keys.
     */
    private Bundle recivedBundle;
    /**
     * Singular label for the entity, used in the toolbar title, the delete dialog and the failure
     * toast.
     */
    private String stackeholderLable;


    /**
     * Static, so a single value is shared by every instance of this fragment and can be set
     * without one.
     */
    public static boolean isRequireUpdate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.fragment_stack_holder_details, container, false);
        expandableTextView = (ExpandableTextView) mainView.findViewById(R.id.expand_text_view_stack_desc);
        stackholderUser = mainView.findViewById(R.id.tv_stackholder_user);
        stackholderRole = mainView.findViewById(R.id.tv_stackholder_role);
        avatar = (ImageView) mainView.findViewById(R.id.image_view);
        mainLayout = (LinearLayout) mainView.findViewById(R.id.linear_layout_main);


        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the view fields set there are ready to be filled here.
        recivedBundle = getArguments();
        if (recivedBundle != null) {
            stackHolder = recivedBundle.getParcelable("StackholderObj");
            stackeholderLable = recivedBundle.getString("Stackholder");
            stackholderUser.setText(stackHolder.getUser());
            stackholderRole.setText(stackHolder.getRole());
            // The description goes through removeWhiteSpaces before display, and the expanded
            // branch of onExpandStateChanged does the same.
            expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(stackHolder.getDescription()));
            expandableTextView.setOnExpandStateChangeListener(this);
            setImageview(getActivity(), stackHolder, avatar);
        }
        // Runs whether or not arguments were supplied; without them the label used in the title
        // stays null.
        AddToolBar();
    }

    @Override
    public void onExpandStateChanged(final TextView textView, final boolean isExpanded) {
        System.out.println("" + getActivity().getResources().getConfiguration().locale);
        // On expand, the full description is restored from the stakeholder, or the localized
        // "none" string if there is no stakeholder.
        if (isExpanded) {
            if (stackHolder != null){
                textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(stackHolder.getDescription()));
            }else {
                textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(getString(R.string.none)));
            }
        } else {
            String desc = String.format(getActivity().getResources().getConfiguration().locale, "%s...\n%s", textView.getText().subSequence(0, textView.getLayout().getLineEnd(0) > 4 ? textView
                            .getLayout().getLineEnd(0) - 4 : textView
                            .getLayout().getLineEnd(0)),
                    textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(textView.getLineCount() - 1)));
            textView.setText(desc);
        }
    }

    /**
     * Loads the avatar from Picasso's cache only (NetworkPolicy.OFFLINE), showing ic_avatar as a
     * placeholder, resized to a 60sdp square and cropped to a circle.
     */
    private void setImageview(Context context, StackHolder stackholder, ImageView avatar) {
        Picasso.with(context)
                .load(stackholder.getImageUrl())
                .placeholder(R.drawable.ic_avatar)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .resize(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp), context.getResources()
                        .getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp))
                .transform(new CircleTransform())
                .into(avatar, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                    }
                });


    }

    /**
     * Sets up the shared HomeActivity toolbar for this screen: left drawer unlocked, right drawer
     * locked shut, "<label> Detail" as the centred title, and the overflow button wired to the
     * popup menu. The isAdded guard keeps getActivity from being cast when the fragment is
     * detached.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", stackeholderLable, getString(R.string.detail)));
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  // The back arrow can outlive this fragment on the shared toolbar, so it only
                  // pops the back stack while still attached.
                  if (isAdded())
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }

    /**
     * Created when the fragment is constructed, so it exists before AddToolBar attaches it to the
     * overflow button.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPopup(v);
        }
    };

    /**
     * Builds the popup anchored at the tapped view and applies the HomeActivity menu font to each
     * item. The click listener is set after show(), which still works because selections happen
     * only after the menu is visible.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.TOP);
        popup.getMenuInflater().inflate(R.menu.stackholder_details_context_menu, popup.getMenu());
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (isAdded())
                ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
        }
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit_stackholder:
                        EditStackeholderFragment edit_stackholderFragment = new EditStackeholderFragment();
                        // Passing the received bundle on gives the edit screen the same
                        // "StackholderObj" and "Stackholder" entries. addToBackStack lets back
                        // return here.
                        edit_stackholderFragment.setArguments(recivedBundle);
                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, edit_stackholderFragment, "EditStackeholder").addToBackStack(null).commit();
                        return true;
                    case R.id.delete_stackholder:
                        showDeleteStackholderAlert();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    /**
     * Builds the confirmation dialog title from the delete_space string plus the label. The OK
     * button shows the HomeActivity progress dialog and then starts the delete; Cancel passes no
     * listener.
     */
    private void showDeleteStackholderAlert() {
        AlertDialogUtil.getInstance().showMessage(getActivity(),
                getString(R.string.delete_space) + stackeholderLable, "Are you sure you want delete " + stackeholderLable + "?", getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((HomeActivity) getActivity()).showDialog();
                        deleteStackHolder(stackHolder.getStakeholderID());
                    }
                }, getString(R.string.CANCEL), null);
    }

    private void deleteStackHolder(int stackholderId) {
        // The access token comes from the hosting activity's intent extras under "accessToken".
        Call<StackHolder> call = RestClient.getClient().deleteStackholder(getActivity().getIntent().getExtras().getString("accessToken"), stackholderId);
        call.enqueue(new retrofit2.Callback<StackHolder>() {
            @Override
            public void onResponse(Call<StackHolder> call, Response<StackHolder> response) {
                // The reply can arrive after the fragment has been detached; then there is no
                // activity to update, so the callback stops here.
                if (getActivity() == null) {
                    return;
                }
                ((HomeActivity)getActivity()).hideDialog();
                // Any response, whatever its status code, closes the progress dialog and leaves
                // the details screen.
                getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(Call<StackHolder> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ((HomeActivity)getActivity()).hideDialog();
                // A network-level failure keeps the user on this screen and shows a short toast
                // naming the entity.
                Toast.makeText(getActivity(), "Could not delete " + stackeholderLable, Toast.LENGTH_SHORT).show();
            }
        });

    }


}
