/*
 * Bundles one CompletionDocumentDAO with its list of CompletionDocumentTasksDAO into a single
 * Serializable object. Neither field has a Gson annotation, so under Gson their keys are the field
 * names CompletionDocument and CompletionDocumentTasks.
 */
package pojo;

import java.io.Serializable;
import java.util.List;

public class CreateDocumentPOST implements Serializable {
    private CompletionDocumentDAO CompletionDocument;
    List<CompletionDocumentTasksDAO> CompletionDocumentTasks;

    public CompletionDocumentDAO getCompletionDocument() {
        return CompletionDocument;
    }

    public void setCompletionDocument(CompletionDocumentDAO completionDocument) {
        CompletionDocument = completionDocument;
    }

    public List<CompletionDocumentTasksDAO> getCompletionDocumentTasks() {
        return CompletionDocumentTasks;
    }

    public void setCompletionDocumentTasks(List<CompletionDocumentTasksDAO> completionDocumentTasks) {
        CompletionDocumentTasks = completionDocumentTasks;
    }
}
