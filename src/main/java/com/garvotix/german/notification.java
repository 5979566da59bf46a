package com.garvotix.german;

/**
 * Module notification: the other modules only declare a field of this type.
 */
public class notification {
}
