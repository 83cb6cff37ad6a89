// Stands in for HintCase's ShapeAnimator (com.joanfuentes.hintcase); the stand-in animates nothing.
package com.joanfuentes.hintcase;

public abstract class ShapeAnimator {
}
