/*
 * Drives a Parse server's REST API over HTTP, sending the application id and master key with every
 * request. call is the one transport; json, clear, create and picture build on it and pick
 * objectIds, file names and urls out of the answers with regular expressions rather than a JSON
 * parser. wallpaper and config set up the promotion data the app reads, and clearPromotion removes
 * it again.
 */
package com.jalsario.planets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The tests' own rows on the stand-in backend, put in and taken out with the master key. */
public class Backend {
    /**
     * Every request path is appended to this base.
     */
    private static final String BASE = "http://localhost:1337/parse";
    /**
     * Captures the word characters of each objectId in a JSON answer.
     */
    private static final Pattern OBJECT_ID = Pattern.compile("\"objectId\":\"(\\w+)\"");

    public static String call(String method, String path, String body, String contentType) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
            connection.setRequestMethod(method);
            // The master key lets these requests write and delete rows of any class.
            connection.setRequestProperty("X-Parse-Application-Id", "forestWallpaperApp");
            connection.setRequestProperty("X-Parse-Master-Key", "standInMasterKey");
            connection.setRequestProperty("Content-Type", contentType);
            // Only requests with a body open the output stream; GET and DELETE send none.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            // A status of 400 or more puts the body on the error stream; it is read the same way
            // and then thrown as the exception's message.
            try (InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                String answer = bytes.toString(StandardCharsets.UTF_8);
                if (connection.getResponseCode() >= 400) {
                    throw new IllegalStateException(method + " " + path + ": " + answer);
                }
                return answer;
            }
        } catch (IOException e) {
            // I/O failures become unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static String json(String method, String path, String body) {
        return call(method, path, body, "application/json");
    }

    /** Removes every row of the class. */
    public static void clear(String className) {
        // Asks only for the objectId of up to 1000 rows and deletes them one request each; a class
        // with more rows keeps the rest.
        Matcher ids = OBJECT_ID.matcher(json("GET", "/classes/" + className + "?limit=1000&keys=objectId", null));
        while (ids.find()) {
            json("DELETE", "/classes/" + className + "/" + ids.group(1), null);
        }
    }

    public static String create(String className, String fields) {
        Matcher id = OBJECT_ID.matcher(json("POST", "/classes/" + className, fields));
        // find is not checked: an answer without an objectId makes group throw
        // IllegalStateException.
        id.find();
        return id.group(1);
    }

    /** Uploads a small picture and returns it as a File field value. */
    public static String picture(String name) {
        // The given name becomes the upload path; the stored name and url are then read back from
        // the answer rather than reused.
        String answer = call("POST", "/files/" + name, "\u0089PNG picture " + name, "image/png");
        Matcher url = Pattern.compile("\"url\":\"([^\"]+)\"").matcher(answer);
        Matcher file = Pattern.compile("\"name\":\"([^\"]+)\"").matcher(answer);
        url.find();
        file.find();
        // Builds the value in Parse's File form, with __type File, the stored name and the url.
        return "{\"__type\":\"File\",\"name\":\"" + file.group(1) + "\",\"url\":\"" + url.group(1) + "\"}";
    }

    /** A cross-promoted wallpaper with its image row; returns the wallpaper's id. */
    public static String wallpaper(String name, String packageName, int priority) {
        // One uploaded file serves both the wallpaper row and its Images row, which points back to
        // the new wallpaper id through a Pointer.
        String image = picture(packageName + ".png");
        String id = create("Wallpapers", "{\"name\":\"" + name + "\",\"packageName\":\"" + packageName
                + "\",\"priority\":" + priority + ",\"image\":" + image + "}");
        create("Images", "{\"wallpaper\":{\"__type\":\"Pointer\",\"className\":\"Wallpapers\",\"objectId\":\""
                + id + "\"},\"image\":" + image + "}");
        return id;
    }

    public static void clearPromotion() {
        // Images rows point to Wallpapers rows, so they are removed first.
        clear("Images");
        clear("Wallpapers");
        clear("Config");
    }

    public static void config(int daysUntilPrompt, int launchesUntilPrompt) {
        // Sets both prompt thresholds as config params in a single PUT.
        json("PUT", "/config", "{\"params\":{\"daysUntilPrompt\":" + daysUntilPrompt
                + ",\"launchesUntilPrompt\":" + launchesUntilPrompt + "}}");
    }
}
