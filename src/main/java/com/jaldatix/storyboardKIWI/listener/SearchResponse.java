/*
 * Plain holder of one search hit, with every value kept as a String, page count and price
 * included. Six fields have getters; Description, Version, Price and StoreKitIdentifier can only
 * be set, so callers cannot read them back through this class. All fields stay null until set.
 */
package com.jaldatix.storyboardKIWI.listener;

/**
 * One edition found by the search calls (by text or by id), filled from the JSON response and shown in the search
 * popups.
 */
public class SearchResponse {

    private String ID;
    private String Title;
    private String Status;
    private String Publisher;
    /**
     * This count is held as text, so any numeric use requires the caller to parse it.
     */
    private String NumberOfPages;
    private String Thumbnail;
    private String Description;
    private String Version;
    /**
     * Held as the text received, so any currency formatting is whatever the source provided.
     */
    private String Price;
    private String StoreKitIdentifier;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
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

    public String getNumberOfPages() {
        return NumberOfPages;
    }

    public void setNumberOfPages(String numberOfPages) {
        NumberOfPages = numberOfPages;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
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

    public void setStoreKitIdentifier(String storeKitIdentifier) {
        StoreKitIdentifier = storeKitIdentifier;
    }
}
