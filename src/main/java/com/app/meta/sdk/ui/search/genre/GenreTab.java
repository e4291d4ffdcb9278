/*
 * Holds a genre id and its display title, mapped from the JSON keys genre and title by Gson, and
 * Serializable so it can travel in a Bundle or Intent.
 */
package com.app.meta.sdk.ui.search.genre;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GenreTab implements Serializable {
    @SerializedName("genre")
    private String mGenre;

    @SerializedName("title")
    private String mTitle;

    /**
     * Gson can create an instance through this no-argument constructor and then fill the fields.
     */
    public GenreTab() {
    }

    public GenreTab(String genre, String title) {
        this.mGenre = genre;
        this.mTitle = title;
    }

    public String getGenre() {
        return mGenre;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return "GenreTab{" +
                "mGenre='" + mGenre + '\'' +
                ", mTitle='" + mTitle + '\'' +
                '}';
    }
}
