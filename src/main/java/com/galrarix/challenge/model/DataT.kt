/*
 * Holds a single mutable Float, available_purchase_points, which must be supplied at construction.
 */
package com.galrarix.challenge.model

data class DataT(
    var available_purchase_points: Float
)
