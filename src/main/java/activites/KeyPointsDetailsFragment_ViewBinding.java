/*
 * Connects a KeyPointsDetailsFragment to its inflated view: it fills historyCountValue and sends
 * clicks on the history view to openKeypointHistory, and unbind undoes both.
 */
package activites;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnorix.engpro.R;

import uicomponents.CustomTextView;

public class KeyPointsDetailsFragment_ViewBinding implements Unbinder {
  private KeyPointsDetailsFragment target;

  private View view7f0a0440;

  public KeyPointsDetailsFragment_ViewBinding(final KeyPointsDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.historyCountValue = Utils.findRequiredViewAsType(source, R.id.key_point_history_count_value, "field 'historyCountValue'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.key_point_history, "method 'openKeypointHistory'");
    view7f0a0440 = view;
    // ButterKnife's DebouncingOnClickListener drops repeated clicks arriving in quick succession,
    // so a rapid double tap calls openKeypointHistory once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openKeypointHistory();
      }
    });
  }

  @Override
  public void unbind() {
    KeyPointsDetailsFragment target = this.target;
    // unbind works once; target is cleared first, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyCountValue = null;

    view7f0a0440.setOnClickListener(null);
    view7f0a0440 = null;
  }
}
