/*
 * Holds a project's financial data: purchase order id, revenue and cost record lists with their
 * counts, and recognized revenue and cost totals. Two static helpers reach one revenue or cost
 * record by index. The first returns that record's recognized records. The second adds a new
 * recognized record at the front of that list and re-sorts it. The add goes through
 * TeamDetailsSecondScreenFragment.projectCRMFinantial while the sort goes through the finantial
 * argument, so the new entry is sorted only when the caller passes that same shared object.
 */
package pojo;

import activites.projects.TeamDetailsSecondScreenFragment;

import java.util.ArrayList;
import java.util.Collections;

public class ProjectCRMFinantial {

    private String PurchaseOrderId;

    public String getPurchaseOrderId() {
        return PurchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        PurchaseOrderId = purchaseOrderId;
    }

    public int getCostCount() {
        return CostCount;
    }

    public void setCostCount(int costCount) {
        CostCount = costCount;
    }

    public double getTotalRecognizedRevenue() {
        return TotalRecognizedRevenue;
    }

    public void setTotalRecognizedRevenue(double totalRecognizedRevenue) {
        TotalRecognizedRevenue = totalRecognizedRevenue;
    }

    public double getTotalRecognizedCost() {
        return TotalRecognizedCost;
    }

    public void setTotalRecognizedCost(double totalRecognizedCost) {
        TotalRecognizedCost = totalRecognizedCost;
    }

    public int getRevenueCount() {
        return RevenueCount;
    }

    public void setRevenueCount(int revenueCount) {
        RevenueCount = revenueCount;
    }

    public ArrayList<CostRevenue> getRevenueRecords() {
        return RevenueRecords;
    }

    public void setRevenueRecords(ArrayList<CostRevenue> revenueRecords) {
        RevenueRecords = revenueRecords;
    }

    public ArrayList<CostRevenue> getCostRecords() {
        return CostRecords;
    }

    public void setCostRecords(ArrayList<CostRevenue> costRecords) {
        CostRecords = costRecords;
    }

    /**
     * CostCount and RevenueCount are stored as given and are not checked against the sizes of the
     * record lists.
     */
    private int CostCount;
    private double TotalRecognizedRevenue;
    private double TotalRecognizedCost;

    private int RevenueCount;
    private ArrayList<CostRevenue> RevenueRecords;
    private ArrayList<CostRevenue> CostRecords;

    /**
     * Picks RevenueRecords when isRevenue is true and CostRecords otherwise, then returns what the
     * record at index gives from getRecognizedRecords. An index outside the list throws
     * IndexOutOfBoundsException, and a null record list throws NullPointerException.
     */
    public static ArrayList<RecognizedCostRevenue> getRecoginizedCostRevenue(ProjectCRMFinantial finantial, int index, boolean isRevenue) {
        if (isRevenue) {
            return finantial.getRevenueRecords().get(index).getRecognizedRecords();
        } else {
            return finantial.getCostRecords().get(index).getRecognizedRecords();
        }
    }

    public static void addRecoginized(ProjectCRMFinantial finantial, int index, RecognizedCostRevenue recognizedCostRevenue, boolean isRevenue) {
        // A null record is not added, but the list is still sorted below.
        if (recognizedCostRevenue != null) {
            if (isRevenue) {
                // add(0, ...) puts the new record first. The sort below then moves it to its place
                // in RecognizedCostRevenue's natural order.
                TeamDetailsSecondScreenFragment.projectCRMFinantial.getRevenueRecords().get(index).getRecognizedRecords().add(0, recognizedCostRevenue);
            } else {
                TeamDetailsSecondScreenFragment.projectCRMFinantial.getCostRecords().get(index).getRecognizedRecords().add(0, recognizedCostRevenue);
            }
        }

        // Sorts in place through the finantial argument, using RecognizedCostRevenue's compareTo.
        // Collections.sort is stable, so records that compare equal keep their relative order.
        Collections.sort(getRecoginizedCostRevenue(finantial, index, isRevenue));
    }

}
