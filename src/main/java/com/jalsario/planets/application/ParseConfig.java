/*
 * Parse "Config" object that exposes its "bannerPositions" field as a list of integers.
 */
package com.jalsario.planets.application;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

@ParseClassName("Config")
public class ParseConfig extends ParseObject {

    public List<Integer> getBannerPositions() {
        return getList("bannerPositions");
    }

}
