/*
 * Holds the display data for one profile tile (summary, id, primary and locked flags, initials and
 * full name) and whether the tile is a create or edit entry, and lets it travel in an Android
 * Parcel. The full constructor builds an edit entry from profile data. The Type constructor builds
 * a bare entry whose other fields stay null or false. writeToParcel and the private Parcel
 * constructor must keep the same field order, and CREATOR is what Android calls to rebuild
 * instances.
 */
package axis.android.sdk.app.templates.pageentry.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import axis.android.sdk.service.model.ProfileSummary;

/**
 * Ui model for a profile list item.
 */
public class ProfileUiModel implements Parcelable {

    public enum Type {
        CREATE,
        EDIT
    }
    private ProfileSummary profileSummary;
    private String profileId;
    private boolean isPrimary;

    /**
     * Defaults to EDIT, so the full constructor always yields an edit entry unless setProfileType
     * changes it later.
     */
    private Type profileType = Type.EDIT;

    private String initials;
    private String fullName;

    /**
     * Each boolean goes into the parcel as a single byte holding one of these two values.
     */
    private static final int FALSE_INT = 0;
    private static final int TRUE_INT = 1;

    private boolean isLocked;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public ProfileSummary getProfileSummary() {
        return profileSummary;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public String getInitials() {
        return initials;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Needs a non-null profileSummary. Instances from the Type constructor have none, so calling
     * this on them throws NullPointerException.
     */
    public String getColor() {
        return profileSummary.getColor();
    }

    public boolean isLocked() {
        return isLocked;
    }

    public ProfileUiModel(ProfileSummary profileSummary, String profileId, boolean
            isPrimary, boolean isLocked, String
                                  initials, String fullName) {
        this.profileSummary = profileSummary;
        this.profileId = profileId;
        this.isPrimary = isPrimary;
        this.isLocked = isLocked;
        this.initials = initials;
        this.fullName = fullName;
    }

    /**
     * For entries that carry no profile, such as a create tile; summary, id, initials and name
     * stay null, and both flags stay false.
     */
    public ProfileUiModel(Type profileType) {
        this.profileType = profileType;
    }

    public static final Creator<ProfileUiModel> CREATOR = new Creator<ProfileUiModel>() {
        @Override
        public ProfileUiModel createFromParcel(Parcel in) {
            return new ProfileUiModel(in);
        }

        @Override
        public ProfileUiModel[] newArray(int size) {
            return new ProfileUiModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All fields go into the parcel, and the Parcel constructor
        // must read them back in this same order.
        dest.writeParcelable(profileSummary, flags);
        dest.writeByte((byte) (isPrimary ? TRUE_INT : FALSE_INT));
        dest.writeString(profileId);
        dest.writeByte((byte) (isLocked ? TRUE_INT : FALSE_INT));
        dest.writeString(initials);
        dest.writeString(fullName);
        // The enum is stored as its ordinal, with -1 standing for null. For example, CREATE is
        // written as 0 and EDIT as 1.
        dest.writeInt(profileType == null ? -1 : profileType.ordinal());
    }

    public Type getProfileType() {
        return profileType;
    }

    public void setProfileType(Type profileType) {
        this.profileType = profileType;
    }

    private ProfileUiModel(Parcel in) {
        this.profileSummary = in.readParcelable(ProfileSummary.class.getClassLoader());
        // Any non-zero byte reads back as true, which matches the TRUE_INT written by
        // writeToParcel.
        this.isPrimary = in.readByte() != FALSE_INT;
        this.profileId = in.readString();
        this.isLocked = in.readByte() != FALSE_INT;
        this.initials = in.readString();
        this.fullName = in.readString();
        int typeOrdinal = in.readInt();
        // Reverses the ordinal encoding: -1 restores null, 0 gives CREATE and 1 gives EDIT.
        this.profileType = typeOrdinal < 0 ? null : Type.values()[typeOrdinal];
    }
}
