package com.teldetor.sdk.bean.response;

public class CpCustomerIdResp {
    private String msg;
    private String message;
    private ErrorsBean errors;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ErrorsBean getErrors() {
        return errors;
    }

    public void setErrors(ErrorsBean errors) {
        this.errors = errors;
    }

    /**
     * Nested holder. getErrors returns null until setErrors is called, so check it before reading
     * the customer ID.
     */
    public static class ErrorsBean {
        private String cpCustomerID;

        public String getCpCustomerID() {
            return cpCustomerID;
        }

        public void setCpCustomerID(String cpCustomerID) {
            this.cpCustomerID = cpCustomerID;
        }

    }
}
