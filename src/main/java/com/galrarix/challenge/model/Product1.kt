/*
 * Data class holding one amount of any type, which defaults to the Int 1.
 */
package com.galrarix.challenge.model

data class Product1(
	var amount: Any = 1
)
