/*
 * Holds one keyword string, which only reflection can set because the field has no setter.
 */
package com.dalrivan.timeart.net.response.entity;

public class Keyword {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
