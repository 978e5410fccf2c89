/*
 * Article row type that adds no fields or methods of its own.
 */
package com.dalrivan.timeart.net.response.entity;

public class News extends Article {
}
