/*
 * Carries one page of withdrawal history: the bank name and card tail shared by the whole page,
 * plus a list of records. Each record has a raw status, its display text, an amount, apply and
 * audit times and a remark, all strings read only through getters. WithdrawalRecord is a
 * non-static inner class, so each record is tied to an outer instance.
 */
package com.bridevio.expert.list.data;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the WithdrawList reply, parsed with Gson.
 */
public class WithdrawalRecordData implements Serializable {

    private String bank_name;

    /**
     * Only the card tail is held, as text.
     */
    private String bank_card_tail;

    private List<WithdrawalRecord> data;

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_card_tail() {
        return bank_card_tail;
    }

    public List<WithdrawalRecord> getData() {
        return data;
    }

    public class WithdrawalRecord implements Serializable {
        /**
         * The raw value; status_format beside it is the text to show, and neither is derived from
         * the other here.
         */
        private String status;

        private String status_format;

        private String withdraw_amount;

        private String apply_time_format;

        private String audit_time_format;

        private String remark;

        public String getStatus() {
            return status;
        }

        public String getStatus_format() {
            return status_format;
        }

        public String getWithdraw_amount() {
            return withdraw_amount;
        }

        public String getApply_time_format() {
            return apply_time_format;
        }

        public String getAudit_time_format() {
            return audit_time_format;
        }

        public String getRemark() {
            return remark;
        }
    }
}
