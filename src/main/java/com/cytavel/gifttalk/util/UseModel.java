package com.cytavel.gifttalk.util;

/**
 * Argument keys of the fragments that show a model object.
 */
public interface UseModel {
    /**
     * Argument key under which a fragment receives its product.
     */
    String ARG_PRODUCT = "product";
}
