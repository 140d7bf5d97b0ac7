package com.qdazzleh5;

/** A function the page calls by name through callPlatformFunc. */
public interface PlatformInterface {
    String PlatformFunc(String param1, String param2);
}
