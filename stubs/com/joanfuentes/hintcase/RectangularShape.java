// Stands in for HintCase's RectangularShape (com.joanfuentes.hintcase.RectangularShape).
package com.joanfuentes.hintcase;

public class RectangularShape extends Shape {
}
