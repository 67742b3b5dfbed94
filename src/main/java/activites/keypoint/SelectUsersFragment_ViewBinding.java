/*
 * Binds SelectUsersFragment's usersList field to the rc_user_list RecyclerView in the given view,
 * failing if that view is absent, and nulls the field on unbind. A second unbind throws because
 * the first one clears target.
 */
package activites.keypoint;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

public class SelectUsersFragment_ViewBinding implements Unbinder {
  private SelectUsersFragment target;

  public SelectUsersFragment_ViewBinding(SelectUsersFragment target, View source) {
    this.target = target;

    target.usersList = Utils.findRequiredViewAsType(source, R.id.rc_user_list, "field 'usersList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usersList = null;
  }
}
