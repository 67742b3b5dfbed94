/*
 * Wraps a list of FolderViewModel entries. The field is public, so it can be assigned directly as
 * well as through the setter.
 */
package pojo;

import java.util.ArrayList;

public class FolderModel {
    public ArrayList<FolderViewModel> folderViewModels;

    public ArrayList<FolderViewModel> getFolderViewModels() {
        return folderViewModels;
    }

    public void setFolderViewModels(ArrayList<FolderViewModel> folderViewModels) {
        this.folderViewModels = folderViewModels;
    }
}
