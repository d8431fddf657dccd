/*
 * Enum of payment kinds whose template string equals each constant's name. A static map built once
 * from every constant lets fromString turn a string back into its constant, giving null for
 * unknown text or null.
 */
package axis.android.sdk.app.webview.enums;

import java.util.HashMap;
import java.util.Map;

public enum PaymentType {
    SVOD("SVOD"),
    TVOD("TVOD"),
    SPORT("SPORT"),
    CHANNEL("CHANNEL"),
    NONE("NONE"),
    FREE("FREE");

    private String value;

    private static final Map<String,PaymentType> lookup = new HashMap<>();

    static {
        for (PaymentType t : PaymentType.values()) {
            lookup.put(t.getTemplateValue(), t);
        }
    }
    PaymentType(String value) {
        this.value = value;
    }

    public static PaymentType fromString(String symbol) {
        return lookup.get(symbol);
    }

    @Override
    public String toString(){
        return String.valueOf(value);
    }

    public String getTemplateValue(){
        return value;
    }
}
