/*
 * A mutable width and height pair that Utils.getScaledDimension takes and returns.
 */
package com.galrarix.challenge.fragments.videoEditor.utils

data class DimensionData(var width: Int, var height: Int)
