package com.garvotix.german;

/**
 * Module httputils2service: the other modules only declare a field of this type.
 */
public class httputils2service {
}
