package com.jalsario.planets.application;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Maps the "Images" class. Each getter may fetch from the server, so call it off the main thread.
 */
@ParseClassName("Images")
public class ParseImages extends ParseObject {

    public ParseWallpaper getWallpaper() {
        ParseWallpaper parseObject = null;
        try {
            // On a fetch failure this returns null.
            parseObject = (ParseWallpaper) fetchIfNeeded().getParseObject("wallpaper");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseObject;
    }

    public String getImage() {
        String image = "";
        try {
            // Throws a NullPointerException if the "image" field is empty. On a fetch failure it
            // returns an empty string.
            image = fetchIfNeeded().getParseFile("image").getUrl();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return image;
    }
}
