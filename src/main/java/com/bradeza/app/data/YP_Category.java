package com.bradeza.app.data;

/**
 * Helper class encapsulating the YP category name and type
 */
public class YP_Category {
    public enum YpType{
        ALL_LISTING,
        REAL_YP_CATGEORY,
        CUSTOM_YP_CATEGORY
    }

    public String name;
    public YpType type;

    /**
     * Pairs a category name with its kind; both fields stay public and mutable.
     */
    public YP_Category(String name,YpType type){
        this.name = name;
        this.type = type;
    }
}
