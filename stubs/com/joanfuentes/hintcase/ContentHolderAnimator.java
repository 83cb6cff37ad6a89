// Stands in for HintCase's ContentHolderAnimator (com.joanfuentes.hintcase); the stand-in animates
// nothing.
package com.joanfuentes.hintcase;

public abstract class ContentHolderAnimator {
}
