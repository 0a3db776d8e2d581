package com.jaldatix.storyboard3.listener;

/**
 * One magazine found by the search popup: the values read from the search answer, all as strings.
 */
public class SearchResponse {

    private String ID;
    private String Status;
    private String Publisher;
    private String StoreKitIdentifier;
    private String NumberOfPages;
    private String Title;
    private String Description;
    private String Version;
    private String Price;
    private String Thumbnail;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPublisher() {
        return Publisher;
    }

    public void setPublisher(String publisher) {
        Publisher = publisher;
    }

    public void setStoreKitIdentifier(String storeKitIdentifier) {
        StoreKitIdentifier = storeKitIdentifier;
    }

    /**
     * The page count as the server sent it; the search list parses it as an int.
     */
    public String getNumberOfPages() {
        return NumberOfPages;
    }

    public void setNumberOfPages(String numberOfPages) {
        NumberOfPages = numberOfPages;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }
}
