/*
 * Callback contract whose one method reports a click on an expertise item, without arguments.
 */
package com.galrarix.challenge.interface_

interface ExpertiseClickInterface {
  fun clickedExpertItem()
}
