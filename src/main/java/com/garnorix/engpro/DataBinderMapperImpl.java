/*
 * Turns inflated views into binding objects for five layouts. getDataBinder maps a layout resource
 * id to a small internal index, checks the root view's tag against the one expected string, and
 * builds the matching binding class. getLayoutId runs the reverse path, from a tag string back to
 * a layout resource id, and convertBrIdToString turns a BR number back into its property name.
 * collectDependencies returns the base adapters library mapper as its single dependency, and all
 * lookup tables are static, filled once when each class loads.
 */
package com.garnorix.engpro;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorix.engpro.databinding.FragmentAddTaskForAllBindingImpl;
import com.garnorix.engpro.databinding.FragmentAddUsMeasureTaskBindingImpl;
import com.garnorix.engpro.databinding.FragmentRequestCloseProjectBindingImpl;
import com.garnorix.engpro.databinding.FragmentRequestCloseSprintBindingImpl;
import com.garnorix.engpro.databinding.FragmentSendInvitationBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of these five.
   */
  private static final int LAYOUT_FRAGMENTADDTASKFORALL = 1;

  private static final int LAYOUT_FRAGMENTADDUSMEASURETASK = 2;

  private static final int LAYOUT_FRAGMENTREQUESTCLOSEPROJECT = 3;

  private static final int LAYOUT_FRAGMENTREQUESTCLOSESPRINT = 4;

  private static final int LAYOUT_FRAGMENTSENDINVITATION = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    // Each layout resource id maps to the index used in the switch below, so adding a layout needs
    // an entry here, a case in getDataBinder and a tag in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_task_for_all, LAYOUT_FRAGMENTADDTASKFORALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_us_measure_task, LAYOUT_FRAGMENTADDUSMEASURETASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_request_close_project, LAYOUT_FRAGMENTREQUESTCLOSEPROJECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_request_close_sprint, LAYOUT_FRAGMENTREQUESTCLOSESPRINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_send_invitation, LAYOUT_FRAGMENTSENDINVITATION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_send_invitation yields 5, while any other layout id yields 0
    // and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root view without a tag cannot be matched to a layout variant, so this throws rather
      // than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTADDTASKFORALL: {
          // Only the _0 tag variant is accepted; a tag such as layout/fragment_add_task_for_all_1
          // reaches the throw below.
          if ("layout/fragment_add_task_for_all_0".equals(tag)) {
            return new FragmentAddTaskForAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_task_for_all is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDUSMEASURETASK: {
          if ("layout/fragment_add_us_measure_task_0".equals(tag)) {
            return new FragmentAddUsMeasureTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_us_measure_task is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREQUESTCLOSEPROJECT: {
          if ("layout/fragment_request_close_project_0".equals(tag)) {
            return new FragmentRequestCloseProjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_request_close_project is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREQUESTCLOSESPRINT: {
          if ("layout/fragment_request_close_sprint_0".equals(tag)) {
            return new FragmentRequestCloseSprintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_request_close_sprint is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSENDINVITATION: {
          if ("layout/fragment_send_invitation_0".equals(tag)) {
            return new FragmentSendInvitationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_send_invitation is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There are no case labels, so even a known layout with a valid tag returns null here; only
      // the single-view overload builds bindings.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0, the same not-found value the layout lookup uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 38 have no entry, so this returns null for them.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Each key and string must match BR.java, or convertBrIdToString returns the wrong name for an
     * id.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(39);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "AddUsMeasure");
      sKeys.put(2, "CloseProject");
      sKeys.put(3, "CloseSprint");
      sKeys.put(4, "allFieldsReadOnly");
      sKeys.put(5, "authrizedSignitory");
      sKeys.put(6, "body");
      sKeys.put(7, "cancelRequest");
      sKeys.put(8, "cc");
      sKeys.put(9, "closeDate");
      sKeys.put(10, "currentPercentage");
      sKeys.put(11, "description");
      sKeys.put(12, "dueDateText");
      sKeys.put(13, "email");
      sKeys.put(14, "expectations");
      sKeys.put(15, "formatedCurrentPercentage");
      sKeys.put(16, "formatedCurrentProgress");
      sKeys.put(17, "formatedProjectProgress");
      sKeys.put(18, "formatedSprintContribution");
      sKeys.put(19, "formattedCloseDate");
      sKeys.put(20, "handler");
      sKeys.put(21, "invitationInfo");
      sKeys.put(22, "lastPercentage");
      sKeys.put(23, "lockIcon");
      sKeys.put(24, "notes");
      sKeys.put(25, "owner");
      sKeys.put(26, "period");
      sKeys.put(27, "resource");
      sKeys.put(28, "rightArrowIcon");
      sKeys.put(29, "sendToId");
      sKeys.put(30, "sendToUserName");
      sKeys.put(31, "sprintContribution");
      sKeys.put(32, "sprintsprintContributionText");
      sKeys.put(33, "startDateText");
      sKeys.put(34, "status");
      sKeys.put(35, "subject");
      sKeys.put(36, "targetValue");
      sKeys.put(37, "unit");
      sKeys.put(38, "visible");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings checked in getDataBinder, so any tag accepted there resolves
     * here to its layout id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/fragment_add_task_for_all_0", com.garnorix.engpro.R.layout.fragment_add_task_for_all);
      sKeys.put("layout/fragment_add_us_measure_task_0", com.garnorix.engpro.R.layout.fragment_add_us_measure_task);
      sKeys.put("layout/fragment_request_close_project_0", com.garnorix.engpro.R.layout.fragment_request_close_project);
      sKeys.put("layout/fragment_request_close_sprint_0", com.garnorix.engpro.R.layout.fragment_request_close_sprint);
      sKeys.put("layout/fragment_send_invitation_0", com.garnorix.engpro.R.layout.fragment_send_invitation);
    }
  }
}
