/*
 * Holds a category's display name and its page URL, set once in the constructor and read through
 * two getters.
 */
package valbebex.currentaffairs.bean;

public class CACategory {
    private String mCatName;
    private String mCatUrl;

    public CACategory(String catName, String catUrl) {
        this.mCatName = catName;
        this.mCatUrl = catUrl;
    }

    public String getCatName() {
        return mCatName;
    }

    public String getCatUrl() {
        return mCatUrl;
    }
}
