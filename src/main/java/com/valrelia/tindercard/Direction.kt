package com.valrelia.tindercard

/** The way a card leaves the stack. */
enum class Direction {
    Left, Right;

    companion object {
        @JvmField
        val HORIZONTAL: List<Direction> = listOf(Left, Right)
    }
}
