package com.garvotix.german;

/**
 * Module notificationdaily: the other modules only declare a field of this type.
 */
public class notificationdaily {
}
