package valbebex.currentaffairs.bean;

/**
 * Pairs a category's display name with its URL. Both are set only at construction.
 */
public class CACategory {
    private String mCatName;
    private String mCatUrl;

    public CACategory(String mCatName, String mCatUrl) {
        this.mCatName = mCatName;
        this.mCatUrl = mCatUrl;
    }

    public String getCatName() {
        return mCatName;
    }

    public String getCatUrl() {
        return mCatUrl;
    }
}
