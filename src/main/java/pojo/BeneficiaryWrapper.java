/*
 * Pairs one list item with a mutable expanded flag that starts false. Whether to start open and
 * which child teams to show are not stored here but asked of the wrapped item on each call, so
 * that item must be non-null before either method is used.
 */
package pojo;

import interfaces.BeneficiaryListInterface;

import java.util.ArrayList;

public class BeneficiaryWrapper {
    private BeneficiaryListInterface beneficiaryListInterface;

    private boolean mExpanded;


                public BeneficiaryWrapper(BeneficiaryListInterface beneficiaryListInterface) {
                    this.beneficiaryListInterface = beneficiaryListInterface;
                    mExpanded = false;
                }


                public BeneficiaryListInterface getParentListItem() {
                    return beneficiaryListInterface;
                }

    public void setParentListItem(BeneficiaryListInterface beneficiaryListInterface) {
        this.beneficiaryListInterface = beneficiaryListInterface;
    }


    public boolean isExpanded() {
                    return mExpanded;
                }

    /**
     * Changes only this wrapper's flag; the wrapped item's initial-expanded answer is unaffected.
     */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }


  public boolean isInitiallyExpanded() {
    return beneficiaryListInterface.isInitiallyExpanded();
}



    public ArrayList<TeamOrgChart> getChildItemList() {
        return beneficiaryListInterface.getChildTeamsList();
    }

}
