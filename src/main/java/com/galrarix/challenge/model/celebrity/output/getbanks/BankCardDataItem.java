/*
 * A mutable bank-account record: twelve Gson-mapped fields, each with a getter and setter, plus
 * one local flag. The boxed id and isIBAN come back null when the reply omits them, so code that
 * unboxes them must handle null. No equals or hashCode is defined, so list lookups and sets match
 * only the same instance, never another record with equal fields.
 */
package com.galrarix.challenge.model.celebrity.output.getbanks;

import com.google.gson.annotations.SerializedName;

/**
 * One saved bank account as GET bankDetails lists it (the same record as output.addbank.Data).
 * Java, because Kotlin callers use both the properties and the getX()/isIBAN() calls. selected is
 * a client-side flag for the bank pickers (Kotlin sees it as isSelected); Gson also writes it when
 * the record is passed on as JSON. Every other field stays null when its key is missing.
 */
public class BankCardDataItem {

    /**
     * A boxed Integer, null when absent.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("beneficiaryName")
    private String beneficiaryName;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("bankBranch")
    private String bankBranch;
    @SerializedName("bankCity")
    private String bankCity;
    @SerializedName("bankCountry")
    private String bankCountry;
    @SerializedName("swiftCode")
    private String swiftCode;
    @SerializedName("intermediaryBank")
    private String intermediaryBank;
    @SerializedName("bankCode")
    private String bankCode;
    @SerializedName("beneficiaryResidentCountry")
    private String beneficiaryResidentCountry;
    /**
     * Text, so a value such as 00123 keeps its leading zeros.
     */
    @SerializedName("accountNumber")
    private String accountNumber;
    /**
     * Gson reads this key through the field and its SerializedName, not through the
     * isIBAN()/setIBAN accessors.
     */
    @SerializedName("isIBAN")
    private Boolean isIBAN;

    /**
     * Primitive, so false by default and never null. Gson maps it under "selected" because it
     * isn't transient, so a reply with that key would set it.
     */
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getBankCountry() {
        return bankCountry;
    }

    public void setBankCountry(String bankCountry) {
        this.bankCountry = bankCountry;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    public String getIntermediaryBank() {
        return intermediaryBank;
    }

    public void setIntermediaryBank(String intermediaryBank) {
        this.intermediaryBank = intermediaryBank;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBeneficiaryResidentCountry() {
        return beneficiaryResidentCountry;
    }

    public void setBeneficiaryResidentCountry(String beneficiaryResidentCountry) {
        this.beneficiaryResidentCountry = beneficiaryResidentCountry;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Boxed: true, false, or null when the key was absent; unboxing a null throws.
     */
    public Boolean isIBAN() {
        return isIBAN;
    }

    public void setIBAN(Boolean isIBAN) {
        this.isIBAN = isIBAN;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this record; nothing here clears the flag on others, so a single-choice picker
     * has to reset the rest itself.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
