/*
 * Declares an empty model class with no fields or methods.
 */
package com.evlevo.art_info_busan.data.api.model;

public class ItemDetail {}
