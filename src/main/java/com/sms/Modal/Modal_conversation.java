/*
 * Carries one message of a thread from SMSListActivity.getsmsfromid to the exporters, which write
 * its four values as one table row; nothing changes it after construction.
 */
package com.sms.Modal;

/**
 * One message of a thread, ready for export: its type is already the label from Utils.SMSType.
 */
public class Modal_conversation {

    /**
     * Already formatted with DashboardActivity.dataformat, so exporters write it as it is.
     */
    private String sms_date;
    private String sms_type;
    private String sms_address;
    private String sms_body;

    public Modal_conversation(String sms_date, String sms_type, String sms_address, String sms_body) {
        this.sms_date = sms_date;
        this.sms_type = sms_type;
        this.sms_address = sms_address;
        this.sms_body = sms_body;
    }

    public String getSms_date() {
        return sms_date;
    }

    public String getSms_type() {
        return sms_type;
    }

    public String getSms_address() {
        return sms_address;
    }

    public String getSms_body() {
        return sms_body;
    }
}
