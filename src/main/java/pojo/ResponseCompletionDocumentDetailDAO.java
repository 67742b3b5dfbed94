/*
 * Bundles one completion document's detail with the list of its task entries as a Serializable
 * response object; its two package-private fields are also reached through getters and setters.
 */
package pojo;

import java.io.Serializable;
import java.util.List;

public class ResponseCompletionDocumentDetailDAO implements Serializable{
    CompletionDocumentDetailDAO CompletionDocument;
    List<CompletionDocumentTasksDAO> CompletionDocumentTasks;

    public CompletionDocumentDetailDAO getCompletionDocument() {
        return CompletionDocument;
    }

    public void setCompletionDocument(CompletionDocumentDetailDAO completionDocument) {
        CompletionDocument = completionDocument;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by callers show here too.
     */
    public List<CompletionDocumentTasksDAO> getCompletionDocumentTasks() {
        return CompletionDocumentTasks;
    }

    public void setCompletionDocumentTasks(List<CompletionDocumentTasksDAO> completionDocumentTasks) {
        CompletionDocumentTasks = completionDocumentTasks;
    }
}
