/*
 * Collects bank-account details for a Gson request body, with every field nullable and defaulting
 * to null so callers fill in only what they have.
 */
package com.galrarix.challenge.model.celebrity.input.addbank

import com.google.gson.annotations.SerializedName

data class InputCelebAddBank(
    @SerializedName("bankCode")
    val bankCode: String? = null,
    @SerializedName("isIBAN")
    val isIBAN: Int? = null,
    @SerializedName("bankBranch")
    val bankBranch: String? = null,
    @SerializedName("beneficiaryName")
    val beneficiaryName: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("swiftCode")
    val swiftCode: String? = null,
    @SerializedName("beneficiaryResidentCountry")
    val beneficiaryResidentCountry: String? = null,
    @SerializedName("bankName")
    val bankName: String? = null,
    @SerializedName("accountNumber")
    val accountNumber: String? = null,
    @SerializedName("intermediaryBank")
    val intermediaryBank: String? = null,
    @SerializedName("bankCountry")
    val bankCountry: String? = null,
    @SerializedName("bankCity")
    val bankCity: String? = null
)
