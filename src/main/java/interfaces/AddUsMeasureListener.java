/*
 * Six click callbacks, each given the View that was clicked, one for each selectable field.
 */
package interfaces;

import android.view.View;

public interface AddUsMeasureListener {

    void onSelectUSClicked(View view);

    void onSelectResourceClicked(View view);

    void onSelectPeriodClicked(View view);

    void onStartDateClicked(View view);

    void onDueDateClicked(View view);

    void onSelectOwnerClicked(View view);

}
