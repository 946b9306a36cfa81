package com.jalsario.planets.application;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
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
        String image = null;
        try {
            // An empty "image" field or a fetch failure gives null, which Picasso shows as the
            // placeholder; it refuses an empty string.
            ParseFile parseFile = fetchIfNeeded().getParseFile("image");
            if (parseFile != null) {
                image = parseFile.getUrl();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return image;
    }
}
