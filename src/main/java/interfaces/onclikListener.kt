/*
 * Click callback carrying the selected ActionSheetModel option and its position.
 */
package interfaces

import pojo.ActionSheetModel

interface onclikListener {
    fun onclik(option:ActionSheetModel,position:Int)
}
