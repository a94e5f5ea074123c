package com.cytavel.gifttalk.model.aspect;

/**
 * Content that can be shared; MessageTranslator.translate visits it by its class.
 */
public interface ContentVisitable {
}
