/*
 * Mutable holder for a product type and an amount of any type.
 */
package com.galrarix.challenge.model

class Product {
    var product_type: String? = ""

    var amount: Any? = null
}
