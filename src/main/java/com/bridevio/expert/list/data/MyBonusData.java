/*
 * Groups one account's withdrawal bank details and balance figures under a top-level flag string.
 * The outer object holds a single Data record rather than a list, and that record holds a
 * WithdrawInfo with the amounts. Both nested objects start null and must be set before their
 * fields can be read through the chain. Every value, including amounts, is a String that no method
 * converts or checks.
 */
package com.bridevio.expert.list.data;

public class MyBonusData {
    /**
     * Stored as text and never interpreted here, so its use as a flag depends entirely on how the
     * caller compares the string.
     */
    private String isset_cashpwd;

    public String getIsset_cashpwd() {
        return isset_cashpwd;
    }

    public void setIsset_cashpwd(String isset_cashpwd) {
        this.isset_cashpwd = isset_cashpwd;
    }

    /**
     * A single object rather than a list, with no default value, so getData returns null until
     * setData is called.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner class built as holder.new Data(), keeping a hidden reference to the holder that
     * created it.
     */
    public class Data{
        private String id;

        private String bank_region_name;

        private String user_name;

        private String bank_name;

        private String bank_region_id;

        private String dateline;

        private String bank_code;

        private String bank_card_no;

        private String bank_account_name;

        /**
         * Null until set; reading an amount requires both getData() and getWithdraw_info() to be
         * non-null.
         */
        private WithdrawInfo withdraw_info;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBank_region_name() {
            return bank_region_name;
        }

        public void setBank_region_name(String bank_region_name) {
            this.bank_region_name = bank_region_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getBank_region_id() {
            return bank_region_id;
        }

        public void setBank_region_id(String bank_region_id) {
            this.bank_region_id = bank_region_id;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public String getBank_code() {
            return bank_code;
        }

        public void setBank_code(String bank_code) {
            this.bank_code = bank_code;
        }

        public String getBank_card_no() {
            return bank_card_no;
        }

        public void setBank_card_no(String bank_card_no) {
            this.bank_card_no = bank_card_no;
        }

        public String getBank_account_name() {
            return bank_account_name;
        }

        public void setBank_account_name(String bank_account_name) {
            this.bank_account_name = bank_account_name;
        }

        public WithdrawInfo getWithdraw_info() {
            return withdraw_info;
        }

        public void setWithdraw_info(WithdrawInfo withdraw_info) {
            this.withdraw_info = withdraw_info;
        }

        /**
         * Inner class of Data, so it can only be created from an existing Data instance.
         */
        public class WithdrawInfo{

            /**
             * The amounts are independent strings, and no method adds or subtracts them. Any total
             * or remaining balance must be parsed and computed by the caller, and nothing checks
             * that the figures agree.
             */
            private String withdrawed_cash_amount;

            private String frozen_amount;

            private String withdrawing_cash_amount;

            private String accounts;

            public String getWithdrawed_cash_amount() {
                return withdrawed_cash_amount;
            }

            public void setWithdrawed_cash_amount(String withdrawed_cash_amount) {
                this.withdrawed_cash_amount = withdrawed_cash_amount;
            }

            public String getFrozen_amount() {
                return frozen_amount;
            }

            public void setFrozen_amount(String frozen_amount) {
                this.frozen_amount = frozen_amount;
            }

            public String getWithdrawing_cash_amount() {
                return withdrawing_cash_amount;
            }

            public void setWithdrawing_cash_amount(String withdrawing_cash_amount) {
                this.withdrawing_cash_amount = withdrawing_cash_amount;
            }

            public String getAccounts() {
                return accounts;
            }

            public void setAccounts(String accounts) {
                this.accounts = accounts;
            }
        }
    }
}
