package com.cytavel.gifttalk.bean;

/**
 * A v2 answer: {"data": ...}.
 */
public class ApiObject<T> {
    /**
     * Only deserialisation sets this; there is no setter.
     */
    private T data;

    public T getData() {
        return data;
    }
}
