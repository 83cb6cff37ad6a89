// Stands in for HintCase's Shape (com.joanfuentes.hintcase.Shape); the stand-in draws no cut-out
// around the target.
package com.joanfuentes.hintcase;

public abstract class Shape {
}
