package axis.android.sdk.downloads.db.entity;

/**
 * The profile a download was made for. Stored as JSON in the user_profile column by
 * UserProfileConverter.
 */
public class UserProfile {

    private String id;
    private String name;
    private String color;

    public UserProfile(String id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
