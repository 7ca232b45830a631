package com.jalmelio.application.standard.bean;

/**
 * Marker for every bean the old API's parsers return and the old lists hold.
 */
public interface BeanInterface {
}
