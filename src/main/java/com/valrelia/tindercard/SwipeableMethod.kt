package com.valrelia.tindercard

/** Whether the top card may be swiped by code (CardStackView.swipe), by hand, or both. */
enum class SwipeableMethod {
    AutomaticAndManual, Automatic, Manual, None;

    fun canSwipeAutomatically() = this == AutomaticAndManual || this == Automatic
    fun canSwipeManually() = this == AutomaticAndManual || this == Manual
}
