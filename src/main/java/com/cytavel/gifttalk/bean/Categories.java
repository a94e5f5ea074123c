/*
 * Holds the parsed product category tree: top-level categories, each with subcategories of the
 * same type.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

/**
 * The product category tree (GET /item_categories/tree):
 * {"categories": [{"name", "subcategories": [{"name"}]}]}.
 */
public class Categories {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    public static class Category {
        private String name;
        /**
         * Subcategories reuse Category, so the tree can nest further, though
         * ProductCategoryFragment reads only one level down.
         */
        private List<Category> subcategories;

        public String getName() {
            return name;
        }

        public List<Category> getSubcategories() {
            return subcategories;
        }
    }
}
