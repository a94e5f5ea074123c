package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.Product;

import java.util.ArrayList;

/**
 * A page of products: the JSON array under "data".
 */
public class Products extends ArrayList<Product> {
}
