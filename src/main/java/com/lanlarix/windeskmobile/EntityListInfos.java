package com.lanlarix.windeskmobile;

/**
 * Element type of the entity list screen's result field.
 */
public class EntityListInfos {
}
