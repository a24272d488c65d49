package com.mpaas.core;

/**
 * A component's init parameter, kept in MPInitParam under its name.
 */
public interface ComponentInitParam {
    String getName();
}
