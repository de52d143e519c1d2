/*
 * Holds a video for the details screen and its related row, filled through setters. Unlike the two
 * other video models, its getters drop the video prefix: getTitle, getDuration, getType and
 * getViews. This is why RelatedVideosAdapter maps them onto the shared card by hand. This model
 * also has getters for the description and the view count.
 */
package app.videos.item;

/**
 * A video of the details screen and its related row.
 */
public class Video {
    /**
     * Every value is a string, including the duration and the view count.
     */
    private String id, catId, categoryName, videoUrl, videoId, title, duration, description, thumbnail, type, views;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
