package com.galrarix.challenge.fragments.payment

import java.math.BigDecimal
import java.math.RoundingMode

fun Long.microsToString(): String {
    // HALF_EVEN rounds quotients 1.235 to "1.24" and 1.245 to "1.24".
    return BigDecimal(this).divide(PaymentsUtil.MICROS).setScale(2, RoundingMode.HALF_EVEN).toString()
}
