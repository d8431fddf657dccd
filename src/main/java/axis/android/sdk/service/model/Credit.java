/*
 * Gson model of one credit: a person's name, the character played, a path, and a role chosen from
 * a fixed set.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class Credit {
    public enum RoleEnum {
        @SerializedName("actor")
        ACTOR("actor"),

        @SerializedName("associateProducer")
        ASSOCIATEPRODUCER("associateProducer"),

        @SerializedName("coActor")
        COACTOR("coActor"),

        @SerializedName("director")
        DIRECTOR("director"),

        @SerializedName("executiveProducer")
        EXECUTIVEPRODUCER("executiveProducer"),

        @SerializedName("filmingLocation")
        FILMINGLOCATION("filmingLocation"),

        @SerializedName("guest")
        GUEST("guest"),

        @SerializedName("narrator")
        NARRATOR("narrator"),

        @SerializedName("other")
        OTHER("other"),

        @SerializedName("presenter")
        PRESENTER("presenter"),

        @SerializedName("producer")
        PRODUCER("producer"),

        @SerializedName("productManager")
        PRODUCTMANAGER("productManager"),

        @SerializedName("themeMusicBy")
        THEMEMUSICBY("themeMusicBy"),

        @SerializedName("voice")
        VOICE("voice"),

        @SerializedName("writer")
        WRITER("writer");

        private String value;

        RoleEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("name")
    private String name = null;

    @SerializedName("character")
    private String character = null;

    @SerializedName("path")
    private String path = null;

    /**
     * Null both when the key is missing and when the JSON string matches no constant, because
     * Gson's enum handling yields null for unknown names. Callers must handle null.
     */
    @SerializedName("role")
    private RoleEnum role = null;

    public String getName() {
        return name;
    }

    public String getCharacter() {
        return character;
    }

    public String getPath() {
        return path;
    }

    public RoleEnum getRole() {
        return role;
    }
}
