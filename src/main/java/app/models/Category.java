/*
 * Holds a home-screen category's id, name and image string, set through setters. CategoryAdapter2
 * reads the name and the image and passes them to the shared category card.
 */
package app.models;

/**
 * A category of the home screen's category row.
 */
public class Category {
    private String cid, categoryName, categoryImage;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }
}
