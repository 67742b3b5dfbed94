/*
 * Holds a related item decoded by Gson with the same key folding as GenericEntities, but with a
 * smaller set of fields: id, name, description, priority, weight and tactic due date. Its name
 * does not accept ExpectationName, while its description also accepts a plain Purpose key.
 * getDueDate turns the raw DueDate string into a Date on demand and keeps the last result in
 * obtainedDueDate.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GenericEntityRelation {
    @SerializedName(value = "Id", alternate = {"TeamId", "ExpectationId", "TacticId", "BeneficiaryId", "GOOBId"})
    private Integer id;
    @SerializedName(value = "Name", alternate = {"TeamName", "Title", "GOOBName", "BeneficiaryName", "TacticTitle"})
    private String name;

    @SerializedName(value = "Description", alternate = {"ExpectationDescription","Purpose", "BeneficiaryPurpose", "GOOBDescription", "TeamPurpose", "TacticDescription"})
    private String description;

    /**
     * Filled only from ExpectationPriorityId; it has no alternate keys.
     */
    @SerializedName("ExpectationPriorityId")
    private Integer priorityId;

    @SerializedName("TacticDueDate")
    public String DueDate;

    /**
     * Overwritten by each getDueDate call, and null whenever that call found no match.
     */
    public Date obtainedDueDate;

    @SerializedName("GOOBWeight")
    private Integer weight;

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPriorityId() {
        return priorityId;
    }

    public void setPriorityId(Integer priorityId) {
        this.priorityId = priorityId;
    }

    /**
     * Uses the same four-pattern fallback: 'T'-separated and then space-separated, each without
     * and then with milliseconds. The first pattern that parses wins, failures print a stack
     * trace, and null is returned for absent or unmatched text. For example, 2021-03-04T08:15:00
     * parses with the first pattern and is read in the default time zone.
     */
    public Date getDueDate() {

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        obtainedDueDate = null;
        if (DueDate == null) {
            return null;
        }
        try {
            obtainedDueDate = simpleDateFormat1.parse(DueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = simpleDateFormat2.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = simpleDateFormat3.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = simpleDateFormat4.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return obtainedDueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }
}
