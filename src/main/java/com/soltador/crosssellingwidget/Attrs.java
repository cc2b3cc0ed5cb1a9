/*
 * Empty final class with no members; it holds no attribute mappings.
 */
package com.soltador.crosssellingwidget;

public final class Attrs {}
