/*
 * Pairs a Product and a Token, each created fresh when an instance is built.
 */
package com.galrarix.challenge.model

class MakePayment {
    var product: Product = Product();
    var token: Token = Token();

}
