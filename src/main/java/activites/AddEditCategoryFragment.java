/*
 * Adds a new category or renames an existing one, depending on whether a Category parcelable
 * arrives under "category" in the arguments, and can delete an existing one after a confirmation
 * dialog. The text watcher keeps the toolbar's done icon at alpha 1 only while the name has
 * non-whitespace text, and at 0.8 otherwise. addCategory and editCategory read that alpha back as
 * their go-ahead. Requests go through APIHelper.enqueueWithRetry with the access token from the
 * hosting activity's intent extras, and on success each one tracks an analytics event and pops the
 * back stack. The add and edit calls are kept in fields so the lifecycle callbacks can cancel
 * them.
 */
package activites;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import okhttp3.ResponseBody;

import pojo.Category;
import pojo.CategoryModel;
import pojo.CategoryUpdateModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class AddEditCategoryFragment extends Fragment {

	Bundle argsRecived;
	CustomEditText categoryNameEditText;
	boolean isTextEntered = false;
	Button deleteCategoryButton;
	/**
	 * Becomes true when a category argument is present, and routes the done icon to editCategory
	 * instead of addCategory.
	 */
	boolean editMode = false;
	String categoryName = "";
	/**
	 * Stays -1 until an existing category supplies its id. Only the delete and update requests
	 * send it.
	 */
	int categoryId = -1;
	Category category;
	Integer teamId;
	public static AddEditCategoryFragment newInstance() {

		return new AddEditCategoryFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_add_edit_category,
				container, false);
		if (isAdded()) {
			((HomeActivity) getActivity()).hideDialog();
		}
		deleteCategoryButton = (Button) rootView.findViewById(R.id.delete_category_button);

		argsRecived = getArguments();
		// getArguments() must be non-null here. Bundle.getInt returns 0 when "teamId" is absent,
		// and AddNewCategoryWebApi then sends a null team.
		teamId = argsRecived.getInt("teamId");

		category = argsRecived.getParcelable("category");
		if (category != null) {
			deleteCategoryButton.setVisibility(View.VISIBLE);

		} else {
			deleteCategoryButton.setVisibility(View.GONE);

		}
		
		if(category!=null)
		{
			// The "delete" flag dims the button to 0.8 when deleting is not permitted. A tap then
			// shows the not-authorised dialog instead of the confirmation.
			if(getArguments().getBoolean("delete"))
			{
				deleteCategoryButton.setAlpha(1);
			}
			else
			{
				deleteCategoryButton.setAlpha(0.8f);
			}
		}

		deleteCategoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (category != null) {
					if (getArguments().getBoolean("delete")) {
						ShowDeleteCategoryMessage();
					} else {
						if (isAdded()) {
							((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
						}
					}
				}
			}
		});

		// The button is hidden after the checks above. Its click handler still guards on category
		// and on the delete flag.
		deleteCategoryButton.setVisibility(View.GONE);
		categoryNameEditText = (CustomEditText) rootView.findViewById(R.id.category_name);
		categoryNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// An empty field and a whitespace-only field both dim the icon to 0.8. Only the
				// whitespace-only case also shows a toast.
				if (editable.length() != 0) {
					if (categoryNameEditText.getText().toString().trim().length() > 0){
						isTextEntered = true;
						((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
					} else {
						if (getView() != null) {
							if (isAdded()) {
								CustomSnackBar.showToast(getView(), getString(R.string.category)+getString(R.string.name_cannot_contain_whitespaces_only));
								((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
							}
						}
						isTextEntered = false;
					}
				} else {
					((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
					isTextEntered = false;
				}
			}
		});

		// The watcher is already attached, so the setText below runs it. For a non-blank existing
		// name such as "Travel", that raises the icon to alpha 1, and AddToolBar then leaves that
		// alpha alone in edit mode.
		if (category != null) {
			editMode = true;
			isTextEntered = true;
			if (category != null) {
				categoryName = category.getText();
				categoryNameEditText.setText(categoryName);
				categoryId = ((Category) getArguments().getParcelable("category")).getId();
			}
		}
		AddToolBar();
		return rootView;
	}

	/**
	 * Called at the end of onCreateView, once editMode is settled. A new category starts with the
	 * done icon dimmed to 0.8, while an edit keeps the alpha the watcher set.
	 */
	public void AddToolBar() {
		if (isAdded()) {
			((HomeActivity) getActivity()).getToolbar().setTitle(null);
			((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
			((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.category));
			((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
			((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
			((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
			((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
			if (!editMode)
				((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
			((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
			((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
			((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
			((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackButtonPressed();
				}
			});
		}
	}

	/**
	 * Handles taps on the done icon. Both branches require the fragment to be attached, because
	 * the helpers cast getActivity() to HomeActivity.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (editMode) {
				if (isAdded()) {
					editCategory();
				}
			} else {
				if (isAdded()) {
					addCategory();
				}
			}
		}
	};

	/**
	 * Leaves the screen only when online and a back stack entry exists. Offline, it closes the
	 * keyboard and shows the network dialog, so the user stays here. After popping, the shared
	 * toolbar icon is reset to alpha 1 and its image cleared, so the next screen does not inherit
	 * the dimmed done icon.
	 */
	public void onBackButtonPressed() {
		if (isAdded()) {
			if (NetworkReceiver.getInstance().isOnline()) {
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
					getActivity().getSupportFragmentManager().popBackStack();
					KeyboardUtil.getInstance().closeKeyBoard(getActivity());
					((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
					((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
				}

			} else {
				KeyboardUtil.getInstance().closeKeyBoard(getActivity());
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		}
	}

	/**
	 * Checks connectivity before showing the confirmation. Only its delete button leads to
	 * deleteCategoryListener; cancel passes no listener.
	 */
	public void ShowDeleteCategoryMessage() {

		if (!NetworkReceiver.getInstance()
				.isOnline()) {
			if (isAdded()) {
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		} else {
			if (isAdded()) {
				AlertDialogUtil.getInstance()
						.showMessage(getActivity(),
								getActivity().getString(R.string.delete_space) +getString(R.string.category),
								null,
								getActivity().getString(R.string.delete),
								deleteCategoryListener,
								getActivity().getString(R.string.CANCEL),
								null);
			}
		}
	}

	DialogInterface.OnClickListener deleteCategoryListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog,
				int which) {

			// Connectivity is checked again, because it can change while the dialog is open.
			if (NetworkReceiver.getInstance().isOnline())
				deleteCategoryWebApi(categoryId);
			else {
				if (isAdded()) {
					((HomeActivity) getActivity()).NetworkUnavailableDialog();
				}
			}
		}
	};

	/**
	 * Only a successful response acts, by tracking the event and popping the back stack. An
	 * unsuccessful response or a failure leaves the screen as it is, and there is no progress
	 * dialog to hide because this path never shows one.
	 */
	public void deleteCategoryWebApi(int categoryId) {

		if (isAdded()) {
			APIHelper.enqueueWithRetry(RestClient
					.getClient()
					.DeleteCategory(getActivity().getIntent()
							.getExtras().getString("accessToken"), categoryId), 3,
					new Callback<ResponseBody>() {

						@Override
						public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

							if (response.isSuccessful()) {
								if (isAdded()) {
									((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Category", null);
									getActivity().getSupportFragmentManager().popBackStack();
								}
							}
						}

						@Override
						public void onFailure(Call<ResponseBody> call, Throwable t) {

						}
					});

		}

	}

	/**
	 * Alpha exactly 1 is the valid-name signal. This class sets only 1 or 0.8, so a dimmed icon
	 * leads to FillAllDataDialog instead of a request. Each request callback hides the progress
	 * dialog shown before the call.
	 */
	private void editCategory() {
		if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1) {
			if (NetworkReceiver.getInstance().isOnline()) {
				((HomeActivity) getActivity()).showDialog();
				EditCategoryWebApi();

			} else {
				if (getActivity() != null) {
					KeyboardUtil.getInstance().closeKeyBoard(getActivity());
				}
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).FillAllDataDialog();
			}
		}
	}

	/**
	 * Uses the same alpha and connectivity gate as editCategory, but leads to the create request.
	 */
	private void addCategory() {
		if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1) {
			if (NetworkReceiver.getInstance().isOnline()) {
				((HomeActivity) getActivity()).showDialog();
				AddNewCategoryWebApi();

			} else {
				if (getActivity() != null) {
					KeyboardUtil.getInstance().closeKeyBoard(getActivity());
				}
				((HomeActivity) getActivity()).NetworkUnavailableDialog();
			}
		} else {
			if (isAdded()) {
				((HomeActivity) getActivity()).FillAllDataDialog();
			}
		}
	}

	Call<ResponseBody> addNewCategoryCall;

	public void AddNewCategoryWebApi() {

		try {
			// A non-positive team id means the category is not tied to a team
			Integer categoryTeamId = teamId > 0 ? teamId : null;
			// Assigning the call to addNewCategoryCall lets the teardown callbacks cancel it. The
			// name is sent untrimmed, so "  Work " keeps its spaces.
			APIHelper.enqueueWithRetry(addNewCategoryCall = RestClient
					.getClient()
					.CreateCategory(
							getActivity().getIntent().getExtras()
									.getString("accessToken"),
							new CategoryModel(categoryNameEditText.getText()
									.toString(), categoryTeamId)), 3,
					new Callback<ResponseBody>() {

						@Override
						public void onResponse(
								Call<ResponseBody> call,
								Response<ResponseBody> response) {

							if (response.isSuccessful()) {
								if (isAdded()) {
									((HomeActivity) getActivity()).getMixPanelAPI().track("Create Category", null);
									CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.category)+getString(R.string._added));
									((HomeActivity) getActivity()).hideDialog();
									getActivity().getSupportFragmentManager().popBackStack();
								}
							} else {
								if (isAdded()) {
									((HomeActivity) getActivity()).hideDialog();
								}
							}
						}

						@Override
						public void onFailure(Call<ResponseBody> call, Throwable error) {
							error.printStackTrace();
							if (isAdded()) {
								((HomeActivity) getActivity()).hideDialog();
							}
						}
					});
		} catch (Exception e) {
			// Exceptions thrown while building or enqueuing the request, such as missing intent
			// extras, are printed instead of propagating.
			e.printStackTrace();
		}
	}

	Call<ResponseBody> editCategoryCall;

	/**
	 * Unlike the add path, there is no surrounding try here. An unsuccessful response shows a
	 * try-again-later toast before hiding the progress dialog.
	 */
	public void EditCategoryWebApi() {

		APIHelper.enqueueWithRetry(editCategoryCall = RestClient
				.getClient()
				.UpdateCategory(
						getActivity().getIntent().getExtras()
								.getString("accessToken"),
						new CategoryUpdateModel(categoryId, categoryNameEditText.getText()
								.toString())), 3, new Callback<ResponseBody>() {

				@Override
				public void onResponse(
						Call<ResponseBody> call,
						Response<ResponseBody> response) {

					if (response.isSuccessful()) {
						if (isAdded()) {
							((HomeActivity) getActivity()).getMixPanelAPI().track("Update Category", null);
							CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.category)+getString(R.string.edited));
							((HomeActivity) getActivity()).hideDialog();
							getActivity().getSupportFragmentManager().popBackStack();
						}
					} else {
						if (isAdded()) {
							CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.something_went_wrong_please_try_again_later));
							((HomeActivity) getActivity()).hideDialog();
						}
					}

				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable error) {
					// A failed call only hides the progress dialog and stays on the screen, so the
					// user can tap done again.
					if (isAdded()) {
						((HomeActivity) getActivity()).hideDialog();
					}
				}
			});
	}

	@Override
	public void onAttach(Context context) {

		super.onAttach(context);

	}

	@Override
	public void onDetach() {
		// onDetach, onDestroyView and onDestroy each cancel whichever add and edit calls exist.
		// Any callback that still arrives is guarded by isAdded.
		super.onDetach();
		if (addNewCategoryCall != null) {
			addNewCategoryCall.cancel();
		}
		if (editCategoryCall != null) {
			editCategoryCall.cancel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the progress dialog in case a request was still pending when the view was torn
		// down.
		if (isAdded()) {
			((HomeActivity) getActivity()).hideDialog();
		}
		if (addNewCategoryCall != null) {
			addNewCategoryCall.cancel();
		}
		if (editCategoryCall != null) {
			editCategoryCall.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (addNewCategoryCall != null) {
			addNewCategoryCall.cancel();
		}
		if (editCategoryCall != null) {
			editCategoryCall.cancel();
		}
	}

}
