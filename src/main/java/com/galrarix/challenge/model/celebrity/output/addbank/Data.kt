/*
 * Describes one stored bank account from the server, with Gson reading each property from the JSON
 * key named in its annotation.
 */
package com.galrarix.challenge.model.celebrity.output.addbank

import com.google.gson.annotations.SerializedName

/**
 * The owner's id arrives under the capitalised key UserId and lands in userId. createdAt and
 * updatedAt stay raw strings, not parsed dates. Because every property defaults to null, a key
 * missing from the JSON leaves that property null.
 */
data class Data(
    @SerializedName("bankCode")
    val bankCode: String? = null,
    @SerializedName("bankBranch")
    val bankBranch: String? = null,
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
    val bankCity: String? = null,
    @SerializedName("createdAt")
    val createdAt: String? = null,
    @SerializedName("isIBAN")
    val isIBAN: Boolean? = null,
    @SerializedName("beneficiaryName")
    val beneficiaryName: String? = null,
    @SerializedName("UserId")
    val userId: Int? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("updatedAt")
    val updatedAt: String? = null
)
