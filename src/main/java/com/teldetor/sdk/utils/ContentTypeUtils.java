/*
 * Converts content-type strings between vocabularies using plain switch lookups. changeShareType
 * and deChangeShareType map between internal types and share types. transform and detransform map
 * between internal types and a second external set. A value without a case is returned unchanged,
 * and a null argument throws NullPointerException from the String switch.
 */
package com.teldetor.sdk.utils;

public class ContentTypeUtils {



    public static String changeShareType(String type){
        String shareType;
        // A round trip does not always return the input. "series" has no case here and passes
        // through, yet deChangeShareType turns "series" into "episode". Example:
        // changeShareType("episode") gives "series", and deChangeShareType gives "episode" back.
        switch(type){
            case "episode":
                shareType = "series";
                break;
            case "production":
                shareType = "movies";
                break;
            case "promo":
                shareType = "extras";
                break;
                default:
                    shareType = type;
                    break;
        }
        return shareType;
    }


    public static String deChangeShareType(String type){
        String shareType;
        switch(type){
            case "series":
                shareType = "episode";
                break;
            case "movies":
                shareType = "production";
                break;
            case "extras":
                shareType = "promo";
                break;
            default:
                shareType = type;
                break;
        }
        return shareType;
    }

    public static String transform(String type){
        String shareType;
        // Unlike the share mapping, "series" and "season" have cases here. detransform undoes each
        // of the four mappings.
        switch(type){
            case "production":
                shareType = "movie";
                break;
            case "series":
                shareType = "tvseries";
                break;
            case "episode":
                shareType = "tvepisode";
                break;
            case "season":
                shareType = "tvseason";
                break;
            default:
                shareType = type;
                break;
        }
        return shareType;
    }

    public static String detransform(String type){
        String shareType;
        switch(type){
            case "movie":
                shareType = "production";
                break;
            case "tvseries":
                shareType = "series";
                break;
            case "tvepisode":
                shareType = "episode";
                break;
            case "tvseason":
                shareType = "season";
                break;

            default:
                shareType = type;
                break;
        }
        return shareType;
    }
}
