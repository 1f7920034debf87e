package com.dalrolio.clientlib.entities;

/**
 * Entity class representing the location of a business.
 */
public abstract class Location {
}
