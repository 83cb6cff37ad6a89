// Stands in for HintCaseAssets' RevealRectangularShapeAnimator
// (com.joanfuentes.hintcaseassets.shapeanimators); the stand-in animates nothing.
package com.joanfuentes.hintcaseassets.shapeanimators;

import com.joanfuentes.hintcase.ShapeAnimator;

public class RevealRectangularShapeAnimator extends ShapeAnimator {
}
