/*
 * Plain bean for one bank: its code, the name BankBase shows and sortLetters, all null until set
 * through their setters.
 */
package com.bridevio.expert.list.data;

/**
 * One bank of the BankList reply, filled with setters from the keys bank_code and bank_name.
 */
public class BankData {

    private String bank_code;

    private String name;

    private String sortLetters;

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
