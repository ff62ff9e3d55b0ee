/*
 * Generic envelope: a numeric code next to a payload whose type T each Api method fixes.
 */
package com.velrevia.api.model;

public class WrappedResponseModel<T> {
    public int code;
    public T result;
}
