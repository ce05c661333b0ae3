package com.lanlarix.windeskmobile;

/**
 * Element type of the space list screen's result field.
 */
public class SpaceListInfos {
}
