package com.cytavel.gifttalk.model;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;

/**
 * The app itself as share content; its message comes from resources.
 */
public class App implements ContentVisitable {
    public static final App INSTANCE = new App();

    /**
     * The constructor is private, so INSTANCE is the only App.
     */
    private App() {
    }
}
