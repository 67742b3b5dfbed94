/*
 * Wires TeamDetailsSecondScreenFragment to its layout. On construction it looks up two progress
 * bars, the signature and status layouts, and four text views, and assigns each to a field of the
 * fragment. It also attaches debounced click listeners that call openTeamSigniture and
 * openTeamHoistory. The two clicked views are kept in fields so that unbind can detach their
 * listeners after nulling the fragment's view fields.
 */
package activites.projects;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomTextView;

public class TeamDetailsSecondScreenFragment_ViewBinding implements Unbinder {
  private TeamDetailsSecondScreenFragment target;

  /**
   * Held only so that unbind can remove the signature click listener.
   */
  private View view7f0a0554;

  /**
   * The history view, kept for unbind; it has no matching fragment field.
   */
  private View view7f0a08c8;

  @UiThread
  public TeamDetailsSecondScreenFragment_ViewBinding(final TeamDetailsSecondScreenFragment target,
      View source) {
    this.target = target;

    View view;
    target.costLoader = Utils.findRequiredViewAsType(source, R.id.pb_costLoad, "field 'costLoader'", ProgressBar.class);
    target.revenueLoader = Utils.findRequiredViewAsType(source, R.id.pb_revenueLoad, "field 'revenueLoader'", ProgressBar.class);
    // One lookup serves both the teamSignature field and its click handler, so the view is fetched
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.linear_team_signatures, "field 'teamSignature' and method 'openTeamSigniture'");
    target.teamSignature = Utils.castView(view, R.id.linear_team_signatures, "field 'teamSignature'", LinearLayout.class);
    view7f0a0554 = view;
    // Debounced, so quick repeated taps lead to a single openTeamSigniture call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTeamSigniture();
      }
    });
    target.teamSignatureCount = Utils.findRequiredViewAsType(source, R.id.team_signature_count_value, "field 'teamSignatureCount'", CustomTextView.class);
    target.historyCount = Utils.findRequiredViewAsType(source, R.id.project_history_count_value, "field 'historyCount'", CustomTextView.class);
    target.projectCloseDatetValue = Utils.findRequiredViewAsType(source, R.id.project_close_value, "field 'projectCloseDatetValue'", CustomTextView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.linear_states_layout, "field 'statusLayout'", LinearLayout.class);
    target.statusLable = Utils.findRequiredViewAsType(source, R.id.tv_project_states, "field 'statusLable'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.team_history, "method 'openTeamHoistory'");
    view7f0a08c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTeamHoistory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamDetailsSecondScreenFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.costLoader = null;
    target.revenueLoader = null;
    target.teamSignature = null;
    target.teamSignatureCount = null;
    target.historyCount = null;
    target.projectCloseDatetValue = null;
    target.statusLayout = null;
    target.statusLable = null;

    // Removing the listeners drops their references to the fragment.
    view7f0a0554.setOnClickListener(null);
    view7f0a0554 = null;
    view7f0a08c8.setOnClickListener(null);
    view7f0a08c8 = null;
  }
}
