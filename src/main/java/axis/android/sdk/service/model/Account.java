/*
 * Gson model of an account read from the service: identity fields, lists of subscriptions,
 * profiles, entitlements and segment strings, and a PIN flag. Every field starts null and stays
 * null when its key is absent from the JSON, so callers must null-check the lists before
 * iterating. Only subscriptionCode and profiles can be changed from client code.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class Account {
    @SerializedName("id")
    private String id = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("primaryProfileId")
    private String primaryProfileId = null;

    @SerializedName("subscriptionCode")
    private String subscriptionCode = null;

    @SerializedName("subscriptions")
    private List<Subscription> subscriptions = null;

    @SerializedName("profiles")
    private List<ProfileSummary> profiles = null;

    @SerializedName("entitlements")
    private List<Entitlement> entitlements = null;

    @SerializedName("segments")
    private List<String> segments = null;

    @SerializedName("pinEnabled")
    private Boolean pinEnabled = null;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPrimaryProfileId() {
        return primaryProfileId;
    }

    public String getSubscriptionCode() {
        return subscriptionCode;
    }

    public void setSubscriptionCode(String subscriptionCode) {
        this.subscriptionCode = subscriptionCode;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    /**
     * Creates the profiles list on first use, so it works whether Gson left it null or filled it,
     * then returns this for chaining: account.addProfilesItem(a).addProfilesItem(b) on a fresh
     * account yields two entries.
     */
    public Account addProfilesItem(ProfileSummary profilesItem) {
        if (this.profiles == null) {
            this.profiles = new ArrayList<ProfileSummary>();
        }
        this.profiles.add(profilesItem);
        return this;
    }

    public List<ProfileSummary> getProfiles() {
        return profiles;
    }

    public List<Entitlement> getEntitlements() {
        return entitlements;
    }

    public List<String> getSegments() {
        return segments;
    }

    public Boolean getPinEnabled() {
        return pinEnabled;
    }
}
