package com.cytavel.gifttalk.model.container;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A v1 answer: {"data": ...}. The type variable is not named T: Jackson 1.9 also resolves a
 * nested subclass's variables by name through its enclosing request, where Comparable's T is bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse<D> {
    /**
     * A public field with no accessors: Jackson binds "data" to it directly, and callers read
     * .data.
     */
    public D data;
}
