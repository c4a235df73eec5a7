/*
 * The two kinds of core-library request, passed with each Do call.
 */
package com.telleria.library_core.module;

public enum PlatformType {
    UPDATE,
    LOCATION
}
