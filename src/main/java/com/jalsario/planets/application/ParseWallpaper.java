/*
 * Parse "Wallpapers" object whose getters fetch the object's data when it is not yet loaded and
 * then read one field. A failed fetch is printed and the getter returns its default: an empty
 * string for text and the image URL, 0 for priority.
 */
package com.jalsario.planets.application;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

@ParseClassName("Wallpapers")
public class ParseWallpaper extends ParseObject {

    public String getName() {
        String name = "";
        try {
            name = fetchIfNeeded().getString("name");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getPackageNamed() {
        String name = "";
        try {
            name = fetchIfNeeded().getString("packageName");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getImage() {
        // Stays empty when the object has no "image" file, not only when the fetch fails.
        String image = "";
        try {
            ParseFile parseFile = fetchIfNeeded().getParseFile("image");
            if (parseFile != null) {
                image = parseFile.getUrl();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return image;
    }

    public int getPriority() {
        int priority = 0;
        try {
            // A missing "priority" leaves the number null, so the priority stays 0.
            Number number = fetchIfNeeded().getNumber("priority");
            if (number != null) {
                priority = number.intValue();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return priority;
    }

}
