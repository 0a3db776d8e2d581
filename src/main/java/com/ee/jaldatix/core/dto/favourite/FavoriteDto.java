package com.ee.jaldatix.core.dto.favourite;

/**
 * One favourite as returned by the favourites call; no caller reads its members.
 */
public class FavoriteDto {
}
