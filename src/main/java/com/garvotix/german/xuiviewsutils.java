package com.garvotix.german;

/**
 * Module xuiviewsutils: the other modules only declare a field of this type.
 */
public class xuiviewsutils {
}
