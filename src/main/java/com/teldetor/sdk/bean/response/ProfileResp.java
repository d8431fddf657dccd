/*
 * Profile response with an account ID and a nested contact holder carrying an email address.
 * getContactMessage returns null until it is set, so check it before reading the email.
 */
package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;

import java.io.Serializable;

public class ProfileResp extends NormalResponse {
    private String spAccountID;
    private ContactMessageBean contactMessage;

    public String getSpAccountID() {
        return spAccountID;
    }

    public void setSpAccountID(String spAccountID) {
        this.spAccountID = spAccountID;
    }

    public ContactMessageBean getContactMessage() {
        return contactMessage;
    }

    public void setContactMessage(ContactMessageBean contactMessage) {
        this.contactMessage = contactMessage;
    }

    public static class ContactMessageBean implements Serializable {
        private String email;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

    }
}
