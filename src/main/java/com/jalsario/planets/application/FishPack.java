/*
 * Empty class with no fields or methods; it carries no state.
 */
package com.jalsario.planets.application;

public class FishPack {

}
