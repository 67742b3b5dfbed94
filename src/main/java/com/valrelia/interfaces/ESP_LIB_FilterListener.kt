/*
 * Callback contract through which filter screens report chosen values as lists of sort
 * definitions, with a position and, for sorting, the picked item.
 */
package com.valrelia.interfaces

import com.valrelia.models.filters.ESP_LIB_FilterDefinitionSortDAO

interface ESP_LIB_FilterListener {

    fun selectedValues(selectedValues: MutableList<ESP_LIB_FilterDefinitionSortDAO>, grandPosition: Int, isParent: Boolean)
    fun selectedSortValues(selectedValue: ESP_LIB_FilterDefinitionSortDAO, selectedValues: MutableList<ESP_LIB_FilterDefinitionSortDAO>, grandPosition: Int)
}
