/*
 * Callback that receives the name of the filter the user selects.
 */
package com.galrarix.challenge.fragments.videoEditor.interfaces

interface FilterListener {
    fun selectedFilter(filter: String)
}
