package com.valrelia.tindercard

/** The edge the cards behind the top one peek out from. */
enum class StackFrom {
    None, Top, Bottom
}
