/*
 * Callback that receives a chosen ActionSheetModel together with its position.
 */
package interfaces

import pojo.ActionSheetModel

interface ActionSheetCallBack {
    fun data(data: ActionSheetModel, position: Int)
}
