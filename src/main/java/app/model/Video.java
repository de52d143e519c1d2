/*
 * Holds a video of the category lists, filled field by field through setters. Only the id, video
 * id, title, duration, thumbnail and type have getters, and those are the values VideoAdapter
 * passes to the shared card. The category, url, description and view values are only set here.
 * Every value is kept as a string, including the duration and the view count.
 */
package app.model;

/**
 * A video of a category's paged list.
 */
public class Video {
    /**
     * This model names the image field thumbnail, where the home model uses videoThumbnail, so
     * cards built from it take their image from getThumbnail.
     */
    private String id, categoryId, categoryName, videoUrl, videoId, videoTitle, videoDuration, videoDescription, thumbnail, videoType, totalViews;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }
}
