/*
 * Click callback that also passes whether the clicked expertise item is selected.
 */
package com.galrarix.challenge.interface_

interface ExpertiseClickInterfaceNew {
  fun clickedExpertItem(isSelected:Boolean)
}
