package com.fenvobex.coloringbooks.data;

/**
 * The picture collections of the coloring book.
 */
public enum CollectionCategory {
    ANIMALS,
    ZODIAC,
    BIRDS,
    OWLS,
    FLORAS,
    MANDALAS,
    PATTERN,
    ORIENTAL,
    FOOD,
    LOVE,
    BUTTERFLIES,
    SEAWORLD,
    CHRISTMASS,
    FACES
}
