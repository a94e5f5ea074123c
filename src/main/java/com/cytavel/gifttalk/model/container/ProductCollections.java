package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.ProductCollection;

import java.util.ArrayList;

/**
 * The user's product collections: the JSON array under "data".
 */
public class ProductCollections extends ArrayList<ProductCollection> {
}
