/*
 * Another Article row type, adding no fields or methods of its own.
 */
package com.dalrivan.timeart.net.response.entity;

public class IndexNews extends Article {
}
