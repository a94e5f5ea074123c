package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.Comment;

import java.util.ArrayList;

/**
 * A page of comments: the JSON array under "data".
 */
public class Comments extends ArrayList<Comment> {
}
