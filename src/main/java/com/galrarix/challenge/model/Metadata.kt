/*
 * Declares an empty class with no fields or behaviour.
 */
package com.galrarix.challenge.model

class Metadata {
}
