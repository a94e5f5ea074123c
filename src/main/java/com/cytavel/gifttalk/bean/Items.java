/*
 * Holds one parsed page of products. Each Item carries the id used to open the product, along with
 * its name, price text and cover image URL.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

/**
 * A page of products from GET v2 /items (offset, limit, keyword): {"items": [...]}.
 */
public class Items {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String id;
        private String name;
        /**
         * Kept as text; no number parsing happens here.
         */
        private String price;
        private String coverImageUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }
    }
}
