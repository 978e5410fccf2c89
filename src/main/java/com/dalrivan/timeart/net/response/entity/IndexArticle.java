/*
 * Article row with no fields or methods beyond those of Article.
 */
package com.dalrivan.timeart.net.response.entity;

public class IndexArticle extends Article {
}
