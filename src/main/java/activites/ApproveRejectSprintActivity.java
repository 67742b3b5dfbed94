/*
 * Handles an incoming http link whose path carries an organization ID and a key point ID. When the
 * hint text is tapped, it opens LoginActivity with those IDs as extras. onCreate parses the IDs
 * once into extraData, and the click listener later copies them into the login intent.
 */
package activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import java.util.List;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;

public class ApproveRejectSprintActivity extends AppCompatActivity {
    @BindView(R.id.tv_hint)
    CustomTextView hint;

    int organizationId, keypointId;
    Bundle extraData = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_reject_sprint);
        ButterKnife.bind(this);


        // Only links with the exact scheme "http" are handled; other schemes, and launches without
        // data, leave the hint with no click listener.
        Intent appLinkIntent = getIntent();
        if (appLinkIntent != null && appLinkIntent.getData() != null) {
            if (appLinkIntent.getData().getScheme().equals("http")) {
                List<String> paths = appLinkIntent.getData().getPathSegments();

                // Segments 2 and 5 hold the IDs: the path /a/b/12/c/d/34 yields organizationId 12
                // and keypointId 34. A path with fewer than six segments, or a non-numeric value,
                // throws inside the try, and the exception is printed. extraData then lacks both
                // IDs, since both puts come after both parses.
                if (paths.size() > 0) {
                    try {
                        organizationId = Integer.parseInt(paths.get(2));
                        keypointId = Integer.parseInt(paths.get(5));

                        extraData.putInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, keypointId);
                        extraData.putInt("organizationId", organizationId);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    hint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                Intent loginIntent = new Intent(ApproveRejectSprintActivity.this, LoginActivity.class);
                                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                loginIntent.putExtras(extraData);
                                startActivity(loginIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        }
    }
}
